/*
 * Pre-level boost offer that shows bullets, time and lives. Each boost has a button, visible only
 * when a video can play, that runs a rewarded video. The first reward reports the boost through
 * yes and closes the dialog; closing without a reward calls no instead.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.configs.Config;
import lorvinia.utils.Superm3DialogAdapter;

/**
 * 开始游戏前：显示生命、子弹和时间，看视频可以多得子弹、时间或生命
 */
@PsdAn("scenes/gamein.json")
public class GameInDialog extends Superm3DialogAdapter {
	/** 顺序就是GameOpenListener.yes的index */
	private static final String[] BOOSTS = { "bullet", "time", "life" };

	private int[] values;
	private GameOpenListener listener;
	private boolean taken;

	public GameInDialog(String tmxPath, int life, int bulletCount, int gameTime, GameOpenListener listener) {
		// The order must match BOOSTS so that values[i] is the count for BOOSTS[i]: bullets, time,
		// lives.
		this.values = new int[] { bulletCount, gameTime, life };
		this.listener = listener;
	}

	@Override
	protected void doCreate(PsdGroup group) {
		setCloseButton("guanbi");
		initButtonStyle("guanbi/image27");
		for (int i = 0; i < BOOSTS.length; i++) {
			// Copied to a final local so each click listener keeps its own index.
			final int index = i;
			((FntWidget) findActor(BOOSTS[i] + "/afntgame")).setText(values[i]);
			Actor button = findActor(BOOSTS[i] + "/button");
			button.setVisible(GameUse.iscanPlayVideo());
			initButtonStyle(BOOSTS[i] + "/button");
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					takeBoost(index);
				}
			});
		}
	}

	private final void takeBoost(final int index) {
		GameUse.playVideo(new GameUse.VideoListener() {
			@Override
			public void onreward() {
				// Ignores any reward after the first, so one dialog grants at most one boost.
				if (taken)
					return;
				taken = true;
				// Index 0 grants Config.BULLET's value, 1 grants Config.TIME's, and 2 a single
				// life; e.g. the life button sends yes(2, 1).
				int value = index == 0 ? Config.BULLET.getVal() : (index == 1 ? Config.TIME.getVal() : 1);
				listener.yes(index, value);
				close();
			}
		});
	}

	@Override
	protected void onClose(PsdGroup group) {
		super.onClose(group);
		// Skipped after a reward, since close() from onreward also lands here.
		if (!taken)
			listener.no();
	}

	public interface GameOpenListener {
		/**
		 * @param index 0: 子弹, 1: 游戏时间, 2: 生命
		 */
		void yes(int index, int value);

		void no();
	}
}
