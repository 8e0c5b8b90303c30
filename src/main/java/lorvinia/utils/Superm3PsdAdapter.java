/*
 * Page base that gives buttons a click sound and supports buttons made of two images. The scene
 * JSON path comes from the constructor and is returned by getPsdJsonPath; the no-argument
 * constructor leaves it null. initButtonStyle adds the sound only while initBtnSound is true. The
 * static addClickSound, which the dialog base also calls, adds it without that check.
 */
package lorvinia.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import psd.lg0311.PsdAdapter;

/**
 * 游戏页面的基类：按钮点击有声音，按下/松开两张图片的按钮
 */
public abstract class Superm3PsdAdapter extends PsdAdapter {
	private String psdJsonPath;

	/** 为true时按钮点击播放"sounds/btn" */
	protected boolean initBtnSound = true;

	public Superm3PsdAdapter() {
	}

	public Superm3PsdAdapter(String psdJsonPath) {
		this.psdJsonPath = psdJsonPath;
	}

	@Override
	protected String getPsdJsonPath() {
		return psdJsonPath;
	}

	@Override
	protected Array<Actor> initButtonStyle(String... paths) {
		Array<Actor> actors = super.initButtonStyle(paths);
		if (initBtnSound)
			addClickSound(actors);
		return actors;
	}

	/**
	 * 同一父组里的两张图：平时显示normal，按下父组时显示pressed
	 */
	protected final void initGroupButton(String normalPath, String pressedPath) {
		final Actor normal = findActor(normalPath);
		final Actor pressed = findActor(pressedPath);
		normal.setVisible(true);
		pressed.setVisible(false);
		// The listener sits on the shared parent, so a touch anywhere in that group swaps the two
		// images.
		normal.getParent().addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				normal.setVisible(false);
				pressed.setVisible(true);
				// Calling the super methods keeps ClickListener's press tracking, and clicked
				// depends on that tracking.
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				normal.setVisible(true);
				pressed.setVisible(false);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (initBtnSound)
					SoundUtil.playSound("sounds/btn");
			}
		});
	}

	/**
	 * Adds a fresh listener to each actor in the array. Calling it twice on the same actors makes
	 * each click play the sound twice.
	 */
	static void addClickSound(Array<Actor> buttons) {
		for (Actor button : buttons) {
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundUtil.playSound("sounds/btn");
				}
			});
		}
	}
}
