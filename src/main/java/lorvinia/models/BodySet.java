/*
 * Pairs a Box2D body with a Vector2 offset, and neither reference can be reassigned.
 */
package lorvinia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class BodySet {
	public final Body body;
	public final Vector2 offset;

	public BodySet(Body body, Vector2 offset) {
		this.body = body;
		this.offset = offset;
	}
}
