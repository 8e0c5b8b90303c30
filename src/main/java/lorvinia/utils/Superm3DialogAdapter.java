/*
 * Dialog base that adds a click sound to every button styled through initButtonStyle and pops
 * named buttons in one after another. playPopAction sets poping, gives each button a staggered
 * scale-and-fade, and schedules one delayed action on the dialog itself that clears poping and
 * then calls onPlayPopComplete.
 */
package lorvinia.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import psd.lg0311.DialogAdapter;

/**
 * 游戏对话框的基类：按钮点击有声音，按钮一个接一个弹出
 */
public abstract class Superm3DialogAdapter extends DialogAdapter {
	private boolean poping;

	@Override
	protected Array<Actor> initButtonStyle(String... paths) {
		Array<Actor> actors = super.initButtonStyle(paths);
		Superm3PsdAdapter.addClickSound(actors);
		return actors;
	}

	/**
	 * 按钮从无到有依次弹出，全部弹出后调用onPlayPopComplete
	 */
	protected final void playPopAction(String... paths) {
		poping = true;
		for (int i = 0; i < paths.length; i++) {
			Actor button = findActor(paths[i]);
			button.setOrigin(Align.center);
			button.setScale(0);
			button.getColor().a = 0;
			button.addAction(Actions.sequence(
					Actions.delay(0.25f + i * 0.2f),
					Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut))));
		}
		// The wait matches the end of the last button's animation. With 3 buttons it is 0.25 + 2 *
		// 0.2 + 0.4 = 1.05 seconds.
		addAction(Actions.delay(0.25f + (paths.length - 1) * 0.2f + 0.4f, Actions.run(new Runnable() {
			@Override
			public void run() {
				poping = false;
				onPlayPopComplete();
			}
		})));
	}

	protected void onPlayPopComplete() {
	}

	public boolean isPoping() {
		return poping;
	}
}
