/*
 * Runs two actions in parallel: a TimerAction of timerDuration whose onTimer adds a rotation
 * wobble to the target, and the given action started after delay.
 */
package lorvinia.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

import psd.lg0311.actions.TimerAction;

public class FallingStoneAction extends ParallelAction{

	public FallingStoneAction(float timerDuration, float delay, Action action)
	{
		addAction(new TimerAction(timerDuration) {
			@Override
			protected boolean onTimer() {
				target.addAction(createShakeAction());
				return false;
			}
		});
		
		addAction(Actions.delay(delay,action));
	}
	
	private final Action createShakeAction()
	{
		// Five 0.1-second steps to -20, 20, -10, 10 and 0 degrees take 0.5 seconds, with the swing
		// narrowing until the actor ends upright.
		return (
				Actions.sequence(
				Actions.rotateTo(-20.f,0.1f),
				Actions.rotateTo(20.f, 0.1f),
				Actions.rotateTo(-10.f,0.1f),
				Actions.rotateTo(10.f,0.1f),
				Actions.rotateTo(0.f, 0.1f)
				)
				);
	}
	
}
