/*
 * Plays the cloud-parting effect over the chapter lock layout. Each child drifts sideways away
 * from the centre at a random speed while fading, and after 30 seconds the layout removes itself.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import psd.lg0311.PsdAdapter;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

@PsdAn("scenes/chapterlock.json")
public class ChapterCloudWidget extends PsdAdapter {
	private static float maxSpeed = 750, minSpeed = 220;

	public final void play() {
		PsdGroup psdGroup = getSource();
		// Keeps the clouds from taking input while they animate.
		psdGroup.setTouchable(Touchable.disabled);
		float w2 = psdGroup.getWidth() / 2;
		for (Actor child : psdGroup.getChildren()) {
			// Children centred on or left of the midpoint move left, the rest move right.
			boolean left = child.getX(Align.center) <= w2;
			float speedX = MathUtils.random(minSpeed, maxSpeed);
			if (left)
				speedX = -speedX;
			playEffect(child, speedX);
		}
		getSource().addAction(Actions.delay(30, new Action() {
			@Override
			public boolean act(float delta) {
				getSource().remove();
				return true;
			}
		}));
	}

	private final void playEffect(Actor child, float speedX) {
		// Covers speedX pixels per second for 30 seconds, e.g. -300 moves 9000 pixels left, while
		// the fade ends after a random 3 to 6 seconds.
		child.addAction(Actions.moveBy(speedX * 30, 0, 30));
		child.addAction(Actions.alpha(0, MathUtils.random(3, 6)));
	}

	public ChapterCloudWidget() {

	}
}
