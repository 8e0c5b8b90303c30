/*
 * Places level points on the menu map from Tiled object layers instead of tiles, and remembers the
 * point matching the player's current level. For each rectangle or texture object it builds a
 * MenuPointWidget that shares the one listener. It wraps the widget in a PsdGroup, places the
 * group at the object and adds the group as a child. getHead returns the current point.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import psd.lg0311.PsdAdapter;
import psd.reflect.PsdGroup;

import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.MenuPointWidget;
import lorvinia.records.UserData;

public class MenuPointsLayerWidget extends MenuLayerWidget {
    /**
     * The point whose level id equals UserData.currentLevel. If several match, the last one read
     * wins, and it stays null when none does.
     */
    private MenuPointWidget head;
    private OnMenuListener listener;

    public MenuPointsLayerWidget(OnMenuListener listener) {
        this.listener = listener;
    }

    public final void setPoints(Array<MapObjects> objectLayers) {
        for (MapObjects objects : objectLayers) {
            for (MapObject object : objects) {
                if (object instanceof RectangleMapObject) {
                    // Rectangle objects are kept even when levelid or name is missing; the level
                    // check below allows a null id.
                    String levelId = object.getProperties().get("levelid", String.class),
                            name = object.getProperties().get("name", String.class);
                    Rectangle rect = ((RectangleMapObject) object).getRectangle();
                    MenuPointWidget pointWidget = new MenuPointWidget(listener);
                    // The group, not the widget itself, is positioned and added, so the widget is
                    // reached through its wrapper.
                    PsdGroup g = PsdAdapter.reflect(pointWidget);
                    pointWidget.setLevel(levelId);
                    pointWidget.setName(name);
                    g.setPosition(rect.getX(), rect.getY());
                    addActor(g);
                    if (levelId != null && levelId.equals(UserData.currentLevel)) {
                        head = pointWidget;
                    }
                } else if (object instanceof TextureMapObject) {
                    String levelId = object.getProperties().get("levelid", String.class),
                            name = object.getProperties().get("name", String.class);
                    // Texture objects need both levelid and name, or no point is made.
                    if (levelId == null || name == null)
                        continue;
                    TextureMapObject texture = (TextureMapObject) object;
                    MenuPointWidget pointWidget = new MenuPointWidget(listener);
                    PsdGroup g = PsdAdapter.reflect(pointWidget);
                    pointWidget.setLevel(levelId);
                    pointWidget.setName(name);
                    g.setPosition(texture.getX(), texture.getY());
                    addActor(g);
                    if (levelId.equals(UserData.currentLevel)) {
                        head = pointWidget;
                    }
                }
            }
        }
    }

    public MenuPointWidget getHead() {
        return head;
    }

    /**
     * Left empty so init builds no tiles; the layer holds only the points added by setPoints.
     */
    @Override
    protected void onMapInit(MapData mapData, TiledMapTileLayer layer) {
    }
}
