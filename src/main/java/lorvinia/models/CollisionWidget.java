/*
 * Contract for widgets that take part in collisions: matching a Collision, passing through per
 * direction, acting on bounds, and updating after contact with a tile.
 */
package lorvinia.models;

import com.badlogic.gdx.math.Rectangle;

import lorvinia.pages.models.Collision;
import lorvinia.pages.widgets.tiles.TileWidget;

public interface CollisionWidget {
	boolean isCollision(Collision collision);
	
	boolean isThrough(MovableWidget widget, Direction direction);

	boolean doAction(Rectangle bounds);

	Collision getCollision();

	Rectangle getViewBounds();

	void updateCollision(MovableWidget widget, TileWidget tile, Direction direction, boolean first);

	boolean hasEvent(MovableWidget movableWidget, Direction direction);
}
