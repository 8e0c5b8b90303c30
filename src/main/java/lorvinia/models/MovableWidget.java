/*
 * Collision widget that also moves: it is acted and drawn each frame, reports per-axis forces for
 * a time step, can ask to be removed, and is told about drifting sand and polyline routes.
 */
package lorvinia.models;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Polyline;

import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.tiles.SandDriftWidget;

public interface MovableWidget extends CollisionWidget {
	void act(float delta);
	void draw(Batch batch, float parentAlpha); 
	float getForceX(float delta); 
	float getForceY(float delta); 
	boolean shouldRemove();

	void setInDriftSand(SandDriftWidget sand, boolean active);

	void setRouting(Polyline polyline, MapObject mapObject, MapData mapData);
	boolean isMoving();
}
