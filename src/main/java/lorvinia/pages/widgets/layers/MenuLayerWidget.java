/*
 * Lays a Tiled layer out as plain child actors of a group for menu maps. It keeps no grid: each
 * cell with a tile becomes a TileWidget added as a child. The group's own act and draw then handle
 * every child, with no view culling.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Group;

import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.tiles.TileWidget;

public class MenuLayerWidget extends Group {
    protected MapData mapData;

    public final void init(MapData mapData, TiledMapTileLayer layer) {
        this.mapData = mapData;

        // With transform off, the group's rotation and scale are not applied, and children are
        // drawn at their offsets.
        setTransform(false);
        setSize(mapData.getMapWidth(), mapData.getMapHeight());

        onMapInit(mapData, layer);
    }


    protected void onMapInit(MapData mapData, TiledMapTileLayer layer) {
        int tileWidth = mapData.getTileWidth(), tileHeight = mapData.getTileHeight();//     到达TiledMap的属性

        for (int x = 0; x < mapData.getColumns(); x++) {
            for (int y = 0; y < mapData.getRows(); y++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);//                                单元格信息
                if (cell != null && cell.getTile() != null) {//                                     存在tile
                    TiledMapTile tile = cell.getTile();//                                           真实tile，包含信息，图片信息
                    TileWidget tileWidget = new TileWidget(tile);
                    tileWidget.setRotation(cell);//                                                 设置旋转、左右翻转
                    tileWidget.setSize(tileWidth, tileHeight);
                    // No attribute map is passed, because this layer keeps no config to look one
                    // up.
                    tileWidget.initMapAttrs(null, tile, mapData);
                    tileWidget.setPosition(x * tileWidth, y * tileHeight);//                        tile所处的浮点值，px
                    addActor(tileWidget);
                }
            }
        }
    }

}
