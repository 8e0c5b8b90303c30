/*
 * Draws movable widgets supplied from outside instead of map tiles: no tile widgets are created,
 * act does nothing, and draw renders each inner array in order, so later arrays paint over earlier
 * ones.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import lorvinia.models.MovableWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

public class RoleLayerWidget extends MapLayerWidget {

    private Array<Array<MovableWidget>> array;

    /**
     * Must be called before the first draw, which iterates this array without a null check.
     */
    public void setArray(Array<Array<MovableWidget>> array) {
        this.array = array;
    }

    @Override
    protected TileWidget onCreateTileWidget(int x, int y, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        return null;
    }

    @Override
    public void act(float delta) {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (Array<MovableWidget> roles : array) {
            for (MovableWidget role : roles) {
                role.draw(batch, parentAlpha);
            }
        }
    }
}
