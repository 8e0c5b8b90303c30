/*
 * Tile widget that uses an animated skin when its map attributes name one. onInitTileSkin builds
 * an AnimateTileSkin from the "skin" attribute and forwards its animation-finished callback to the
 * overridable onAnimationFinished hook; without that attribute the parent's skin setup is used.
 * setDrawing, face, getFace and play all reach the skin through getAnimateTileSkin.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;

import lorvinia.models.Direction;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.PsdAnimation;

/**
 * Description: 带动画皮肤的瓦片
 */
public class AnimationTileWidget extends TileWidget {

    public AnimationTileWidget(TiledMapTile tiledTile) {
        super(tiledTile);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap tileAttrMap, TiledMapTile tiledTile, MapData mapData) {
        if(tileAttrMap != null && tileAttrMap.getAttr("skin") != null) {
            final TileAttr skin = tileAttrMap.getAttr("skin");
            // The anonymous subclass routes the skin's callback to this widget, so subclasses
            // react to finished animations by overriding onAnimationFinished instead of
            // subclassing the skin.
            this.skin = new AnimateTileSkin(tiledTile, skin) {
                @Override
                protected void onAnimationFinished(PsdAnimation animation) {
                    AnimationTileWidget.this.onAnimationFinished(animation);
                }
            };
        } else {
            // IF no animation
            super.onInitTileSkin(tileAttrMap, tiledTile, mapData);
        }
    }

    public void setDrawing(PsdAnimation animation) {
        getAnimateTileSkin().setDrawing(animation);
    }

    public void face(Direction direction) {
        getAnimateTileSkin().face(direction);
    }

    public final Direction getFace() {
        return getAnimateTileSkin().getFace();
    }

    public void play(int state) {
        getAnimateTileSkin().play(state);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            // Opacity comes from the actor's colour alpha, so setColor changes fade the tile;
            // parentAlpha only reaches onDrawDebug.
            skin.draw(batch, getX(), getY(), getRotation(), getColor().a, getScaleX());
            onDrawDebug(batch, parentAlpha);
        }
    }

    protected final AnimateTileSkin getAnimateTileSkin() {
        // The cast throws ClassCastException when the skin is not an AnimateTileSkin, as can
        // happen with the fallback skin, so the animation methods need the "skin" attribute.
        return (AnimateTileSkin) this.skin;
    }

    protected void onAnimationFinished(PsdAnimation psdAnimation) {
    }
}
