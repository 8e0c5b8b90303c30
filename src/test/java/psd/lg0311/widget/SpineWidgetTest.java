/*
 * Checks SpineWidget. Widgets of one skeleton file reuse its atlas textures, and a widget made
 * with a scale gets skeleton data at that scale without changing the default one. Mixing into the
 * playing animation keeps its play-once listener.
 */
package psd.lg0311.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;

import psd.Headless;

public class SpineWidgetTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	/**
	 * The skeleton field is private, so it is read by reflection.
	 */
	private static Skeleton skeleton(SpineWidget widget) throws Exception {
		Field field = SpineWidget.class.getDeclaredField("skeleton");
		field.setAccessible(true);
		return (Skeleton) field.get(widget);
	}

	@Test
	public void widgetsOfOneSkeletonShareItsAtlasAndKeepTheirOwnScale() throws Exception {
		SpineWidget first = new SpineWidget("spines/gth.json", "spines/gth.atlas");
		// Counted after the first widget, so the second must load no further texture.
		int textures = Texture.getNumManagedTextures();
		new SpineWidget("spines/gth.json", "spines/gth.atlas");
		assertEquals(textures, Texture.getNumManagedTextures());

		SpineWidget twice = new SpineWidget("spines/gth.json", "spines/gth.atlas", 2, false);
		// The body bone's set-up y is 32 at the default scale and 64 at scale 2, so the scaled
		// widget has its own data while the first keeps 32.
		assertEquals(32, skeleton(first).findBone("body").getData().getY(), 0);
		assertEquals(64, skeleton(twice).findBone("body").getData().getY(), 0);
	}

	@Test
	public void aMixKeepsThePlayingAnimationAndItsListener() {
		SpineWidget widget = new SpineWidget("spines/gth.json", "spines/gth.atlas");
		final boolean[] completed = new boolean[1];
		widget.playOnce("play", new SpineWidget.OnPlayOnceListener() {
			@Override
			public void onEvent(SpineWidget spine, Event event) {
			}

			@Override
			public void onComplete(SpineWidget spine) {
				completed[0] = true;
			}
		});
		// Mixing play into itself must not replace the listener set by playOnce.
		widget.mix("play", "play", 0.2f);
		SpriteBatch batch = new SpriteBatch();
		batch.begin();
		// draw takes no time step here, so these 90 draws alone must carry the animation to its
		// end and fire onComplete.
		for (int frame = 0; frame < 90; frame++)
			widget.draw(batch, 1);
		batch.end();
		assertTrue(completed[0]);
	}
}
