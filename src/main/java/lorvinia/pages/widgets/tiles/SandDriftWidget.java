/*
 * A sand tile that reads two force values from its map attributes and builds a kinematic Box2D
 * body from its collision polygon through Box2dWorld.createSensorBody. It answers the
 * movable-widget queries with zero forces and never moving, and it ignores routing and drift-sand
 * calls. The two forces are exposed through getters for other code to apply.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Sand drift widget
 */
public class SandDriftWidget extends AnimationTileWidget implements MovableWidget {
    /** Drift forces */
    float driftForce;
    float gravityForce;

    public SandDriftWidget(TiledMapTile mapTile) {
        super(mapTile);
    }

    @Override
    public void initMapAttrs(TileAttrMap attrs, TiledMapTile mapTile, MapData mapData) {
        super.initMapAttrs(attrs, mapTile, mapData);
        // super.initMapAttrs runs the shared setup first. Then each force is read under a key
        // built from TileConfig.driftSand, with -0.1 and 0.35 given as the defaults.
        driftForce = attrs.get(TileConfig.driftSand + ".参数.拉力", Float.class, -0.1F);
        gravityForce = attrs.get(TileConfig.driftSand + ".参数.重力", Float.class, 0.35F);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        // A kinematic body is not moved by Box2D in response to forces or contacts. Without a
        // polygon the result is null, and TileWidget then skips the filter and user-data steps.
        return collision.getPolygon() != null ? Box2dWorld.createSensorBody(collision.getPolygon(), BodyDef.BodyType.KinematicBody, 0, 0) : null;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        return super.onCreateBodyFilterData();
    }

    public float getDriftForce() {
        return driftForce;
    }
    public float getGravityForce() {
        return gravityForce;
    }

    @Override
    public float getForceX(float delta) {
        // Both forces are zero and isMoving is false, so the sand itself counts as a stationary
        // movable widget.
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
    public void setInDriftSand(SandDriftWidget sand, boolean inDrift) {
    }

    @Override
    public void setRouting(Polyline poly, MapObject path, MapData data) {
    }
}
