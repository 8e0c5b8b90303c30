/*
 * Named list of PsdAnimation with chainable setters that apply flip, scale, origin, duration or
 * play mode to every animation, or duration and play mode to one chosen by name.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class PsdAnimationArray extends Array<PsdAnimation> {

	/**
	 * These record the last values passed to setFlip.
	 */
	boolean flipX;
	boolean flipY;

	protected PsdAnimationArray() {
		// Starts with room for two; construction is limited to this package and subclasses, as
		// MapUtil uses it.
		super(2);
	}

	public PsdAnimation get(String name) {
		for (int i = 0; i < size; i++) {
			PsdAnimation animation = get(i);
			// Linear scan returning the first match, so with duplicate names later entries cannot
			// be found by name; null when nothing matches.
			if (name.equals(animation.name)) {
				return animation;
			}
		}
		return null;
	}

	public PsdAnimationArray setFlip(boolean x, boolean y) {
		flipX = x;
		flipY = y;
		for (int i = 0; i < size; i++) {
			PsdAnimation animation = get(i);
			TextureRegion[] keyFrames = animation.getKeyFrames();
			for (TextureRegion region : keyFrames) {
				// The cast requires every key frame to be a Sprite, which MapUtil's builders
				// supply.
				Sprite sprite = (Sprite) region;
				// Only frames whose flip state differs from the request are changed.
				if (x != sprite.isFlipX() || y != sprite.isFlipY()) {
					sprite.setFlip(x, y);
				}
			}
		}
		return this;
	}

	public PsdAnimationArray setScale(float scale) {
		for (int i = 0; i < size; i++) {
			PsdAnimation animation = get(i);
			TextureRegion[] keyFrames = animation.getKeyFrames();
			for (TextureRegion region : keyFrames) {
				((Sprite) region).setScale(scale);
			}
		}
		return this;
	}

	public PsdAnimationArray setOrginBottom() {
		for (int i = 0; i < size; i++) {
			PsdAnimation animation = get(i);
			TextureRegion[] keyFrames = animation.getKeyFrames();
			for (TextureRegion region : keyFrames) {
				Sprite sprite = (Sprite) region;
				// Origin goes to the horizontal center of the bottom edge: a 100 by 80 sprite gets
				// origin (50, 0).
				sprite.setOrigin(sprite.getWidth() / 2, 0);
			}
		}
		return this;
	}

	public PsdAnimationArray set(String name, float duration,
			Animation.PlayMode mode) {
		// An unknown name changes nothing and still returns this for chaining.
		PsdAnimation animation = get(name);
		if (animation != null) {
			animation.setDuration(duration);
			animation.animation.setPlayMode(mode);
		}
		return this;
	}

	public PsdAnimationArray setDuration(float duration) {
		for (int i = 0; i < size; i++) {
			PsdAnimation animation = get(i);
			animation.setDuration(duration);
		}
		return this;
	}

	public PsdAnimationArray setPlayMode(Animation.PlayMode mode) {
		for (int i = 0; i < size; i++) {
			PsdAnimation animation = get(i);
			animation.animation.setPlayMode(mode);
		}
		return this;
	}

}
