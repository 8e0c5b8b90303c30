/*
 * Turns one Tiled tile layer into a columns-by-rows grid of tile widgets, then updates, draws and
 * hit-tests them. init must run first: it stores the map data, config and layer, then onMapInit
 * walks every cell and asks onCreateTileWidget, which subclasses override, for a widget. A tile's
 * attributes come from its id property, looked up in the shared config. act and draw visit only
 * cells inside the map's visible range, and getCollision reads the same grid.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import lorvinia.models.Direction;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapRect;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.AnimationTileWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

public class MapLayerWidget extends Actor {
    /**
     * Indexed as [column][row], like Tiled cells. A null cell has no widget, and a cell turns null
     * once its widget asks to be removed.
     */
    protected TileWidget[][] tiles;
    /**
     * Set once any widget is stored. act returns early when no cell ever got one.
     */
    protected boolean hasTile;
    protected MapData map;
    protected MapTiledConfig tiledConfig;
    protected TiledMapTileLayer layer;
    /**
     * Read only inside onMapInit, so it must be set before init for it to have any effect.
     */
    protected boolean skipGround;
    protected boolean usedTiledMapRenderer;

    public void init(MapData map, TiledMapTileLayer layer, MapTiledConfig tiledConfig) {

        this.map = map;

        // Sized from the map data. Every later loop and getCollision indexes within these bounds.
        tiles = new TileWidget[map.getColumns()][map.getRows()];

        this.tiledConfig = tiledConfig;

        this.layer = layer;

        setName(layer.getName());

        // Runs last, after every field it reads has been set. Subclasses override it to build
        // nothing or to build differently.
        onMapInit(map, layer);
    }

    protected void onMapInit(MapData mapData, TiledMapTileLayer layer) {
        int tileWidth = mapData.getTileWidth(), tileHeight = mapData.getTileHeight();//     到达TiledMap的属性

        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);//                                单元格信息
                if (cell != null && cell.getTile() != null) {//                                     存在tile
                    TiledMapTile tile = cell.getTile();//                                           真实tile，包含信息，图片信息
                    // The widget is built before the skip test below. Factories with side effects,
                    // such as collecting hidden items, therefore still run for skipped cells.
                    TileWidget tileWidget = onCreateTileWidget(x, y, cell, tile);
                    TileAttrMap tileAttrMap = getAttrMap(tile);
                    // With skipGround on, a tile is kept only if its attribute map has thru. A
                    // tile with no attribute map at all is never skipped.
                    if (skipGround && tileAttrMap != null && !tileAttrMap.has("thru"))
                        continue;

                    if (tileWidget != null) {
                        hasTile = true;
                        tileWidget.setRotation(cell);//                                     设置旋转、左右翻转
                        tileWidget.setSize(mapData.getTileWidth(), mapData.getTileHeight());//   宽高为realsize
                        tileWidget.initMapAttrs(getAttrMap(tile), tile, map);//       设置额外属性
                        // For example, cell (3, 2) with 16 by 16 tiles sits at (48, 32) px.
                        tileWidget.setPosition(x * tileWidth, y * tileHeight);//                    tile所处的浮点值，px
                        tiles[x][y] = tileWidget;
                    }
                }
            }
        }
    }


    //子类重写此方法创建特定的TileWidget
    protected TileWidget onCreateTileWidget(int x, int y, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        // Tiles with a skin attribute animate. All others, including tiles without an attribute
        // map, get a plain widget.
        if (getAttr(tile, "skin") == null) {
            return new TileWidget(tile);
        } else {
            return new AnimationTileWidget(tile);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Returns early if act runs before init has built the grid.
        if (tiles == null || hasTile == false)
            return;
        //可视范围 ： -------- mapView --------
        for (int x = map.getMapLeft(); x <= map.getMapRight(); x++) {
            for (int y = map.getMapBottom(); y <= map.getMapTop(); y++) {
                if (tiles[x][y] != null) {
                    if (tiles[x][y].shouldRemove())
                        tiles[x][y] = null;
                    else
                        tiles[x][y].act(delta);
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //可视范围 ： -------- mapView --------
        for (int x = map.getMapLeft(); x <= map.getMapRight(); x++) {
            for (int y = map.getMapBottom(); y <= map.getMapTop(); y++) {
                if (tiles[x][y] != null)
                    tiles[x][y].draw(batch, parentAlpha);
            }
        }
    }

    @Override
    public void setStage(Stage stage) {
        // Tile widgets are not children of this actor, so the stage is handed to each one here.
        super.setStage(stage);
        if (tiles != null) {
            for (int x = 0; x < tiles.length; x++) {
                for (int y = 0; y < tiles[x].length; y++) {
                    if (tiles[x][y] != null)
                        tiles[x][y].setStage(stage);
                }
            }
        }
    }

    // 获取碰撞
    protected void getCollision(Collision collision, MapRect range, Array<TileWidget> result) {
        // Matches are appended and result is not cleared, so any items already in it stay. A set
        // direction tests only the edge of the range it faces; for example, bottom with left 2,
        // right 4 and bottom 5 tests (2,5), (3,5) and (4,5). A null direction tests every cell of
        // the rectangle, and every bound must lie inside the grid.
        if (tiles != null) {
            if (range.dir == Direction.bottom) {
                int y = range.bottom;
                for (int x = range.left; x <= range.right; x++) {
                    TileWidget tile = tiles[x][y];
                    if (tile != null && tile.isCollision(collision)) {
                        result.add(tile);
                    }
                }

            } else if (range.dir == Direction.left) {
                int x = range.left;
                for (int y = range.bottom; y <= range.top; y++) {
                    TileWidget tile = tiles[x][y];
                    if (tile != null && tile.isCollision(collision)) {
                        result.add(tile);
                    }
                }
            } else if (range.dir == Direction.right) {
                int x = range.right;
                for (int y = range.bottom; y <= range.top; y++) {
                    TileWidget tile = tiles[x][y];
                    if (tile != null && tile.isCollision(collision)) {
                        result.add(tile);
                    }
                }
            } else if (range.dir == Direction.top) {
                int y = range.top;
                for (int x = range.left; x <= range.right; x++) {
                    TileWidget tile = tiles[x][y];
                    if (tile != null && tile.isCollision(collision)) {
                        result.add(tile);
                    }
                }
            } else if (range.dir == null) {
                for (int x = range.left; x <= range.right; x++) {
                    for (int y = range.bottom; y <= range.top; y++) {
                        TileWidget tile = tiles[x][y];
                        if (tile != null && tile.isCollision(collision)) {
                            result.add(tile);
                        }
                    }
                }
            }
        }
    }

    public final void setSkipGround(boolean skipGround) {
        this.skipGround = skipGround;
    }

    public final boolean isSkipGround() {
        return skipGround;
    }

    public final void setUsedTiledMapRenderer(boolean used) {
        usedTiledMapRenderer = used;
    }

    public final boolean isUsedTiledMapRenderer() {
        return usedTiledMapRenderer;
    }

    /*-------------------TileAttrMap--------------------*/
    //获取属性接口
    protected final TileAttrMap getAttrMap(String key) {
        return tiledConfig.getAttrMap(key);
    }

    protected final boolean has(String key) {
        return tiledConfig.has(key);
    }

    protected final <T> T get(String key, String attrName, Class<T> requiredType) {
        return tiledConfig.get(key, attrName, requiredType);
    }

    protected final <T> T get(String key, String attrName, Class<T> requiredType, T defaultValue) {
        return tiledConfig.get(key, attrName, requiredType, defaultValue);
    }

    protected final TileAttrMap getAttrMap(TiledMapTile tile) {
        // Attribute lookups go through the tile's id property. A tile with no id has no attribute
        // map, and getAttr then returns null.
        String id = getId(tile);
        if (id != null) {
            return getAttrMap(id);
        } else {
            return null;
        }
    }

    protected final TileAttr getAttr(TiledMapTile tile, String attrName) {
        TileAttrMap attrMap = getAttrMap(tile);
        if (attrMap != null) {
            return attrMap.getAttr(attrName);
        }
        return null;
    }
    /*-------------------TileAttrMap--------------------*/

    protected final String getId(TiledMapTile tile) {
        try {
            MapProperties tileProperties = tile.getProperties();
            if (tileProperties != null) {
                // A non-String id throws ClassCastException, which is caught below. A missing id
                // returns null.
                return (String) tileProperties.get("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public TiledMapTileLayer getLayer() {
        return layer;
    }

    /**
     * A hook that does nothing here; a layer that takes hidden items overrides it.
     */
    public void onSetCarries(Array<HiddenItemLayerWidget.ItemPack> carries) {
    }
}
