/*
 * Holds an animated tile character that keeps an image name and an on/off flag, both set and read
 * by callers. It implements the movable interface without moving: both forces are zero, isMoving
 * is false, and routing and drift sand are ignored, so it stays where its tile puts it.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;

/**
 * NPC
 */
public class GuideWidget extends AnimationTileWidget implements MovableWidget{
	private String name;
	private boolean on;

	public GuideWidget(TiledMapTile tile) {
		super(tile);
	}

	public final void setImageName(String name){
		this.name=name;
	}
	//获得图片名字
	public final String getImageName(){
		return name;
	}

	public void setOn(boolean on){
		this.on=on;
	}
	public boolean isOn(){
		return on;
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
    public void setRouting(Polyline mainpoly, MapObject routeObj, MapData mapData){


	}
	@Override
	public void setInDriftSand(SandDriftWidget driftSand,boolean isTouched){

	}
}
