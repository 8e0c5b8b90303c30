/*
 * Makes a looping animated diamond with a dynamic Box2d body that uses the item collision filter.
 * dropAndMoveTo sets a target widget and throws the body upward. Once gravity turns it downward,
 * act stops the body and hands it to a Box2dPointLeader that pulls it toward the target body every
 * frame. The isNew flag marks whether the diamond is appearing for the first time.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Box2dPointLeader;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.tiles.skins.AnimateArrayTileSkin;
import lorvinia.utils.PsdAnimationArray;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * 钻石
 */
public class DiamondWidget extends AnimationTileWidget implements MovableWidget {
	/**
	 * Target widget whose body the diamond is led to; it must be set by dropAndMoveTo before the
	 * body starts falling.
	 */
	private TileWidget moveTo;
	/**
	 * Stays null until the diamond starts falling; act drives it after that.
	 */
	private Box2dPointLeader pointLeader;
	public boolean isNew=true;//是否第一次登场

	public DiamondWidget(PsdAnimationArray aniArray, float srcX, float srcY, float destX) {
		// There is no map tile, so the skin, collision and body are all built here.
		super((TiledMapTile) null);

		aniArray.setPlayMode(Animation.PlayMode.LOOP);
		skin = new AnimateArrayTileSkin(aniArray.setDuration(0.55f));
		collision = new Collision(skin.getWidth(), skin.getHeight());

		body = onCreateBody(collision);
		//设置刚体数据
		body.setUserData(this);

		Filter filter=onCreateBodyFilterData();
		if(filter!=null){
			for (Fixture fixture : body.getFixtureList()) {
				fixture.setFilterData(filter);
			}
		}
		setSize(skin.getWidth(), skin.getHeight());
	}

	@Override
	protected Body onCreateBody(Collision collision) {
		Body body=null;
		if(collision.getPolygon()!=null){
			// Density 1.
			body= Box2dWorld.createPolygonBody(collision.getPolygon(),BodyDef.BodyType.DynamicBody,1,16);
		}
		// Reduced gravity slows both the rise and the fall after the upward throw; fixed rotation
		// keeps the diamond upright.
		body.setGravityScale(0.45f);
		body.setFixedRotation(true);
		return body;
	}
	@Override
	protected Filter onCreateBodyFilterData() {
		Filter filter=new Filter();
		filter.groupIndex = Box2dFilterData.itemGroupIndex;//相同分组序号小于0时不参与碰撞运算
		filter.categoryBits = Box2dFilterData.itemCategoryBits;
		filter.maskBits = Box2dFilterData.itemMaskBits;
		return filter;
	}

	@Override
	public void act(float delta) {
		if(body!=null){
			//更新刚体位置
			Vector2 pos=Box2dWorld.metre2pix(body);
			setPosition(pos.x,pos.y);

			//控制下落
			if(pointLeader==null && body.getLinearVelocity().y<0){
				body.setLinearVelocity(0,0);
				pointLeader=new Box2dPointLeader(moveTo.getBody(),body,10f);
			}else if(pointLeader!=null){
				pointLeader.act(delta);
			}
		}
		super.act(delta);
	}
	public void setNew(boolean isNew){
		this.isNew=isNew;
	}

	public boolean isNew(){
		return isNew;
	}

	/**
	 * Sets the target first, because act reads moveTo as soon as the upward speed has become
	 * negative.
	 */
	public void dropAndMoveTo(TileWidget moveTo){
		this.moveTo = moveTo;
		body.setLinearVelocity(0,7);
	}
	
	@Override
	public boolean doAction(Rectangle rect){
		return true;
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
	
	@Override
	public void updateCollision(MovableWidget self, TileWidget target, Direction direction, boolean isTouched) {

	}
}
