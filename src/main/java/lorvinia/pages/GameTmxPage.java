/*
 * Stage for one level map. It uses an extend viewport and a CPU sprite batch, builds a
 * GameTmxWidget from "map/<tmxPath>.tmx" sized to the viewport's world, and adds only a
 * BackgroundWidget that wraps it.
 */
package lorvinia.pages;

import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.widgets.BackgroundWidget;
import lorvinia.pages.widgets.GameTmxWidget;
import lorvinia.utils.DebugUtils;

public class GameTmxPage extends Stage {
    private BackgroundWidget background;
    private GameTmxWidget tmxWidget;

    private String tmxPath;

    public GameTmxPage(String tmxPath, OnGameListener listener) {
        // The viewport is made by a static method because no instance state exists before super
        // runs.
        super(createViewport(), new CpuSpriteBatch());
        this.tmxPath = tmxPath;
        onViewportChange(getViewport(), listener);
    }

    public void onViewportChange(Viewport viewport, OnGameListener listener) {
        DebugUtils.print("screen : " + viewport.getWorldWidth() + " x " + viewport.getWorldHeight());
      
        // For example, tmxPath "level1" loads "map/level1.tmx".
        tmxWidget = new GameTmxWidget("map/" + tmxPath + ".tmx", viewport.getWorldWidth(), viewport.getWorldHeight(), listener);
        background = new BackgroundWidget(tmxWidget);
        addActor(background);
    }

    public final void testRoleLife(int life) {
        tmxWidget.getRole().addLife(life);
    }

    public GameTmxWidget getTmxWidget() {
        return tmxWidget;
    }

    public BackgroundWidget getBackground() {
        return background;
    }

    private static Viewport createViewport() {
        // The world height stays at 720, and the width grows with the screen aspect up to 1536; a
        // 16:9 screen gives 1280×720.
        return new ExtendViewport(720, 720, 1536, 720);
    }
}
