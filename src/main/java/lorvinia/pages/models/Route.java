/*
 * Moves an actor along a Tiled polyline one vertex at a time, truncating each vertex to the corner
 * of its tile. updateWaypoint picks the next vertex, wrapping to the first, and sets per-axis
 * speeds so both axes arrive together. getForceX and getForceY then return each frame's offset
 * toward that waypoint, and isMoving requests a new waypoint once both axes report no movement.
 * getRouteBox measures the pixel area the route spans.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Route {

	public Route() {
	}

	/**
	 * A "routeDelay" property on the map object, parsed as a float, overrides the delay argument;
	 * wayIndex starts at 0, so the first updateWaypoint targets the second vertex.
	 */
	public Route(Polyline polyline, MapObject obj, MapData mapData, float speed, float delay) {
		this.polyline = polyline;
		this.mapData = mapData;
		sourceSpeed = speed;
		routeDelay = delay;
		MapProperties prop = obj != null ? obj.getProperties() : null;
		if (prop != null && prop.containsKey("routeDelay")) {
			String dstr = prop.get("routeDelay", String.class);
			if (dstr != null) {
				routeDelay = Float.parseFloat(dstr);
			}
		}
		wayIndex = 0;
	}

	protected Polyline polyline;
	private float sourceSpeed = 100;
	protected float routeDelay;
	private MapData mapData;
	private Vector2 speed = new Vector2();
	private Vector2 waypoint = new Vector2();
	private Vector2 lastMove = new Vector2();
	private boolean movX, movY;
	protected float delay;
	private int wayIndex = -1;
	private boolean enable = true;
	/**
	 * Within this many pixels of the target on an axis, the force returns the exact remainder so
	 * the step lands on the waypoint instead of passing it.
	 */
	private static final float MIN_DISTANCE = 3.0f;

	public final void updateWaypoint(Actor owner) {
		if (polyline != null) {
			wayIndex++;
			float[] vertices = polyline.getTransformedVertices();
			// Wraps after the last vertex: with 4 vertices (8 floats), index 4 exceeds 3 and
			// resets to 0, so the route loops.
			if (wayIndex > vertices.length / 2 - 1) {
				wayIndex = 0;
			}
			// Truncates to a tile index and back to pixels, e.g. x=70 with 32-pixel tiles gives
			// tile 2 and target 64.
			int lx = (int) (vertices[wayIndex * 2] / mapData.getTileWidth());
			int ly = (int) (vertices[wayIndex * 2 + 1] / mapData.getTileHeight());
			float tarx = lx * mapData.getTileWidth();
			float tary = ly * mapData.getTileHeight();
			waypoint.set(tarx, tary);
			float dx = Math.abs(owner.getX() - tarx);
			float dy = Math.abs(owner.getY() - tary);
			// max is the travel time of the longer axis at sourceSpeed; dividing each distance by
			// it gives that axis sourceSpeed and the other a proportional speed, e.g. dx=200,
			// dy=100, speed 100 gives max 2 and speed (100, 50).
			float max = Math.max(dx / sourceSpeed, dy / sourceSpeed);
			if (max > 0) {
				speed.set(dx / max, dy / max);
				movX = movY = true;
			} else {
				speed.set(0, 0);
				movX = movY = false;
			}
			// Each new waypoint restarts the pause.
			delay = routeDelay;
		} else {
			waypoint = null;
		}
	}

	public final float getForceX(float x, float delta) {
		// Only this method counts the delay down, so the pause ends only as getForceX is called;
		// getForceY just reports the paused state.
		if (delay > 0) {
			delay -= delta;
			lastMove.x = 0;
			movX = true;
			return 0;
		}
		// Arrival is judged on truncated pixels, so an axis stops once it shares the target's
		// whole pixel.
		if (waypoint != null && (int) x != (int) waypoint.x) {
			movX = true;
			lastMove.x = Math.abs(waypoint.x - x) < MIN_DISTANCE ? waypoint.x - x
					: (waypoint.x < x ? -speed.x * delta : speed.x * delta);
			return lastMove.x;
		}
		movX = false;
		lastMove.x = 0;
		return 0;
	}

	public final float getForceY(float y, float delta) {
		if (delay > 0) {
			lastMove.y = 0;
			movY = true;
			return 0;
		}
		if (waypoint != null && (int) y != (int) waypoint.y) {
			movY = true;
			lastMove.y = Math.abs(waypoint.y - y) < MIN_DISTANCE ? waypoint.y - y
					: (waypoint.y < y ? -speed.y * delta : speed.y * delta);
			return lastMove.y;
		}
		movY = false;
		lastMove.y = 0;
		return 0;
	}

	/**
	 * With both axes idle this advances to the next waypoint and reports true; otherwise it
	 * reports true while a waypoint exists.
	 */
	public final boolean isMoving(Actor owner) {
		if (!enable)
			return false;
		if (!movX && !movY) {
			updateWaypoint(owner);
			return true;
		} else if (waypoint != null) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces the waypoint with a fixed point but keeps speed and wayIndex, so the next
	 * updateWaypoint continues along the polyline.
	 */
	public final void setTemp(float targetX, float targetY) {
		waypoint = new Vector2(targetX, targetY);
		movX = movY = true;
	}

	/**
	 * Same speed scaling as updateWaypoint toward the current waypoint, which must be non-null.
	 */
	public final void updateSpeed(Actor owner, float spd) {
		float dx = Math.abs(owner.getX() - waypoint.x);
		float dy = Math.abs(owner.getY() - waypoint.y);
		float max = Math.max(dx / spd, dy / spd);
		speed.set(dx / max, dy / max);
	}

	protected static final Rectangle tempRect = new Rectangle();

	/**
	 * First gathers the min and max tile indexes of all vertices, using width and height to hold
	 * the maxima, then converts to pixels so width and height reach the last pixel of the max
	 * tile, e.g. tiles 1 to 3 with 32-pixel tiles give x 32 and width 95.
	 */
	public final void getRouteBox(Rectangle selfBox, Rectangle outrect, MapData mapData) {
		if (polyline != null) {
			outrect.set(Integer.MAX_VALUE, Integer.MAX_VALUE, -Integer.MAX_VALUE, -Integer.MAX_VALUE);
			float[] vertices = polyline.getTransformedVertices();
			float x = 0, y = 0, y1 = 0;
			int tx, ty;
			for (int i = 0; i < vertices.length; i += 2) {
				float vx = vertices[i];
				float vy = vertices[i + 1];
				tx = (int) (vx / mapData.getTileWidth());
				ty = (int) (vy / mapData.getTileHeight());
				outrect.x = Math.min(tx, outrect.x);
				outrect.y = Math.min(ty, outrect.y);
				outrect.width = Math.max(tx, outrect.width);
				outrect.height = Math.max(ty, outrect.height);
				if (i == 0) {
					y1 = vy;
				} else {
					x = vx;
					y = vy;
				}
			}
			// When the last vertex is above the first, the owner's box placed at the last vertex
			// may widen the maxima in tile units; otherwise the top row is dropped.
			if (y > y1) {
				tempRect.set(selfBox);
				tempRect.setPosition(x, y);
				outrect.width = Math.max((tempRect.x + tempRect.width) / mapData.getTileWidth(), outrect.width);
				outrect.height = Math.max((tempRect.y + tempRect.height) / mapData.getTileHeight(), outrect.height);
			} else {
				outrect.height -= 1;
			}
			outrect.x = outrect.x * mapData.getTileWidth();
			outrect.y = outrect.y * mapData.getTileHeight();
			outrect.width = ((outrect.width + 1) * mapData.getTileWidth()) - outrect.x - 1;
			outrect.height = ((outrect.height + 1) * mapData.getTileHeight()) - outrect.y - 1;

		}
	}

	public final Polyline getPolyline() {
		return polyline;
	}

	public final Vector2 getWaypoint() {
		return waypoint;
	}

	public final void setMovX(boolean movX) {
		this.movX = movX;
	}

	public final void setMovY(boolean movY) {
		this.movY = movY;
	}

	/**
	 * Offsets returned by the latest force calls, zero while paused or idle.
	 */
	public final Vector2 getLastMove() {
		return lastMove;
	}
}
