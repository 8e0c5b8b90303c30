/*
 * Invisible wall tile that stops only monsters: isThrough rejects MonsterWidget and lets every
 * other mover pass, and the tile is drawn only when DebugUtils.debug is set. As a MovableWidget it
 * never moves, reports zero force and ignores drift sand and routing. Its body filter comes from
 * the air-wall constants in Box2dFilterData.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.physics.box2d.Filter;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.box2d.Box2dFilterData;

/**
 * 气墙
 */
public class AirWallWidget extends AnimationTileWidget implements MovableWidget {

    public AirWallWidget(TiledMapTile tiledTile) {
        super(tiledTile);
    }

    @Override
    public boolean isThrough(MovableWidget role, Direction orientation) {
        // 敌人不能穿过
        return !(role instanceof MonsterWidget);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Skipping super.draw hides the wall in normal play while keeping it visible when
        // debugging.
        if(DebugUtils.debug) super.draw(batch, parentAlpha);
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
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean drift) {

    }

    @Override
    public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {

    }

    @Override
    protected Filter onCreateBodyFilterData() {
        Filter filter = new Filter();
        filter.groupIndex = Box2dFilterData.airwallGroupIndex;
        filter.categoryBits = Box2dFilterData.airwallCategoryBits;
        filter.maskBits = Box2dFilterData.airwallMaskBits;
        return filter;
    }
}
