/*
 * Runs, inside a parallel action, one endlessly repeated action built by GT.foreverScale with 1.2
 * and 0.3, so this action never completes on its own.
 */
package lorvinia.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

import lorvinia.game.tools.GT;

public class ChapterNodeAction extends ParallelAction{

	public ChapterNodeAction()
	{
		addAction(Actions.forever(createShakeAction()));
	}
	
	private final Action createShakeAction()
	{
		return (
				GT.foreverScale(1.2f, 0.3f)
				);
	}
}
