/*
 * Holds short-lived moving effects instead of tiles. The empty onMapInit leaves the grid empty.
 * Effects come in through addEffect, act each frame, are dropped once they ask to be removed, and
 * are all drawn with no view culling.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.tiles.TileWidget;

public class EffectLayerWidget extends MapLayerWidget {
    private Array<MovableWidget> effects;

    public EffectLayerWidget() {//效果层
        this.effects = new Array<MovableWidget>();
    }

    public final void addEffect(MovableWidget effect) {
        effects.add(effect);
    }

    @Override
    protected TileWidget onCreateTileWidget(int mx, int my, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        return null;
    }

    @Override
    protected void onMapInit(MapData mapData, TiledMapTileLayer layer) {

    }

    @Override
    public void act(float delta) {

        for (MovableWidget effect : effects) {
            effect.act(delta);
        }

        // Removal runs only after every effect has acted. removeIndex shifts later items down, so
        // i steps back to check the item that moved into slot i.
        for (int i = 0; i < effects.size; i++) {
            if (effects.get(i).shouldRemove()) {
                effects.removeIndex(i);
                --i;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (MovableWidget effect : effects) {
            effect.draw(batch, parentAlpha);
        }
    }
}
