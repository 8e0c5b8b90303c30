/*
 * Checks frame timing of animations built from PSD-exported folders: the frames of one folder
 * share one second evenly, whether they are loaded singly or as an array.
 */
package lorvinia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import psd.Headless;

/**
 * PSD-exported skins turned into frame animations, as the tiles and the hero load them.
 */
public class MapUtilTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void aFolderOfPicturesPlaysItsFramesInOneSecond() {
		PsdAnimation coin = MapUtil.translate("skins", "coin");
		assertEquals(4, coin.length);
		assertEquals(1f, coin.animation.getAnimationDuration(), 1e-6f);
		// Four frames in 1 s give 0.25 s each, so 0.1 s falls on frame 0 and 0.3 s on frame 1.
		assertEquals(0, coin.animation.getKeyFrameIndex(0.1f));
		assertEquals(1, coin.animation.getKeyFrameIndex(0.3f));

		// Both array loaders must give idle the same timing: two frames of 0.5 s, so 0.6 s falls
		// on frame 1.
		for (PsdAnimationArray array : new PsdAnimationArray[] { MapUtil.translateArray("skins", "role"),
				MapUtil.translateArrayRole("skins", "role") }) {
			PsdAnimation idle = array.get("idle");
			assertEquals(2, idle.length);
			assertEquals(1f, idle.animation.getAnimationDuration(), 1e-6f);
			assertEquals(0, idle.animation.getKeyFrameIndex(0.1f));
			assertEquals(1, idle.animation.getKeyFrameIndex(0.6f));
		}
	}
}
