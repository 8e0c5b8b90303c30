/*
 * Wraps a PsdAnimation in a widget with no map tile that plays once and marks itself for removal
 * when the animation finishes. Its size is taken from the skin, and it has no forces, no movement,
 * no action and no routing.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.PsdAnimation;

public class PsdAnimateWidget extends TileWidget implements MovableWidget{
	public PsdAnimateWidget(PsdAnimation animation) {
		super((TiledMapTile)null);
		skin = new AnimateTileSkin(animation){
			@Override
			protected void onAnimationFinished(PsdAnimation animation) {
				shouldRemove(true);
			}
		};
		// Runs after the skin is assigned, because the size is read from the skin.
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
