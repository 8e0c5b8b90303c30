/*
 * Draws the furnishing layer through its own SpriteBatch, using the same plain or skin-animated
 * tile widgets as the base layer. Besides the visible columns handled by the parent act, it also
 * updates and draws up to three columns to the left of the view.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

import lorvinia.pages.widgets.tiles.AnimationTileWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

public class FurnishingLayerWidget extends MapLayerWidget {
    private SpriteBatch spriteBatch;

    public FurnishingLayerWidget() {
        this.spriteBatch = new SpriteBatch();
    }

    @Override
    protected TileWidget onCreateTileWidget(int mx, int my, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        if (getAttr(tile, "skin") == null) {
            return new TileWidget(tile);
        } else {
            return new AnimationTileWidget(tile);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        int startX = map.getMapLeft(), startY = map.getMapBottom();
        // The start moves back three columns only when it stays at or above zero. At mapLeft 2 it
        // stays at 2 instead of clamping to 0.
        if (startX - 3 >= 0) startX -= 3;
        // Covers only the extra columns left of the view, because super.act already ran the
        // visible ones.
        for (int x = startX; x < map.getMapLeft(); x++) {
            for (int y = startY; y <= map.getMapTop(); y++) {
                if (tiles[x][y] != null) {
                    tiles[x][y].act(delta);
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage batch must end before the private batch begins, and must begin again
        // afterwards. The matrices are copied first so tiles land where the stage would draw them.
        batch.end();


        spriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
        spriteBatch.setTransformMatrix(batch.getTransformMatrix());
        spriteBatch.begin();

        int startX = map.getMapLeft(), startY = map.getMapBottom();
        if (startX - 3 >= 0) startX -= 3;
        for (int x = startX; x <= map.getMapRight(); x++) {
            for (int y = startY; y <= map.getMapTop(); y++) {
                if (tiles[x][y] != null) {
                    tiles[x][y].draw(spriteBatch, parentAlpha);
                }
            }
        }

        spriteBatch.end();
        batch.begin();
    }
}
