/*
 * Swaps drawing from batch c1 to c2 using c1's matrices, and back; copy must precede restore.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * batch工具类
 */
public class DrawUtil {

	public final static void copy(Batch c1, Batch c2) {
		c1.end();
		c2.setProjectionMatrix(c1.getProjectionMatrix());
		c2.setTransformMatrix(c1.getTransformMatrix());
		c2.begin();
	}

	public final static void restore(Batch c1, Batch c2) {
		c2.end();
		c1.begin();
	}
}
