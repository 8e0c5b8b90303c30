/*
 * Short-lived brick fragment driven by Box2D. The constructor builds a texture skin, a collision
 * box of the texture's size and a dynamic polygon body with the given gravity scale and starting
 * velocity, then schedules a fade and removal. Each act copies the body's position, converted from
 * metres to pixels, onto the actor before running actions. The MovableWidget methods report zero
 * force and constant motion and ignore collisions, drift sand and routing.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.tiles.skins.TextureTileSkin;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * 砖头碎片
 */
public class BrickChipWidget extends TileWidget implements MovableWidget  {

    public BrickChipWidget(TextureRegion textureRegion, float gravity, float speedY, float speedX) {
        // No map tile is passed; the skin, collision and body are all built here from the texture
        // instead.
        super( (TiledMapTile) null);
        skin = new TextureTileSkin(textureRegion).setDrawAlpha(true);
        collision = new Collision(skin.getWidth(), skin.getHeight());
        body = onCreateBody(collision);
        body.setUserData(this);
        body.setGravityScale(gravity);
        body.setLinearVelocity(speedX, speedY);

        Filter filter = onCreateBodyFilterData();
        if(filter != null) {
            for (Fixture fixture : body.getFixtureList()) {
                fixture.setFilterData(filter);
            }
        }

        setSize(skin.getWidth(), skin.getHeight());
        // 淡出后移除
        addAction(Actions.delay(1.5f, Actions.alpha(0, 1)));
        addAction(Actions.delay(2.5f, new Action() {
            @Override
            public boolean act(float delta) {
                // Returning true ends this action after it flags the chip for removal once.
                shouldRemove(true);
                return true;
            }
        }));
        setActionAlways(true);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        if(collision.getPolygon() != null) {
            // A dynamic body, so the gravity scale and initial velocity set in the constructor
            // take effect.
            return Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 0, 0);
        }
        return null;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        Filter filter = new Filter();
        filter.groupIndex = Box2dFilterData.brickChipGroupIndex;
        filter.categoryBits = Box2dFilterData.brickChipCategoryBits;
        filter.maskBits = Box2dFilterData.brickChipMaskBits;
        return filter;
    }

    @Override
    public void act(float delta) {
        // Physics owns the position; the actor copy is refreshed before super.act so drawing
        // follows the body.
        Vector2 position = Box2dWorld.metre2pix(body);
        setPosition(position.x, position.y);
        super.act(delta);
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
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean drift) {
    }

    @Override
    public boolean isMoving() {
        return true;
    }

    @Override
    public void updateCollision(MovableWidget role, TileWidget roleTile, Direction orientation, boolean checkPropagation) {
    }

    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData mapData) {
    }
}
