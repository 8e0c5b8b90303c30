/*
 * Builds a playable level from a TMX map and acts as the single scene2d actor that updates and
 * draws it. The constructor sets up the Box2D world and loads the map, then turns each visible
 * named map layer into a layer widget in `layers`. Object layers are gathered into the shared
 * `LogicLayerWidget`, which later receives guides, routes, save points, boss areas, the effect
 * layer and the game time. `act` advances every layer and `mapData` unless paused. `draw`
 * positions a camera from the map translation plus the shake offset, then renders each layer in
 * list order.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import psd.lg0311.actions.TimerAction;

import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.widgets.layers.AnimationLayerWidget;
import lorvinia.pages.widgets.layers.EffectLayerWidget;
import lorvinia.pages.widgets.layers.FurnishingLayerWidget;
import lorvinia.pages.widgets.layers.HiddenItemLayerWidget;
import lorvinia.pages.widgets.layers.LogicLayerWidget;
import lorvinia.pages.widgets.layers.MapLayerWidget;
import lorvinia.pages.widgets.layers.OverlayLayerWidget;
import lorvinia.pages.widgets.layers.PengZhuangLayerWidget;
import lorvinia.pages.widgets.layers.RoleLayerWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.utils.ConfigTmxMapLoader;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.GameTmxMapRenderer;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Tmx配置项：
 * backcolor=地图背景色
 * <p>
 * Group配置项：
 * <p>
 * 地图层：
 * dimian
 * <p>
 * 角色层：
 * nojuese
 * <p>
 * 受击层：
 * zhangai
 * <p>
 * 宝箱层：
 * xunbao
 * <p>
 * 装饰层：
 * zhuangshi
 * <p>
 * 道具层：
 * zhidingdiaoluo
 * <p>
 * 碰撞层：
 * pengzhuang
 * <p>
 * 路径层：
 * lujing
 * <p>
 * 引导层：
 * yindao
 */
