/*
 * Draws a TMX map through its own orthographic camera inside a stage and lets the user drag to pan
 * it. The map loads with nearest filtering, and draw() pauses the stage batch while the tiled
 * renderer draws with its own. setStage passes the stage on to each entry in layers.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.layers.LogicLayerWidget;
import lorvinia.pages.widgets.layers.MapLayerWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;

public class GameTmxTestWidget extends Actor {
	private MapData mapData;
	private LogicLayerWidget collisionLayer;
	private Array<MapLayerWidget> layers = new Array<MapLayerWidget>();
	OrthographicCamera camera;
	TiledMapRenderer tiledMapRenderer;
	TiledMap tiledMap;

	public GameTmxTestWidget(String tmxPath, final float width, final float height, final OnGameListener gameListener) {
		this.camera = new OrthographicCamera();
		camera.setToOrtho(false, width, height);
		camera.update();

		TmxMapLoader.Parameters para = new TmxMapLoader.Parameters();
		para.textureMinFilter = Texture.TextureFilter.Nearest;
		para.textureMagFilter = Texture.TextureFilter.Nearest;
		TmxMapLoader ml = new TmxMapLoader();
		tiledMap = ml.load(tmxPath, para);

		tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap);

		addCaptureListener(new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// Moves the camera against the drag so the map follows the finger. Rounding to
				// whole pixels keeps the nearest-filtered tiles crisp.
				camera.position.add(-deltaX, -deltaY, 0);
				camera.position.x = MathUtils.round(camera.position.x);
				camera.position.y = MathUtils.round(camera.position.y);
			}
		});
		setSize(width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The stage batch must end before the renderer draws with its own batch, and it begins
		// again afterwards so later actors can draw.
		batch.end();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// Clears the whole color buffer, which wipes anything the stage drew before this actor in
		// the frame.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		tiledMapRenderer.setView(camera);
		tiledMapRenderer.render();
		batch.begin();
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		for (MapLayerWidget layer : layers) {
			layer.setStage(stage);
		}
	}

	@Override
	public void act(float delta) {

	}

	public void setPause(boolean pause) {

	}

	public final RoleWidget getRole() {
		// Returns null when there is no collision layer.
		return collisionLayer == null ? null : collisionLayer.getRoleWidget();
	}

	public final LogicLayerWidget getCollisionLayer() {
		return collisionLayer;
	}

	public final MapData getMapData() {
		return mapData;
	}
}
