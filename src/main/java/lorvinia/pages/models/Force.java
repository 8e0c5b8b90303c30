/*
 * Holds a velocity and an on/off flag; callers get each frame's displacement as speed times delta,
 * e.g. speed.x 60 and delta 0.5 give 30.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.math.Vector2;

public class Force {

    private boolean enable = true;

    private Vector2 speed = new Vector2();

    public Force(float x, float y) {
        speed.set(x, y);
    }

    public final float getForceX(float delta) {
        return speed.x * delta;
    }

    public final float getForceY(float delta) {
        return speed.y * delta;
    }

    /**
     * Returns the same flag as isEnable.
     */
    public final boolean isMoving() {
        return enable;
    }

    public final void enable(boolean enable) {
        this.enable = enable;
    }

    public final boolean isEnable() {
        return enable;
    }

    /**
     * Returns the live vector, so changes to it alter this force.
     */
    public final Vector2 getSpeed() {
        return speed;
    }

    public final void reverse(boolean x, boolean y) {
        if (x) {
            speed.x = -speed.x;
        }

        if (y) {
            speed.y = -speed.y;
        }
    }
}
