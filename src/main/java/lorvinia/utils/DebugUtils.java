/*
 * Debug helpers that outline or fill shapes and actors with one shared ShapeRenderer, print
 * messages tagged with the caller's line, class and method, and keep a nanosecond timer and named
 * counters. Each drawing method pauses the caller's Batch if it is drawing, copies the Batch's
 * projection and transform matrices so shapes land in the same coordinates, draws, then resumes
 * the Batch. printTiming builds on print and timing. All state is static, so every caller shares
 * one renderer, one timer and one counter map.
 */
package lorvinia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ShortArray;

import java.util.HashMap;

/**
 * 调试工具
 * 
 */
public class DebugUtils {

	public static boolean debug;

	public static boolean debugBox2d;

	public static boolean onlyDebugBox2d;

	/**
	 * Nanosecond mark set by timing() and read by printTiming(); it is zero until timing() first
	 * runs.
	 */
	private static long startTime;

	/**
	 * Built when the class is first loaded; a libGDX ShapeRenderer needs a live OpenGL context, so
	 * the class must not be touched before the graphics context exists.
	 */
	private static final ShapeRenderer shapeRenderer = new ShapeRenderer();

	private static final Color COLOR = Color.RED;

	/**
	 * Counts keyed by name; a key absent from the map has never been counted or reset.
	 */
	private static HashMap<String, Integer> intMap = new HashMap<String, Integer>();

	/**
	 * 用默认颜色绘制对象的轮廓
	 */
	public final static void draw(Batch batch, Object object) {
		draw(batch, object, COLOR);
	}

	/**
	 * 绘制对象的轮廓
	 */
	public final static void draw(Batch batch, Object object, Color color) {
		if (object == null) {
			return;
		}
		// A Batch and the ShapeRenderer must not be drawing at the same time, so a running batch
		// is ended first; the flag records whether to restart it afterwards.
		boolean isDrawing = batch.isDrawing();
		if (isDrawing) {
			batch.end();
		}
		// Copying both matrices makes shape coordinates match whatever space the batch was drawing
		// in.
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.setColor(color);
		shapeRenderer.begin(ShapeType.Line);
		if (object instanceof Polygon) {
			shapeRenderer.polygon(((Polygon) object).getTransformedVertices());
		} else if (object instanceof Rectangle) {
			Rectangle rectangle = (Rectangle) object;
			// One is taken off width and height: a 10 by 5 rectangle at (0,0) is outlined from
			// (0,0) to (9,4).
			shapeRenderer.rect(rectangle.x, rectangle.y, rectangle.width - 1,
					rectangle.height - 1);
		} else if (object instanceof Actor) {
			Actor actor = (Actor) object;
			// Only position and size are used; the actor's rotation, scale and parent transform
			// are ignored.
			shapeRenderer.rect(actor.getX(), actor.getY(), actor.getWidth() - 1,
					actor.getHeight() - 1);
		} else if (object instanceof Polyline) {
			shapeRenderer.polyline(((Polyline) object).getTransformedVertices());
		}
		// Any other object type draws nothing, but the renderer is still begun and ended.
		shapeRenderer.end();

		if (isDrawing) {
			batch.begin();
		}
	}

	/**
	 * Draws a thick segment as a filled quad lineWidth wide, which is why Filled shape type is
	 * used; a null endpoint draws nothing and leaves the batch untouched.
	 */
	public final static void draw(Batch batch, Vector2 start, Vector2 end, Color color, float lineWidth) {
		if (start == null || end == null) {
			return;
		}
		boolean isDrawing = batch.isDrawing();
		if (isDrawing) {
			batch.end();
		}
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.setColor(color);
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.rectLine(start, end, lineWidth);
		shapeRenderer.end();
		if (isDrawing) {
			batch.begin();
		}
	}


	/**
	 * 用半透明混合填充对象
	 */
	public final static void fill(Batch batch, Object object, Color color) {
		if (object == null) {
			return;
		}
		boolean isDrawing = batch.isDrawing();
		if (isDrawing) {
			batch.end();
		}
		// Blending must be on before drawing for the color's alpha to mix with what is already on
		// screen; it stays enabled after this method returns.
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.setColor(color);
		shapeRenderer.begin(ShapeType.Filled);
		if (object instanceof Polygon) {
			float[] vertices = ((Polygon) object).getTransformedVertices();
			// Ear clipping splits a simple polygon, convex or not, into triangles and returns
			// vertex indices, three per triangle.
			ShortArray triangles = new EarClippingTriangulator().computeTriangles(vertices);
			for (int i = 0; i < triangles.size; i += 3) {
				// Indices count vertices, so doubling gives the x slot in the flat float array:
				// index 3 reads vertices[6] and vertices[7].
				int a = triangles.get(i) * 2, b = triangles.get(i + 1) * 2, c = triangles.get(i + 2) * 2;
				shapeRenderer.triangle(vertices[a], vertices[a + 1], vertices[b], vertices[b + 1], vertices[c], vertices[c + 1]);
			}
		} else if (object instanceof Rectangle) {
			Rectangle rectangle = (Rectangle) object;
			// Unlike the outline in draw, the full width and height are filled.
			shapeRenderer.rect(rectangle.x, rectangle.y, rectangle.width,
					rectangle.height);
		} else if (object instanceof Actor) {
			Actor actor = (Actor) object;
			shapeRenderer.rect(actor.getX(), actor.getY(), actor.getWidth(),
					actor.getHeight());
		}
		// Polylines and other types fill nothing here.
		shapeRenderer.end();
		if (isDrawing) {
			batch.begin();
		}
	}

	/**
	 * 输出所在类名,方法名，行数
	 */
	public final static void print() {
		System.out.println(getMethodName());
	}

	/**
	 * 输出所在类名,方法名，行数,打印对象
	 */
	public final static void print(Object... objs) {
		// Entries are joined with four spaces and appended directly after the bracketed caller
		// tag.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < objs.length; i++) {
			sb.append(objs[i].toString());
			if (i != objs.length - 1) {
				sb.append("    ");
			}
		}
		System.out.println(getMethodName() + sb.toString());
	}

	private final static String getMethodName() {
		// Index 3 assumes the frames run getStackTrace, getMethodName, one public DebugUtils
		// method, then the caller.
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		return "[" + ste[3].getLineNumber() + " " + ste[3].getClassName() + "."
				+ ste[3].getMethodName() + "]";
	}

	public final static void timing() {
		startTime = System.nanoTime();
	}

	public final static void printTiming(String message) {
		// Prints the nanoseconds elapsed since the last timing() call; restarting the timer
		// afterwards makes successive calls measure consecutive intervals.
		print(message, "    time " + (System.nanoTime() - startTime));
		timing();
	}

	public final static void resetCounter(String key) {
		// After a reset getCounter returns 0 rather than null.
		intMap.put(key, 0);
	}

	public final static void counter(String key) {
		// An unknown key starts at 1; otherwise the boxed value is incremented and stored back,
		// since Integer itself cannot change.
		Integer integer = intMap.get(key);
		if (integer == null) {
			intMap.put(key, 1);
		} else {
			integer += 1;
			intMap.put(key, integer);
		}
	}

	public final static Integer getCounter(String key) {
		// Null for a key that was never counted or reset.
		return intMap.get(key);
	}
}
