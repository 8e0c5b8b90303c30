/*
 * Checks Box2dWorld's static world. Actions queued with addAction run on the next act only for the
 * world they were queued on. isContact reports bodies whose rectangles overlap, in either argument
 * order.
 */
package lorvinia.utils.box2d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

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
		// Re-initialising drops the action queued for the previous world.
		Box2dWorld.init(new Vector2(0, -50));
		Box2dWorld.addAction(() -> ran[1] = true);
		Box2dWorld.act(1 / 60f);
		assertFalse(ran[0]);
		assertTrue(ran[1]);
	}

	@Test
	public void aBodyTouchingTwoOthersIsInContactWithBoth() {
		Box2dWorld.init(new Vector2(0, 0));
		// Zero gravity keeps the dynamic body still; it overlaps left on x 100–150 and right on x
		// 150–200.
		Body middle = Box2dWorld.createPolygonBody(new Rectangle(100, 100, 100, 100), BodyType.DynamicBody, 1f, 0f);
		Body left = Box2dWorld.createPolygonBody(new Rectangle(50, 100, 100, 100), BodyType.StaticBody, 1f, 0f);
		Body right = Box2dWorld.createPolygonBody(new Rectangle(150, 100, 100, 100), BodyType.StaticBody, 1f, 0f);
		Box2dWorld.act(1 / 60f);
		assertTrue(Box2dWorld.isContact(middle, left));
		assertTrue(Box2dWorld.isContact(right, middle));
		// left and right meet only at x = 150, and both are static, and Box2D makes no contacts
		// between two static bodies.
		assertFalse(Box2dWorld.isContact(left, right));
	}
}
