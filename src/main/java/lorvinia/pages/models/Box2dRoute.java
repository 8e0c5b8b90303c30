/*
 * Walks a tile widget's body along a polyline route whose vertices are snapped to tile corners,
 * wrapping to the start after the last point. Each act call either counts down the pause between
 * legs, starts a leg by aiming a constant velocity at the next point, or checks whether that point
 * was reached or passed. Arrival stops the body and arms the pause; setSpeed restarts the current
 * leg at a new speed. getRouteBox derives the pixel area the route covers.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.utils.box2d.Box2dWorld;

public class Box2dRoute {

    /**
     * Scratch vector shared by every instance; sub aliases it, so later calls overwrite it.
     */
    protected static final Vector2 v2 = new Vector2();

    protected static final Rectangle tempRect = new Rectangle();

    protected Polyline polyline;

    protected float routeDelay;

    /**
     * Remaining pause before the next leg, reset to routeDelay on each arrival.
     */
    protected float delay;

    private Vector2 from;

    private Vector2 to;

    private Vector2 sub;

    private float lastLength;

    private float sourceSpeed = 100;

    private Array<Vector2> points = new Array<Vector2>();

    boolean istest;

    /**
     * The constructor sets this to 0, so the first leg heads for point 1 and point 0 is reached
     * only after wrapping.
     */
    private int wayIndex = -1;

    public Box2dRoute(Polyline polyline, MapObject object, MapData mapData, float speed, float routeDelay) {
        this.polyline = polyline;
        this.sourceSpeed = speed;
        this.routeDelay = routeDelay;

        // A routeDelay map property overrides the argument; a non-numeric value makes
        // Float.parseFloat throw NumberFormatException.
        if (object != null && object.getProperties().containsKey("routeDelay")) {
            String routString = object.getProperties().get("routeDelay", String.class);

            if (routString != null) {
                this.routeDelay = Float.parseFloat(routString);
            }
        }

        wayIndex = 0;
        float[] v = polyline.getTransformedVertices();
        for (int i = 0; i < v.length; i += 2) {
            float x = v[i];
            float y = v[i + 1];

            // Snaps each vertex to its tile's corner, e.g. tile width 32 and x 70 give column 2
            // and x 64.
            int mapX = (int) (x / mapData.getTileWidth());
            int mapY = (int) (y / mapData.getTileHeight());

            points.add(new Vector2(mapX * mapData.getTileWidth(), mapY * mapData.getTileHeight()));
        }
    }

    /**
     * Clearing from and stepping wayIndex back makes the next leg, after the pause, re-aim at the
     * same point with the new speed.
     */
    public void setSpeed(float speed) {
        sourceSpeed = speed;
        from = null;
        delay = routeDelay;
        wayIndex--;
    }

    public final void act(float delta, TileWidget tileWidget) {
        if (tileWidget != null && tileWidget.getBody() != null) {
            Body moving = tileWidget.getBody();

            if (delay > 0) {
                delay -= delta;
                return;
            }

            // new way
            if (from == null) {
                from = Box2dWorld.metre2pix(moving);

                wayIndex++;

                if (wayIndex >= points.size) {
                    wayIndex = 0;
                }

                to = points.get(wayIndex);

                sub = v2.set(to).sub(from);
                lastLength = sub.len();

                float angle = sub.angle();
                moving.setLinearVelocity(sourceSpeed * MathUtils.cosDeg(angle),
                    sourceSpeed * MathUtils.sinDeg(angle));
            }

            // new position
            Vector2 p1 = Box2dWorld.metre2pix(moving);

            Vector2 p2 = v2.set(to).sub(p1);
            final float len = p2.len();

            // Arrived when within 2 pixels, or when the distance grew since the last frame,
            // meaning the body overshot.
            if (p2.len() < 2 || len > lastLength) {
                moveToNextPoint(tileWidget);
            }

            lastLength = len;
        }
    }

    public final void moveToNextPoint(TileWidget tileWidget) {
        Body body = tileWidget.getBody();
        from = null;
        delay = routeDelay;
        body.setLinearVelocity(0, 0);
    }

    /**
     * Leaves routeBox untouched without a polyline; otherwise it first holds tile indices, x and y
     * the lowest column and row, width and height the highest, before becoming pixels.
     */
    public final void getRouteBox(Rectangle widgetBox, Rectangle routeBox, MapData mapData) {
        if (polyline != null) {
            routeBox.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
            float[] v = polyline.getTransformedVertices();
            float startY = 0;
            float x = 0, y = 0;
            for (int i = 0; i < v.length; i += 2) {
                float vx = v[i];
                float vy = v[i + 1];

                int mapX = (int) (vx / mapData.getTileWidth());
                int mapY = (int) (vy / mapData.getTileHeight());

                routeBox.x = Math.min(mapX, routeBox.x);
                routeBox.y = Math.min(mapY, routeBox.y);
                routeBox.width = Math.max(mapX, routeBox.width);
                routeBox.height = Math.max(mapY, routeBox.height);

                // first point gives the start height, later points the end point
                if (i == 0) {
                    startY = vy;
                } else {
                    x = vx;
                    y = vy;
                }
            }

            // If the last vertex lies above the first, the box grows to fit the widget box placed
            // at that vertex; otherwise the top row is dropped.
            if (y > startY) {
                tempRect.set(widgetBox);
                tempRect.setPosition(x, y);
                routeBox.width = Math.max((tempRect.x + tempRect.width) / mapData.getTileWidth(), routeBox.width);
                routeBox.height = Math.max((tempRect.y + tempRect.height) / mapData.getTileHeight(), routeBox.height);
            } else {
                routeBox.height--;
            }

            routeBox.x *= mapData.getTileWidth();
            routeBox.y *= mapData.getTileHeight();
            // Inclusive tile ranges become pixel sizes, e.g. columns 2 to 4 with width 32 give x
            // 64 and width 5*32-64-1 = 95.
            routeBox.width = (routeBox.width + 1) * mapData.getTileWidth() - routeBox.x - 1;
            routeBox.height = (routeBox.height + 1) * mapData.getTileHeight() - routeBox.y - 1;
        }
    }

    public final Polyline getPolyline() {
        return polyline;
    }

    public Vector2 getFrom() {
        return from;
    }

    public Vector2 getTo() {
        return to;
    }
}
