/*
 * A tile that draws a Spine skeleton when its skin attribute names one, and otherwise falls back
 * to the texture skin from TileWidget. Once the collision exists, it stores a body-local anchor
 * point: half the polygon's width along x, at y 0, in metres. Each draw maps that point through
 * the body's position and angle into pixels, so the skin follows the body as it moves or turns.
 * The facing, play and play-once calls forward to the Spine skin. When the skin is another type
 * they do nothing and report left, false or 0.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import lorvinia.models.Direction;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * tile which use spine skin
 */
public class SpineTileWidget extends TileWidget {
    /** position data of the body's bottom */
    private Vector2 bodyBottom;

    public SpineTileWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        super.onInitCollision(attrMap, mapTile, mapData);

        // init bodyBottom
        Rectangle rect = getCollision().getPolygon().getBoundingRectangle();
        // The tile must have a collision polygon by this point, because getPolygon() is
        // dereferenced. For a polygon 64 px wide, the anchor is pix2metre(32) along x at y 0.
        bodyBottom = new Vector2(Box2dWorld.pix2metre(rect.width / 2), 0);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        if (attrMap != null && attrMap.getAttr("skin") != null) {
            TileAttr skinAttr = attrMap.getAttr("skin");
            if (skinAttr.has("spine")) {
                // The asset path is the spine.path value with the spines/ prefix added. A skin
                // attribute without a spine entry, or no skin attribute at all, falls back to the
                // texture skin.
                skin = new SpineTileSkin("spines/" + skinAttr.get("spine.path", String.class));
            } else super.onInitTileSkin(attrMap, mapTile, mapData);
        } else super.onInitTileSkin(attrMap, mapTile, mapData);
    }

    /**
     * flip by x to face the direction
     * @param direction direction
     */
    public void face(Direction direction) {
        SpineTileSkin skin = getSpineTileSkin();
        if (skin != null) {
            // Flip X set means facing right. Any other direction, including top or bottom, clears
            // the flip and faces left, which matches getFace.
            skin.setFlipX(direction == Direction.right);
        }
    }

    /**
     * get face's direction
     * @return direction
     */
    public final Direction getFace() {
        SpineTileSkin skin = getSpineTileSkin();
        if (skin != null)
            return !skin.getFlipX() ? Direction.left : Direction.right;
        // Without a Spine skin the widget reports left, the same as an unflipped skin.
        return Direction.left;
    }

    /**
     * @param key action's key
     * @return if the action is be playing
     */
    public boolean isPlaying(String key) {
        if (getSkin() instanceof SpineTileSkin) {
            // key must be non-null, since equals is called on it. The result is true only when key
            // matches the skin's current play key.
            return key.equals(((SpineTileSkin) getSkin()).getPlayKey());
        }
        return false;
    }

    /**
     * play action
     * @param key action's key
     */
    public boolean play(String key) {
        if (getSkin() instanceof SpineTileSkin) {
            return ((SpineTileSkin) getSkin()).play(key);
        }
        return false;
    }

    /**
     * play action once
     * @param key action's key
     * @param listener listener
     */
    public float playOnce(String key, OnPlayOnceListener listener) {
        SpineTileSkin skin = getSpineTileSkin();
        if (skin != null) {
            // Returns whatever the skin's playOnce returns. Without a Spine skin the listener is
            // never used and the result is 0.
            return skin.playOnce(key, listener);
        }
        return 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn until both skin and body exist, because the drawing position comes from
        // the body rather than from getX and getY.
        if (skin == null || body == null)
            return;

        // set skin's position follow it's body
        Vector2 position = body.getWorldPoint(bodyBottom);
        // getWorldPoint applies the body's position and angle to the anchor, and metre2pix then
        // turns that vector into pixels for drawing.
        Box2dWorld.metre2pix(position);

        // Spine skins are drawn at the anchor itself. Other skins are shifted left by half their
        // width so they are centred on it.
        if (getSkin() instanceof SpineTileSkin) {
            SpineTileSkin skin = getSkin();
            if (skin.getFlipX()) {
                // A skin mirrored on x also turns the opposite way, so the rotation is negated to
                // keep its on-screen direction.
                skin.draw(batch, position.x, position.y, -getRotation(), getColor().a, getScaleX());
            } else {
                skin.draw(batch, position.x, position.y, getRotation(), getColor().a, getScaleX());
            }
        } else skin.draw(batch, position.x - skin.getWidth() / 2, position.y,
                getRotation(), getColor().a, getScaleX());
        onDrawDebug(batch, parentAlpha);
    }

    /** @return spineTileSkin */
    private SpineTileSkin getSpineTileSkin() {
        if (getSkin() instanceof SpineTileSkin) {
            return getSkin();
        }
        return null;
    }
}
