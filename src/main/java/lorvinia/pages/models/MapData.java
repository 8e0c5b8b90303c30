/*
 * Reads the tile map's grid size and tile size, and keeps a camera as two linked views:
 * viewBounds, the visible pixel rectangle, and a translation matrix holding its negated position.
 * setCenter either jumps the camera or, when dynamic, only sets a target that act eases toward
 * each frame. After each camera change the visible tile range is recomputed, one tile wider on
 * every side and clamped to the grid. The last constructed instance is reachable through
 * getInstance.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import lorvinia.configs.GameConfig;

public class MapData {

    /**
     * Null until a MapData is constructed; each new one replaces it.
     */
    private static MapData instance;

    private TiledMap map;

    private int columns;

    private int rows;

    private int tileWidth;

    private int tileHeight;

    private int mapWidth;

    private int mapHeight;

    private Rectangle viewBounds;

    private Matrix4 matrix;

    private Vector3 tempVector = new Vector3();

    private float cameraX;

    private float cameraY;

    private int mapLeft;

    private int mapRight;

    private int mapTop;

    private int mapBottom;

    private Rectangle worldBoundary;

    public MapData(TiledMap map, float screenWidth, float screenHeight) {
        this.map = map;
        viewBounds = new Rectangle(0, 0, screenWidth, screenHeight);
        matrix = new Matrix4();

        MapProperties prop = map.getProperties();
        // width and height are counts of tiles; a missing property makes unboxing throw
        // NullPointerException.
        columns = prop.get("width", Integer.class);
        rows = prop.get("height", Integer.class);
        tileWidth = prop.get("tilewidth", Integer.class);
        tileHeight = prop.get("tileheight", Integer.class);

        mapWidth = columns * tileWidth;
        mapHeight = rows * tileHeight;
        worldBoundary = new Rectangle(0, 0, mapWidth, mapHeight);
        updateMapBoundary();

        instance = this;
    }

    public final void act(float delta) {
        matrix.getTranslation(tempVector);

        // Closes a fraction of the gap to the target each frame, e.g. translation -100, target
        // -200 and factor 0.1 give a step of -10.
        float cx = (cameraX - tempVector.x) * GameConfig.CAMERA_DIFF_X;
        float cy = (cameraY - tempVector.y) * GameConfig.CAMERA_DIFF_Y;

        // Only the vertical easing factor changes in this mode.
        if (GameConfig.CAMERA_BOSS) {
            cy = (cameraY - tempVector.y) * GameConfig.CAMERA_DIFF_Y2;
        }

        tempVector.add(cx, cy, 0);
        matrix.setTranslation(tempVector);
        viewBounds.setPosition(-tempVector.x, -tempVector.y);
        updateMapBoundary();
    }

    public final void setCenter(float x, float y, boolean dynamic) {
        viewBounds.setPosition(x - viewBounds.getWidth() / 2, y - viewBounds.getHeight() / 2);

        // Clamps the view inside the map, e.g. screen width 800 on a 2000-wide map: centre 100
        // gives x 0, centre 1900 gives 1500, clamped to 1200.
        if (viewBounds.x < 0) {
            viewBounds.x = 0;
        } else if (viewBounds.x + viewBounds.width > mapWidth) {
            viewBounds.x = mapWidth - viewBounds.width;
        }

        if (viewBounds.y < 0) {
            viewBounds.y = 0;
        } else if (viewBounds.y + viewBounds.height > mapHeight) {
            viewBounds.y = mapHeight - viewBounds.height;
        }

        // Dynamic mode leaves the matrix for act to ease; otherwise it jumps at once.
        if (dynamic) {
            cameraX = MathUtils.round(-viewBounds.x);
            cameraY = MathUtils.round(-viewBounds.y);
        } else {
            matrix.setTranslation(MathUtils.round(-viewBounds.x), MathUtils.round(-viewBounds.y), 0);
            updateMapBoundary();
        }
    }

    public final void setPosition(float x, float y) {
        viewBounds.setPosition(x, y);
        // Replaces the whole matrix with a pure translation, truncating rather than rounding.
        matrix.setToTranslation((int) -viewBounds.x, (int) -viewBounds.y, 0);
        updateMapBoundary();
    }

    public final void move(float x, float y) {
        // The matrix moves by +x while viewBounds moves by -x, keeping the translation the negated
        // view position.
        matrix.translate((int) x, (int) y, 0);
        viewBounds.x -= x;
        viewBounds.y -= y;
        updateMapBoundary();
    }

    /**
     * Converts a pixel window into inclusive tile indices clamped to the grid, without the
     * one-tile margin of the visible range.
     */
    public final MapRect getTileViewport(Rectangle window, MapRect mapRect) {
        mapRect.left = (int) (window.x / tileWidth);
        mapRect.right = (int) ((window.x + window.width) / tileWidth);
        mapRect.bottom = (int) (window.y / tileHeight);
        mapRect.top = (int) ((window.y + window.height) / tileHeight);

        if (mapRect.left < 0) {
            mapRect.left = 0;
        } else if (mapRect.left >= columns) {
            mapRect.left = columns - 1;
        }

        // Khong overIndex
        if (mapRect.right >= columns) {
            mapRect.right = columns - 1;
        } else if (mapRect.right < 0) {
            mapRect.right = 0;
        }

        // Khong overIndex
        if (mapRect.bottom < 0) {
            mapRect.bottom = 0;
        } else if (mapRect.bottom >= rows) {
            mapRect.bottom = rows - 1;
        }

        // Khong overIndex
        if (mapRect.top >= rows) {
            mapRect.top = rows - 1;
        } else if (mapRect.top < 0) {
            mapRect.top = 0;
        }

        return mapRect;
    }

    private final void updateMapBoundary() {
        // Pads one tile each side, e.g. tile width 32, view x 100 and width 800 give columns 2 to
        // 29 before clamping.
        mapLeft = (int) (viewBounds.x / tileWidth) - 1;
        mapRight = (int) ((viewBounds.x + viewBounds.width) / tileWidth) + 1;
        mapBottom = (int) (viewBounds.y / tileHeight) - 1;
        mapTop = (int) ((viewBounds.y + viewBounds.height) / tileHeight) + 1;

        if (mapLeft < 0) {
            mapLeft = 0;
        } else if (mapLeft >= columns) {
            mapLeft = columns - 1;
        }

        if (mapRight >= columns) {
            mapRight = columns - 1;
        } else if (mapRight < 0) {
            mapRight = 0;
        }

        if (mapBottom < 0) {
            mapBottom = 0;
        } else if (mapBottom >= rows) {
            mapBottom = rows - 1;
        }

        if (mapTop >= rows) {
            mapTop = rows - 1;
        } else if (mapTop < 0) {
            mapTop = 0;
        }
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    public final int getTileWidth() {
        return tileWidth;
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    public final int getMapWidth() {
        return mapWidth;
    }

    public final int getMapHeight() {
        return mapHeight;
    }

    public TiledMap getMap() {
        return map;
    }

    public final Rectangle getViewBounds() {
        return viewBounds;
    }

    /**
     * Returns the live matrix, so changes to it move the camera without updating viewBounds.
     */
    public final Matrix4 getTranslation() {
        return matrix;
    }

    public final int getMapLeft() {
        return mapLeft;
    }

    public final int getMapRight() {
        return mapRight;
    }

    public final int getMapTop() {
        return mapTop;
    }

    public final int getMapBottom() {
        return mapBottom;
    }

    public final Rectangle getWorldBoundary() {
        return worldBoundary;
    }

    public static MapData getInstance() {
        return instance;
    }
}
