/*
 * Builds the breakable layer: tiles whose attribute map has a 砖块 attribute become bricks, tiles
 * with driftSand become drifting sand, and all other tiles are left out of the grid. After the
 * hidden item layer has collected its items, onSetCarries gives each item to the brick in the same
 * grid cell.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.widgets.tiles.BrickTileWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * 动画层 可被破坏的砖块
 *
 */
public class AnimationLayerWidget extends MapLayerWidget {

    @Override
    protected TileWidget onCreateTileWidget(int mx, int my, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        if (getAttr(tile, "砖块") != null) {
            return new BrickTileWidget(tile);
        } else if (getAttr(tile, "driftSand") != null) {
            return new SandDriftWidget(tile);
        }
        return null;
    }

    @Override
    public void onSetCarries(Array<HiddenItemLayerWidget.ItemPack> carries) {
        for (HiddenItemLayerWidget.ItemPack carry : carries) {
            // A carry whose cell holds no brick, such as drift sand or an empty cell, is dropped.
            // Its coordinates index this layer's grid, so they must lie within the map's columns
            // and rows.
            if (tiles[carry.mx][carry.my] != null && tiles[carry.mx][carry.my] instanceof BrickTileWidget) {
                ((BrickTileWidget) tiles[carry.mx][carry.my]).setCarryItem(carry.carry);
            }
        }
    }
}