public class GameTmxWidget extends Actor {
    /**
     * Shared by every instance and written only in the non-debug branch of `onDraw`, so it holds
     * the translation from the most recent draw.
     */
    private static Vector3 v3 = new Vector3();
    /**
     * Sized to the screen when the class loads, then re-centred on the camera each frame so the
     * background fill covers the visible view.
     */
    private static Rectangle colorRect = new Rectangle(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    private MapTiledConfig tiledConfig;
    private OrthographicCamera camera;
    private TiledMap map;
    private OrthogonalTiledMapRenderer tiledMapRenderer;
    /**
     * List order is both the update order in `act` and the draw order in `onDraw`, so later
     * entries draw on top.
     */
    private Array<MapLayerWidget> layers = new Array<MapLayerWidget>();
    private LogicLayerWidget collisionLayer;
    private boolean pause;
    private MapData mapData;
    private Color backcolor;

    /**
     * Holds the batch's own transform while the map translation is applied, so it can be put back
     * after drawing.
     */
    Matrix4 matrix = new Matrix4();
    /**
     * Extra camera displacement in pixels; it stays at zero except while `shake` is running.
     */
    private Vector2 offset = new Vector2();

    public GameTmxWidget(String filename, float viewWidth, float viewHeight, OnGameListener listener) {
        // The world must exist before `initProperties`, which creates static wall bodies in it.
        Box2dWorld.init(new Vector2(0, -50));
        this.initProperties(filename, viewWidth, viewHeight, listener);
    }

    private final void initProperties(String filename, float viewWidth, float viewHeight, OnGameListener listener) {
        tiledConfig = new MapTiledConfig("map/config.tmx");

        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        params.textureMinFilter = Texture.TextureFilter.Linear;
        params.textureMagFilter = Texture.TextureFilter.Linear;
        map = new ConfigTmxMapLoader().load(filename, params);
        mapData = new MapData(map, viewWidth, viewHeight);
        camera = new OrthographicCamera();
        camera.setToOrtho(false, viewWidth, viewHeight);
        camera.update();
        tiledMapRenderer = new GameTmxMapRenderer(map);

        // Two static chain walls 10 units wide sit just left of x = 0 and just right of the map
        // width, both starting at y = -10 and as tall as the map.
        Rectangle flatTerrainRect = new Rectangle(-10, -10, 10, mapData.getMapHeight());
        Body flatTerrainBody = Box2dWorld.createChainBody(flatTerrainRect, BodyDef.BodyType.StaticBody, 1, 0);
        Rectangle flatTerrainRect1 = new Rectangle(mapData.getMapWidth(), -10, 10, mapData.getMapHeight());
        Body flatTerrainBody1 = Box2dWorld.createChainBody(flatTerrainRect1, BodyDef.BodyType.StaticBody, 1, 0);
        // Both walls get the same filter; in Box2D, fixtures sharing a positive group index always
        // collide with each other.
        Filter filter = new Filter();
        filter.groupIndex = 1;
        filter.categoryBits = 254;
        filter.maskBits = 254;
        flatTerrainBody.setUserData(flatTerrainRect);
        flatTerrainBody1.setUserData(flatTerrainRect1);
        for (Fixture it : flatTerrainBody.getFixtureList()) {
            it.setFilterData(filter);
        }
        for (Fixture it : flatTerrainBody1.getFixtureList()) {
            it.setFilterData(filter);
        }

        this.setSize(mapData.getMapWidth(), mapData.getMapHeight());
        // The origin is the centre of the view, not of the map; `onDraw` adds it to the negated
        // translation to find the camera centre.
        this.setOrigin(viewWidth / 2, viewHeight / 2);

        String backcolorStr = map.getProperties().get("backcolor", String.class);
        if (backcolorStr != null) {
            try {
                // The hex string is read as an RGBA8888 value, so "ff0000ff" gives opaque red. If
                // parsing fails, the trace is printed and `backcolor` stays null, so no background
                // is filled.
                backcolor = new Color((int) Long.parseLong(backcolorStr, 16));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        String timeStr = map.getProperties().get("time", String.class);

        /**
         * 碰撞层
         */
        collisionLayer = new LogicLayerWidget(layers, listener);
        // Collected during the layer scan and handed to `collisionLayer` or every layer once the
        // scan ends.
        Array<HiddenItemLayerWidget.ItemPack> carries = new Array<HiddenItemLayerWidget.ItemPack>();
        Array<MapObjects> routes = new Array<MapObjects>();
        Array<MapObjects> guides = new Array<MapObjects>();
        Array<MapObjects> saveLayers = new Array<MapObjects>();
        Array<MapObjects> bossLayers = new Array<MapObjects>();
        Array<Integer> diLayerIndexes = new Array<Integer>();

        /**
         * 遍历模板
         */
        RoleLayerWidget roleLayerWidget = null;
        // Only visible layers are handled. Tile layers and object layers are told apart first,
        // then matched by exact layer name, and any other name is ignored.
        for (int i = 0; i < map.getLayers().getCount(); i++) {
            MapLayer layer = map.getLayers().get(i);
            MapLayerWidget mapLayerWidget = null;
            if (layer.isVisible()) {
                if (layer instanceof TiledMapTileLayer) {
                    if (isName(layer, "dimian")) {
                        mapLayerWidget = new MapLayerWidget();
                        mapLayerWidget.setSkipGround(true);
                        mapLayerWidget.setUsedTiledMapRenderer(true);
                    } else if (isName(layer, "nojuese")) {
                        // The role layer goes into `layers` at this position without `init`. Its
                        // contents are set after the scan from the collision layer's front
                        // widgets.
                        roleLayerWidget = new RoleLayerWidget();
                        layers.add(roleLayerWidget);
                        mapLayerWidget = null;
                    } else if (isName(layer, "xunbao")) {
                        mapLayerWidget = new OverlayLayerWidget();
                        diLayerIndexes.add(i);
                    } else if (isName(layer, "zhangai")) {
                        // The collision layer is added before this animation widget, which is
                        // appended at the end of the iteration, so the animation draws above it.
                        mapLayerWidget = new AnimationLayerWidget();
                        collisionLayer.init(mapData, (TiledMapTileLayer) layer, tiledConfig);
                        layers.add(collisionLayer);
                    } else if (isName(layer, "zhuangshi")) {
                        mapLayerWidget = new FurnishingLayerWidget();
                    } else if (isName(layer, "zhidingdiaoluo")) {
                        // This widget is not kept or drawn; only its carries are used. With
                        // several such layers, the last one's carries replace the earlier ones.
                        HiddenItemLayerWidget hiddenItemLayerWidget = new HiddenItemLayerWidget();
                        hiddenItemLayerWidget.init(mapData, (TiledMapTileLayer) layer, tiledConfig);
                        carries = hiddenItemLayerWidget.getCarries();
                    }
                } else {
                    if (isName(layer, "lujing")) {
                        routes.add(layer.getObjects());
                    } else if (isName(layer, "yindao")) {
                        guides.add(layer.getObjects());
                    } else if (isName(layer, "pengzhuang")) {
                        PengZhuangLayerWidget pengZhuangLayerWidget = new PengZhuangLayerWidget();
                        pengZhuangLayerWidget.init(mapData, layer, tiledConfig);
                    } else if (isName(layer, "cunchu")) {
                        saveLayers.add(layer.getObjects());
                    } else if (isName(layer, "bosquyu")) {
                        bossLayers.add(layer.getObjects());
                    }
                }
            }
            // Only widgets created in this iteration reach here, so each tile layer is initialised
            // and appended in map order.
            if (mapLayerWidget != null) {
                mapLayerWidget.init(mapData, (TiledMapTileLayer) layer, tiledConfig);
                layers.add(mapLayerWidget);
            }
        }
        collisionLayer.setGuides(guides);
        collisionLayer.setRoutings(routes);
        collisionLayer.setSavePoints(saveLayers);
        collisionLayer.setBossArea(bossLayers);
        if (roleLayerWidget != null) {
            roleLayerWidget.setArray(collisionLayer.getFrontWidget());
        }

        // Appended after all map layers, so effects draw on top and update last.
        EffectLayerWidget effectLayer = new EffectLayerWidget();
        layers.add(effectLayer);
        collisionLayer.setEffectLayer(effectLayer);

        // The map must have a "time" property holding a float; a missing or malformed value makes
        // `Float.parseFloat` throw and construction fails.
        collisionLayer.setGameTime(Float.parseFloat(timeStr));

        // Runs after the scan so every layer gets the final carries.
        for (MapLayerWidget layer : layers) {
            layer.onSetCarries(carries);
        }
    }

    @Override
    public void act(float delta) {
        // Pausing also stops this actor's own actions, including a running `shake`.
        if (!pause) {
            super.act(delta);
            for (int i = 0; i < layers.size; i++) {
                layers.get(i).act(delta);
            }
            mapData.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        this.onDraw(batch, parentAlpha);
    }

    private final void onDraw(Batch batch, float parentAlpha) {
        // The batch's transform is saved here and restored at the end, so the map translation does
        // not leak to actors drawn afterwards.
        this.matrix.set(batch.getTransformMatrix());
        batch.setTransformMatrix(mapData.getTranslation());
        if (DebugUtils.onlyDebugBox2d) {
            Box2dWorld.draw(batch, batch.getProjectionMatrix(), mapData.getTranslation());
        } else {
            mapData.getTranslation().getTranslation(v3);
            // The camera centre is the negated translation plus the origin, rounded to whole
            // pixels, plus the shake offset. For example, translation x -300 with an 800-wide view
            // (origin 400) puts the camera at x 700.
            camera.position.set(
                    MathUtils.round(-v3.x + this.getOriginX()) + offset.x,
                    MathUtils.round(-v3.y + this.getOriginY()) + offset.y, 0);
            camera.update();
            if (backcolor != null) {
                colorRect.setCenter(camera.position.x, camera.position.y);
                DebugUtils.fill(batch, colorRect, backcolor);
            }
            tiledMapRenderer.setView(camera);
            for (MapLayerWidget it : layers) {
                if (it.isUsedTiledMapRenderer()) {
                    // The tile renderer draws on its own, so the actor's batch is ended around it
                    // and begun again before the next layer.
                    batch.end();
                    tiledMapRenderer.renderTileLayer(it.getLayer());
                    batch.begin();
                } else {
                    it.draw(batch, parentAlpha);
                }
            }
            // Physics bodies are drawn after all layers; in debug-only mode they are the only
            // thing drawn.
            Box2dWorld.draw(batch, batch.getProjectionMatrix(), mapData.getTranslation());
        }
        batch.setTransformMatrix(this.matrix);
    }

    public final RoleWidget getRole() {
        return collisionLayer.getRoleWidget();
    }

    public final LogicLayerWidget getCollisionLayer() {
        return collisionLayer;
    }

    public final MapData getMapData() {
        return mapData;
    }

    /**
     * Returns true when any given name exactly equals the layer name; a null layer name never
     * matches.
     */
    private static final boolean isName(MapLayer layer, String... names) {
        for (String it : names) {
            if (it.equals(layer.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // The layer widgets are not children of this actor, so the stage has to be passed to each
        // of them by hand.
        for (MapLayerWidget it : layers) {
            it.setStage(stage);
        }
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isPause() {
        return pause;
    }

    public final void shake() {
        // Each timer callback moves the view by up to 20 pixels in each axis. On the 11th
        // callback, count becomes 11, the offset is reset to zero and the action ends.
        this.addAction(new TimerAction(0.01f) {
            int count;
            int length = 20;

            @Override
            protected boolean onTimer() {
                offset.set(MathUtils.random(-length, length), MathUtils.random(-length, length));
                count++;
                if (count > 10) {
                    offset.set(0, 0);
                    return true;
                }
                return false;
            }
        });
    }

    public Vector2 getOffset() {
        return offset;
    }

    /**
     * Returns the shared static vector, not a copy; it reflects the last non-debug draw of any
     * instance.
     */
    public Vector3 getTranslation() {
        return v3;
    }

    public TiledMap getMap() {
        return map;
    }
}
