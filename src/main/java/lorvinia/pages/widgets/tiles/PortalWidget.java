/*
 * Creates a portal tile whose collision polygon becomes a kinematic chain body. The widget carries
 * an entry flag that other code sets and reads, and it exerts no force, never moves and ignores
 * routes and drift sand.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * 传送门
 */

public class PortalWidget extends AnimationTileWidget implements MovableWidget{
	/**
	 * Marks whether this portal is the one that is entered.
	 */
	boolean entry;//进传送门
	
	public PortalWidget(TiledMapTile tile) {
		super(tile);
	}

	@Override
	protected Body onCreateBody(Collision collision) {
		// Uses only the collision polygon, so a portal needs a polygon collision shape.
		body = Box2dWorld.createChainBody(collision.getPolygon(), BodyDef.BodyType.KinematicBody, 0, 0);
		return body;
	}

	public void setEntry(boolean entry){
		this.entry = entry;
	}
	
	public boolean isEntry() {
		return entry;
	}

	@Override
	public float getForceX(float delta) {
		return 0;
	}

	@Override
	public float getForceY(float delta) {
		return 0;
	}

	@Override
	public boolean isMoving() {
		return false;
	}

	@Override
	public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean inSand) {
	}

	@Override
	public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {
	}
	
}
