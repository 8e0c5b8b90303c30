/*
 * Segment whose endpoint vectors are updated in place by set, plus a separate intersection vector,
 * so there is no allocation per call.
 */
package lorvinia.models;

import com.badlogic.gdx.math.Vector2;

public class Line {
	public final Vector2 from = new Vector2();
	public final Vector2 to = new Vector2();
	public final Vector2 intersection = new Vector2();
	
	public final void set(float x0, float y0, float x1, float y1) {
		from.set(x0, y0); to.set(x1, y1);
	}
}
