package lorvinia.utils.box2d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.BeforeClass;
import org.junit.Test;

import psd.Headless;

public class Box2dWorldTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void whatWasQueuedForAReplacedWorldIsNotRunOnTheNewOne() {
		final boolean[] ran = new boolean[2];
		Box2dWorld.init(new Vector2(0, -50));
		Box2dWorld.addAction(() -> ran[0] = true);
		Box2dWorld.init(new Vector2(0, -50));
		Box2dWorld.addAction(() -> ran[1] = true);
		Box2dWorld.act(1 / 60f);
		assertFalse(ran[0]);
		assertTrue(ran[1]);
	}
}
