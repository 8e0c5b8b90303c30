/*
 * Collects hidden items instead of keeping tiles. Each tile whose attribute map has item becomes
 * an ItemWidget placed at its cell and stored with its grid coordinates in carries, while the grid
 * itself stays empty. getCarries hands out the live list, which is the kind of list onSetCarries
 * on layers such as the brick layer takes.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

public class HiddenItemLayerWidget extends MapLayerWidget {

    Array<ItemPack> carries = new Array<ItemPack>();

    @Override
    protected TileWidget onCreateTileWidget(int mx, int my, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        //未被破坏前隐藏在图层特效下，破坏砖块后可以看到
        TileAttrMap tileAttrMap = getAttrMap(tile);
        if (tileAttrMap != null && tileAttrMap.has("item")) {
            ItemWidget tileWidget = new ItemWidget(tile);
            tileWidget.initMapAttrs(tileAttrMap, tile, map);
            // Placed here because returning null skips the placing done in onMapInit. For example,
            // cell (3, 2) with 16 px tiles lands at (48, 32).
            tileWidget.setPosition(map.getTileWidth() * mx, map.getTileHeight() * my);//tile所处的浮点值，px
            ItemPack itemPack = new ItemPack();
            itemPack.mx = mx;
            itemPack.my = my;
            itemPack.carry = tileWidget;
            carries.add(itemPack);
        }
        return null;
    }

    public Array<ItemPack> getCarries() {
        return carries;
    }

    public class ItemPack {
        ItemWidget carry;
        int mx, my;
    }
}
