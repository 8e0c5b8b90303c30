/*
 * Blinks an actor by fading its alpha to 0.2 over 0.25 seconds and back to 1 over 0.25 seconds, so
 * each full blink takes 0.5 seconds.
 */
package lorvinia.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

/**
 * 玩家闪烁：多次透明度变化
 */
public class RoleBlinkAction extends RepeatAction{
	
	public RoleBlinkAction() {
		AlphaAction alphaMins = new AlphaAction();
		AlphaAction alphaAdd = new AlphaAction();
		alphaMins.setAlpha(0.2f);
		alphaAdd.setAlpha(1f);
		alphaMins.setDuration(0.25f);
		alphaAdd.setDuration(0.25f);
		Action sequence = Actions.sequence(alphaMins, alphaAdd);
		this.setAction(sequence);
		// -1 is RepeatAction.FOREVER, so the blink never ends by itself and stops only when the
		// action is removed.
		this.setCount(-1);
	}

}
