/*
 * Builds a widget with no map tile that shows a particle effect and marks itself for removal when
 * the effect finishes. Its size comes from the skin, and its overrides make it exert no force,
 * never count as moving, skip doAction and ignore routes and drift sand.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.tiles.skins.ParticleTileSkin;

public class ParticleWidget extends TileWidget implements MovableWidget {
	public ParticleWidget(String particlePath) {
		super((TiledMapTile)null);
		skin = new ParticleTileSkin(particlePath){
			@Override
			protected void onAnimationFinished() {
				shouldRemove(true);
			}
		};
		setSize(skin.getWidth(), skin.getHeight());
	}

	@Override
	public float getForceX(float delta) {
		return 0;
	}

	@Override
	public float getForceY(float delta) {
		return 0;
	}

	@Override
	public boolean isMoving() {
		return false;
	}

	@Override
	public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean inSand) {
	}

	@Override
	public boolean doAction(Rectangle viewBounds) {
		return false;
	}

	@Override
	public void setRouting(Polyline polyline, MapObject target, MapData mapData) {
	}
}
