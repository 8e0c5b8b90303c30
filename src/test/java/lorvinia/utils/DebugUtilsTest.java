/*
 * Checks that DebugUtils.fill draws a polygon as GL triangles while the batch is open, for a
 * rectangle and for a concave shape.
 */
package lorvinia.utils;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;

import org.junit.BeforeClass;
import org.junit.Test;

import psd.Headless;

/**
 * The debug overlays that the map layers draw.
 */
public class DebugUtilsTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void aPolygonIsFilledWithTriangles() {
		SpriteBatch batch = new SpriteBatch();
		batch.begin();
		// Drops the GL calls made while setting up the batch, so the check below only sees calls
		// from the fills.
		clearInvocations(Gdx.gl20);
		DebugUtils.fill(batch, MapUtil.createPolygon(new Rectangle(10, 10, 100, 50)), Color.RED);
		// Five points, where (50, 20) dips below the top edge between (100, 100) and (0, 100), so
		// this polygon is concave.
		DebugUtils.fill(batch, new Polygon(new float[] { 0, 0, 100, 0, 100, 100, 50, 20, 0, 100 }), Color.BLUE);
		// The mock GL records calls; at least one glDrawArrays of triangles from vertex 0 must
		// happen before the batch ends.
		verify(Gdx.gl20, atLeastOnce()).glDrawArrays(eq(GL20.GL_TRIANGLES), eq(0), anyInt());
		batch.end();
	}
}
