/*
 * Makes a spinning projectile whose Box2d body flies level at a fixed horizontal speed and drives
 * the actor's position each frame. On a contact, doHit stores the first contact point, and
 * getHitEffect later turns it into a single explosion animation with a sound. doDisappear instead
 * sends the bullet back in a slow falling arc, fades it out and marks it for removal after one
 * second. Touching anything during collision updates also flags it for removal.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.utils.Align;

import lorvinia.configs.GameConfig;
import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.TextureTileSkin;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * 子弹
 */
public class BulletWidget extends TileWidget implements MovableWidget {
	/**
	 * Key of the explosion animation in the "object" set, read by getHitEffect.
	 */
	private String effect = "eff4";
	/**
	 * Horizontal body speed; its sign sets which way the bullet flies.
	 */
	private float speed;
	/**
	 * Contact point of the first hit, kept until getHitEffect uses it and clears it.
	 */
	private Vector2 hitPoint;
	private String path;
	/**
	 * doHit stays true after the first hit, so later contacts are ignored; doDisappear makes
	 * isActive return false.
	 */
	private boolean doHit,doDisappear;

	/**
	 * No tile is passed, so the skin comes from path instead of a map tile.
	 */
	public BulletWidget(String path, float speed) {
		super((TiledMapTile) null);
		this.speed = speed;
		this.path=path;

		// Spins a full turn every half second, forever, whatever the bullet's state.
		RotateByAction rotate = new RotateByAction();
		rotate.setAmount(-360);
		rotate.setDuration(0.5f);
		addAction(Actions.forever(rotate));
	}

	// 初始化皮肤
	@Override
	protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile,MapData data) {
		skin = new TextureTileSkin(path).setDrawAlpha(true);
		// The collision shape is built from this width and height, so it matches the texture.
		setSize(skin.getWidth(), skin.getHeight());
	}

	// 创建刚体
	@Override
	protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile,MapData data)  {
		// 创建碰撞
		collision = new Collision(getWidth(), getHeight());
		body = onCreateBody(collision);
		body.setUserData(this);
		// A pure horizontal velocity; with gravity scale 0 the bullet keeps flying level.
		body.setLinearVelocity(speed,0);

		// The same bullet filter is applied to every fixture, so the whole body follows the bullet
		// collision groups.
		Filter filter=onCreateBodyFilterData();
		if(filter!=null){
			for (Fixture fixture : body.getFixtureList()) {
				fixture.setFilterData(filter);
			}
		}
	}


	@Override
	protected Filter onCreateBodyFilterData() {
		Filter filter=new Filter();
		filter.groupIndex = Box2dFilterData.bulletGroupIndex;//相同分组序号小于0时不参与碰撞运算
		filter.categoryBits = Box2dFilterData.bulletCategoryBits;
		filter.maskBits = Box2dFilterData.bulletMaskBits;
		return filter;
	}

	@Override
	protected Body onCreateBody(Collision collision) {
		Body body=null;
		if(collision.getPolygon()!=null){
			body= Box2dWorld.createPolygonBody(collision.getPolygon(),BodyDef.BodyType.DynamicBody,1,0);
		}
		// Gravity is off, so only the velocity set in onInitCollision moves the body.
		body.setGravityScale(0);
		return body;
	}

	@Override
	public void act(float delta) {
		// The actor follows the body's position each frame before its own actions run.
		if (body!=null) {
			//更新刚体位置
			Vector2 pos=Box2dWorld.metre2pix(body);
			setPosition(pos.x,pos.y);
		}
		super.act(delta);
	}

	//消失
	public final void doDisappear(){
		// Nothing happens if the body was never created, and isActive then stays true.
		if(body!=null){
			doDisappear=true;
			//逃离
			speed=speed>0 ? -100:100;
			//反向减速
			Vector2 v=body.getLinearVelocity();
			// Sends the bullet back at a quarter of its speed and up a little, then half gravity
			// pulls it down; for example v.x = 8 becomes -2 with y = 3.
			body.setLinearVelocity(-v.x/4,3);
			body.setGravityScale(0.5f);
			//执行淡化，并且1秒之后删除
			addAction(Actions.alpha(0.0f,1));
			addAction(Actions.delay(1, new Action() {
				@Override
				public boolean act(float delta) {
					shouldRemove(true);
					return true;
				}
			}));
		}
	}

	//设置击中点
	public final void doHit(Contact contact){
		// Only the first contact is recorded; the doHit flag blocks later ones even after
		// getHitEffect has cleared hitPoint.
		if(hitPoint==null && !doHit){
			doHit=true;

			Vector2 p=contact.getWorldManifold().getPoints()[0];
			// The point is copied before Box2dWorld.metre2pix is applied, so the contact's own
			// point is left unchanged.
			hitPoint=new Vector2(p);
			Box2dWorld.metre2pix(hitPoint);
		}
	}

	//获得子弹爆炸效果
	public final PsdAnimateWidget getHitEffect(){
		// Returns null unless a hit is pending, so each bullet yields at most one effect.
		if(hitPoint!=null){
			//播放子弹爆炸音效
			SoundString.playSound("sounds/bullethit");
			PsdAnimation psd= MapUtil.translate("object", effect);
			// Spreads the total effect time over all frames; for example 0.5 seconds over 10
			// frames gives 0.05 seconds per frame.
			psd.animation.setFrameDuration(GameConfig.ROLE_BULLET_EFFECT/psd.length);
			PsdAnimateWidget animateWidget=new PsdAnimateWidget(psd);
			animateWidget.setPosition(hitPoint.x,hitPoint.y, Align.center);
			// Cleared so that a second call returns null.
			hitPoint=null;
			return animateWidget;
		}
		return null;
	}

	//道具与梯子可以穿过
	@Override
	public boolean isThrough(MovableWidget self,Direction direction){
		// Items and ladders pass through a bullet; all other cases use the base rule.
		if(self instanceof ItemWidget || self instanceof LadderWidget){
			return true;
		}
		return super.isThrough(self,direction);
	}

	//重写接触的处理,接触到任何物体都消失
	@Override
	public void updateCollision(MovableWidget self, TileWidget target, Direction direction, boolean isTouched) {
		// The removal flag follows the touch state of any contact, whatever the target.
		this.shouldRemove(isTouched);
	}

	public final boolean isActive(){
		return !doDisappear;
	}
	
	@Override
	public float getForceX(float delta) {
		// The Box2d body moves the bullet, so it adds no movement force and does not report itself
		// as moving.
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
	public boolean doAction(Rectangle rect){
		return true;
	}
}
