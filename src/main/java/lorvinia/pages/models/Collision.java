/*
 * Models one collision shape, a rectangle, polygon or circle, usually built from a Tiled map
 * object with y flipped against the tile image height. setPosition places the shape at a point
 * plus its stored offset, translate and offset shift it, and the isCollision overloads test
 * points, rectangles or other shapes, preferring the rectangle where present. intersectLines finds
 * the highest point where a line crosses the polygon's edges. Static scratch objects are shared by
 * all instances.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import lorvinia.models.Direction;
import lorvinia.models.Line;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;

public class Collision {

    private static final Line tempLine = new Line();

    private static final Rectangle tempRect = new Rectangle(), tempRect2 = new Rectangle();

    private Rectangle rect;

    private Polygon polygon;

    private Vector2 offset;

    private Circle circle;

    public Collision() {
        rect = new Rectangle();
        polygon = new Polygon();
        offset = new Vector2();
    }

    public Collision(float w, float h) {
        // Sizes are truncated to whole pixels, and the polygon's origin is set at the rectangle's
        // centre.
        rect = new Rectangle(0, 0, (int) w, (int) h);
        offset = new Vector2(0, 0);
        polygon = MapUtil.createPolygon(rect);
        polygon.setOrigin(rect.width / 2, rect.height / 2);
    }

    public Collision(TiledMapTile tile, MapObject mapObject, MapData map) {
        float h = tile.getTextureRegion().getRegionHeight();

        if (mapObject instanceof RectangleMapObject) {
            rect = new Rectangle(((RectangleMapObject) mapObject).getRectangle());
            rect.x = (int) rect.x;
            // Flips y against the tile height, e.g. h 32, y 4 and height 8 give 20.
            rect.y = (int) (h - (rect.y + rect.height));
            rect.width = (int) rect.width;
            rect.height = (int) rect.height;
            offset = new Vector2(rect.getX(), rect.getY());
            polygon = MapUtil.createPolygon(rect);
        } else if (mapObject instanceof PolygonMapObject) {
            polygon = createPolygon(h, ((PolygonMapObject) mapObject).getPolygon().getTransformedVertices());
            offset = new Vector2();
        } else if (mapObject instanceof PolylineMapObject) {
            polygon = createPolygon(h, ((PolylineMapObject) mapObject).getPolyline().getTransformedVertices());
            offset = new Vector2(polygon.getX(), polygon.getY());
        } else if (mapObject instanceof CircleMapObject) {
            circle = new Circle(((CircleMapObject) mapObject).getCircle());
            offset = new Vector2(circle.x, h - (circle.y + circle.radius));
        }

        // Any polygon, including one built from a rectangle, takes its bounding box corner as
        // offset and half a map tile as origin; a circle keeps the offset above, and any other
        // object type leaves every shape and the offset null.
        if (polygon != null) {
            Rectangle rect = MapUtil.createRectangle(polygon);
            offset = new Vector2(rect.x, rect.y);
            polygon.setOrigin(map.getTileWidth() / 2, map.getTileHeight() / 2);
        }
    }

    /**
     * Copies rect and polygon but not the circle, and assumes this instance already has each shape
     * the source has.
     */
    public final void set(Collision collision) {
        if (collision.rect != null) {
            rect.set(collision.rect);
        }
        if (collision.polygon != null) {
            polygon.setVertices(collision.polygon.getVertices());
            polygon.setPosition(collision.polygon.getX(), collision.polygon.getY());
            polygon.setOrigin(collision.polygon.getOriginX(), collision.polygon.getOriginY());
        }
    }

    /**
     * Same as translate, but reading the transformed vertices refreshes the polygon's cached world
     * vertices at once.
     */
    public final void offset(float deltaX, float deltaY) {
        if (rect != null) {
            rect.x += deltaX;
            rect.y += deltaY;
        }

        if (polygon != null) {
            polygon.translate(deltaX, deltaY);
            polygon.getTransformedVertices();
        }

        if (circle != null) {
            circle.x += deltaX;
            circle.y += deltaY;
        }
    }

    /**
     * Acts only for the bottom direction with a polygon: each pair of consecutive vertices is an
     * edge, the edge from the last vertex back to the first is not tested, and line.intersection.y
     * ends as the highest hit or Integer.MIN_VALUE when none.
     */
    public final void intersectLines(Line line, Direction direction) {
        if (direction == Direction.bottom && polygon != null) {
            float[] v = polygon.getTransformedVertices();
            float intersectY = Integer.MIN_VALUE;

            for (int i = 0; i < v.length; i += 2) {
                if (i + 3 < v.length) {
                    tempLine.set(v[i], v[i + 1], v[i + 2], v[i + 3]);
                    if (Intersector.intersectSegments(line.from, line.to, tempLine.from, tempLine.to, line.intersection)) {
                        intersectY = Math.max(intersectY, line.intersection.y);
                    } else {
                        line.intersection.y = Integer.MIN_VALUE;
                    }
                }
            }

            line.intersection.y = intersectY;
        }
    }

    /**
     * Checks the rectangle first, then the circle, then the polygon, which is assumed present when
     * neither other shape is.
     */
    public final boolean isCollision(Vector2 point) {
        if (point == null) {
            return false;
        }

        if (rect != null) {
            return rect.contains(point);
        }

        if (circle != null) {
            // Tests a disc of half the stored radius, e.g. radius 10 at (0, 0) gives centre (5, 5)
            // and radius 5.
            float r = circle.radius / 2;
            return point.dst(circle.x + r, circle.y + r) <= r;
        }

        float[] v = polygon.getTransformedVertices();
        return Intersector.isPointInPolygon(v, 0, v.length, point.x, point.y);
    }

    public final boolean isCollision(Rectangle b) {
        if (b == null) {
            return false;
        }

        if (rect != null) {
            return rect.overlaps(b);
        }

        // The polygon is matched by its bounding rectangle only.
        if (polygon != null) {
            return b.overlaps(polygon.getBoundingRectangle());
        }

        if (circle != null) {
            return b.overlaps(getBoundary(tempRect));
        }

        return false;
    }

    public final boolean isCollision(Collision collision) {
        if (collision == null) {
            return false;
        }

        if (rect != null && collision.rect != null) {
            return rect.overlaps(collision.rect);
        }

        // Unless both have polygons, bounding boxes are compared; otherwise an exact overlap test
        // for convex polygons runs.
        if (polygon == null || collision.polygon == null) {
            return getBoundary(tempRect).overlaps(collision.getBoundary(tempRect2));
        }

        return Intersector.overlapConvexPolygons(polygon, collision.polygon);
    }

    /**
     * Draws the rectangle if present, else the polygon; circles are not drawn.
     */
    public final void drawDebug(Batch batch, float l) {
        if (rect != null) {
            DebugUtils.draw(batch, rect, Color.RED);
        } else if (polygon != null) {
            DebugUtils.draw(batch, polygon, Color.RED);
        }
    }

    public final void translate(float x, float y) {
        if (rect != null) {
            rect.x += x;
            rect.y += y;
        }

        if (polygon != null) {
            polygon.translate(x, y);
        }

        if (circle != null) {
            circle.x += x;
            circle.y += y;
        }
    }

    /**
     * Puts each shape at the given point plus the stored offset.
     */
    public final void setPosition(int x, int y) {
        if (rect != null) {
            rect.setPosition(x + offset.x, y + offset.y);
        }

        if (polygon != null) {
            polygon.setPosition(x + offset.x, y + offset.y);
        }

        if (circle != null) {
            circle.setPosition(x + offset.x, y + offset.y);
        }
    }

    /**
     * A circle yields a square of side radius at its x and y; with no shape the boundary is
     * returned unchanged.
     */
    public final Rectangle getBoundary(Rectangle boundary) {
        if (rect != null) {
            boundary.set(rect);
        } else if (polygon != null) {
            boundary.set(polygon.getBoundingRectangle());
        } else if (circle != null) {
            boundary.set(circle.x, circle.y, circle.radius, circle.radius);
        }

        return boundary;
    }

    /**
     * Truncates coordinates and flips y, e.g. h 32 and vertex y 10 become 22.
     */
    private final Polygon createPolygon(float h, float[] shape) {
        float[] overlap = new float[shape.length];

        // flip y against the tile height
        for (int i = 0; i < shape.length; i += 2) {
            overlap[i] = (int) shape[i];
            overlap[i + 1] = (int) (h - shape[i + 1]);
        }

        return new Polygon(overlap);
    }

    public final Polygon getPolygon() {
        return polygon;
    }

    public final Rectangle getRect() {
        return rect;
    }

    public final Circle getCircle() {
        return circle;
    }

    public final Vector2 getOffset() {
        return offset;
    }

    public final void print() {
        System.out.println("rect : " + rect);
    }
}
