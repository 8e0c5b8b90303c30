/*
 * Pairs the inherited timer with an endless colour cycle of yellow, magenta and cyan, 0.2 seconds
 * each.
 */
package lorvinia.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RoleInvincibleTimerCounter extends TimerCounter{
	Action[] colorActions;
	Action niubilityAction;
	
	public RoleInvincibleTimerCounter()
	{
		super();
		
		colorActions = new Action[]{
			Actions.color(new Color(1,1,0,1), 0.2f),
			Actions.color(new Color(1,0,1,1), 0.2f),
			Actions.color(new Color(0,1,1,1), 0.2f),
		};
		
		niubilityAction = Actions.forever(Actions.sequence(colorActions));
	}
	
	@Override
	public boolean act(float delta) {
		// The cycle is never added to the actor, so this act drives it by hand with the same delta
		// each frame, before the timer itself advances.
		niubilityAction.setTarget(target);
		niubilityAction.act(delta);
		return super.act(delta);
	}
	
	@Override
	public void setActor(Actor actor) {
		super.setActor(actor);
		// Each colour step and the forever wrapper get the same actor that this action is given.
		for(Action a : colorActions)
		{
			a.setActor(target);
		}
		niubilityAction.setActor(target);
	}
}
