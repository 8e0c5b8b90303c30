/*
 * Orthogonal tile map renderer whose begin and end steps touch the batch only when needed, so a
 * single tile layer draws whether or not the batch is already running.
 */
package lorvinia.utils;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;

public class GameTmxMapRenderer extends OrthogonalTiledMapRenderer {

	public GameTmxMapRenderer(TiledMap map) {
		super(map);
	}

	@Override
	public void renderTileLayer(TiledMapTileLayer layer) {
		beginRender();
		super.renderTileLayer(layer);
		endRender();
	}

	@Override
	protected void beginRender() {
		// Animated tile time advances only when this renderer itself starts the batch.
		if (!batch.isDrawing()) {
			AnimatedTiledMapTile.updateAnimationBaseTime();
			batch.begin();
		}
	}

	@Override
	protected void endRender() {
		if (batch.isDrawing()) {
			batch.end();
		}
	}
}
