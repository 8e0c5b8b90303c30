/*
 * Moves a tile widget's body in a straight line to a fixed pixel target: the constructor sets one
 * constant velocity, and each act call only checks for arrival and stops the body there.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.utils.box2d.Box2dWorld;

public class Box2dRoadLeader {

    private Vector2 moveTo;

    /**
     * Pixel distance to the target at the previous check.
     */
    private float lastLength;

    protected static final Vector2 v2 = new Vector2();

    public Box2dRoadLeader(TileWidget tileWidget, Vector2 moveTo, float speed) {
        this.moveTo = moveTo;
        Body moving = tileWidget.getBody();
        Vector2 p1 = Box2dWorld.metre2pix(moving);
        Vector2 p2 = new Vector2(moveTo).sub(p1);
        lastLength = p2.len();
        float angle = MathUtils.round(p2.angle());
        moving.setLinearVelocity(MathUtils.cosDeg(angle) * speed, speed * MathUtils.sinDeg(angle));
    }

    public final boolean act(float delta, TileWidget tileWidget) {
        if (tileWidget != null && tileWidget.getBody() != null) {
            Body moving = tileWidget.getBody();
            Vector2 p1 = Box2dWorld.metre2pix(moving);
            Vector2 p2 = v2.set(moveTo).sub(p1);
            float len = p2.len();
            // Stops within 2 pixels, or once the distance grows (e.g. 5 then 7) because the body
            // overshot; returns true only then.
            if (p2.len() < 2 || len > lastLength) {
                moving.setLinearVelocity(0, 0);
                return true;
            }
            lastLength = len;
        }
        return false;
    }
}
