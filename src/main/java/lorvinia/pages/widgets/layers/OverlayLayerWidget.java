/*
 * Dims a group of overlay tiles when a role walks into them and restores them once no tile in the
 * group still touches it. Each onMapInit call builds one Cover holding every non-null tile of the
 * layer's grid, and every grid cell is created as a CoverTileWidget. A touching tile reports
 * contact by incrementing its cover's shared collision counter, both in updateCollision and in its
 * own act while the role still collides. The layer's act clears all counters, runs super.act, then
 * re-shows each cover whose counter stayed zero.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapRect;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.AnimationTileWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.TextureTileSkin;

/**
 * Description: 实现的简单的遮挡
 */
public class OverlayLayerWidget extends MapLayerWidget {

    /**
     * One cover is added per onMapInit call, and act walks all of them every frame.
     */
    private Array<Cover> covers = new Array<>();

    @Override
    public void act(float delta) {
        // Counters are cleared before super.act so that only contacts counted during this frame
        // keep a cover dimmed; without the reset a cover would never turn opaque again.
        for (Cover cover : covers) {
            cover.collision = 0;
        }

        super.act(delta);

        for (Cover cover : covers) {
            // A zero count means no tile of the cover reported contact this frame, so the whole
            // group returns to full opacity.
            if (cover.collision == 0) {
                if (!cover.isVisiable) {
                    cover.setVisiable(true);
                }
            }
        }
    }

    @Override
    protected void onMapInit(MapData mapData, TiledMapTileLayer layer) {
        super.onMapInit(mapData, layer);
        Cover cover = new Cover();
        covers.add(cover);
        for (int y = 0; y < tiles.length; y++) {
            for (int x = 0; x < tiles[y].length; x++) {
                TileWidget tile = tiles[y][x];
                if(tile != null) {
                    cover.addTile(tile);
                }
            }
        }
    }

    @Override
    protected TileWidget onCreateTileWidget(int x, int y, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        // Every cell becomes a CoverTileWidget, which Cover.addTile relies on when it casts.
        return new CoverTileWidget(tile);
    }

    private class Cover extends MapRect {
        /**
         * Number of contacts reported in the current frame; reset to zero at the start of each
         * layer act.
         */
        int collision;
        boolean isVisiable = true;
        Array<CoverTileWidget> tiles = new Array<>();

        public final void addTile(TileWidget tile) {
            CoverTileWidget coverTileWidget = (CoverTileWidget) tile;
            tiles.add(coverTileWidget);
            coverTileWidget.cover = this;
        }

        public final void setVisiable(boolean isVisiable) {
            // Returns early when visibility is unchanged, so repeated hits in one frame skip the
            // per-tile loop.
            if(isVisiable == this.isVisiable) return ;
            this.isVisiable = isVisiable;
            for (CoverTileWidget tile : tiles) {
                tile.setVisiable(isVisiable);
            }
        }
    }

    public final class CoverTileWidget extends AnimationTileWidget {

        /**
         * Role last reported through updateCollision; kept while it still collides with this tile
         * and cleared once it leaves.
         */
        RoleWidget roleWidget;
        Cover cover;
        boolean isVisiable = true;

        public CoverTileWidget(TiledMapTile mapTile) {
            super(mapTile);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if(roleWidget != null) {
                // A role that still overlaps keeps the cover's count above zero for this frame, so
                // the cover stays dimmed.
                if(roleWidget.isCollisionTile(this)) {
                    cover.collision++;
                } else {
                    roleWidget = null;
                }
            }
        }

        public final void setVisiable(boolean isVisiable) {
            if(isVisiable) {
                setColor(1, 1, 1, 1);
            } else {
                // Dimming uses colour alpha 0.45; it shows because onInitTileSkin enables alpha
                // drawing and AnimationTileWidget.draw passes getColor().a to the skin.
                setColor(1, 1, 1, 0.45f);
            }
        }

        @Override
        protected void onInitTileSkin(TileAttrMap tileAttrMap, TiledMapTile mapTile, MapData mapData) {
            super.onInitTileSkin(tileAttrMap, mapTile, mapData);
            if (skin instanceof TextureTileSkin) {
                ((TextureTileSkin) skin).setDrawAlpha(true);
            }
        }

        @Override
        public boolean isThrough(MovableWidget role, Direction orientation) {
            // Always passable, and hasEvent returns true, so the overlay never blocks movement and
            // only reacts to contact.
            return true;
        }

        @Override
        public boolean hasEvent(MovableWidget role, Direction orientation) {
            return true;
        }

        @Override
        public void updateCollision(MovableWidget role, TileWidget oldTile, Direction orientation, boolean propagation) {
            // Only RoleWidget instances dim the cover; other movable widgets pass without effect.
            if(role instanceof RoleWidget) {
                cover.setVisiable(false);
                cover.collision++;
                roleWidget = (RoleWidget) role;
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if(isVisiable) super.draw(batch, parentAlpha);
        }
    }

}
