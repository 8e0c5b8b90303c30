/*
 * Defines a map obstacle backed by a Box2D body that can be a fixed or route-driven block, a
 * falling stone or a rolling stone, depending on the tile's attributes. onInitAttrMap reads those
 * attributes once, and onCreateBody then makes stones dynamic and everything else kinematic, all
 * starting with no gravity. Each act copies the body position onto the actor and runs the stone
 * logic. Stones drop or roll only once gravity is switched on, and they break through getPieces or
 * doBreak. The widget draws through its own SpriteBatch so it can be clipped to its route area.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import lorvinia.actions.FallingStoneAction;
import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Box2dRoute;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.TextureTileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

public class ObstacleWidget extends AnimationTileWidget implements MovableWidget {
	/**
	 * Velocity along one axis applied each act when there is no route; the other axis keeps the
	 * body's current velocity.
	 */
	private Vector2 force;
	/**
	 * Cooldown flag: while true, hasEvent and updateCollision ignore the tile's event; it is
	 * cleared 0.5 seconds after an event is handled.
	 */
	private boolean eventSwith;

	private boolean rollingStone;
	/**
	 * Distance from the hero, in pixels, within which checkListener starts the stone rolling.
	 */
	private float rollingStoneListenArea;
	/**
	 * Outer trigger distance; checkListener reports true once when the hero first comes within it,
	 * then sets it to -1 so it never matches again.
	 */
	private float rollingStoneListenLength;
	private float rollingStoneGravity;
	private float rollingStoneTorque;
	private Vector2 lastPosition;
	/**
	 * Set once the rolling stone has moved more than 10 pixels in one frame; only after that can a
	 * near-stop break it.
	 */
	private boolean checkRolling;
	private boolean isRolling;

	private boolean fallingStone;
	private float fallingStoneShakeDelay;
	private float fallingStoneDropDelay;
	private float fallingStoneResetDelay;
	private float fallingStoneDropGravity;
	private Array<TextureRegion> breakEffects;
	/**
	 * When true, a broken falling stone returns to orgin after fallingStoneResetDelay; when false,
	 * it is removed.
	 */
	private boolean resetFallingStone;
	/**
	 * First non-zero actor position, captured in positionChanged; resetFallingStone moves the body
	 * back here.
	 */
	private Vector2 orgin;

	private boolean forceDisplayTime;
	private float displayTime;
	private TileAttr event;
	private boolean shouldBreak;

	private MapData mapData;
	private float speed;
	private Box2dRoute route;
	private float routeDelay;
	private boolean clipRoute;
	private Rectangle widgetAreaBounds;


	private boolean isFalling;
	private boolean isBreak;
	private boolean isTouchGround;

	private Rectangle scissorBounds;
	private SpriteBatch spriteBatch;
	
	public ObstacleWidget(TiledMapTile tile) {
		super(tile);
		spriteBatch = new SpriteBatch();
	}
	

	
	/**
	 * 地图数据加载完成
	 */
	@Override
	protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
		// The super call runs first, then mapData is kept for the route and debug drawing.
		super.onInitAttrMap(attrMap, tile, mapData);
		this.mapData = mapData;
		//////////////////////////////////////////////
		TileAttr obstacle = attrMap.getAttr("obstacle");
		// The falling-stone setup runs only when the obstacle attribute has this key; each value
		// falls back to the default shown when it is missing.
		fallingStone = obstacle.has("落石");
		if(fallingStone){
			fallingStoneShakeDelay = obstacle.get("落石.晃动间隔", Float.class, 1.2f);
			fallingStoneDropDelay = obstacle.get("落石.掉落延迟", Float.class, 3.5f);
			fallingStoneResetDelay = obstacle.get("落石.复位延迟", Float.class, 3f);
			fallingStoneDropGravity = obstacle.get("落石.重力", Float.class, 0.3f);
			resetFallingStone = true;
			// Hands the timed behaviour to FallingStoneAction with the shake and drop delays; its
			// callback turns on gravity so the stone starts to fall.
			addAction(new FallingStoneAction(fallingStoneShakeDelay, fallingStoneDropDelay, new Action() {
				@Override
				public boolean act(float d) {
					body.setGravityScale(fallingStoneDropGravity);
					body.setFixedRotation(true);
					isFalling = true;
					return true;
				}
			}));
			// Break fragments are optional; without them, getPieces makes no chips.
			String breakEffect = obstacle.get("落石.碎片", String.class);
			if(breakEffect != null){
				PsdAnimation breakAnimation = MapUtil.translate("object", breakEffect);
				breakEffects = new Array<>(breakAnimation.getKeyFrames());
			}
		}
		/////////////////////////////////////////////
		rollingStone = obstacle.has("滚石");
		if(rollingStone){
			rollingStoneListenArea = obstacle.get("滚石.监听范围", Float.class, 500f);
			// The outer ring is 400 pixels wider than the listen area, so with the defaults, 500
			// becomes 900.
			rollingStoneListenLength = rollingStoneListenArea + 400f;
			rollingStoneTorque = obstacle.get("滚石.角速度", Float.class, 70f);
			rollingStoneGravity = obstacle.get("滚石.重力", Float.class, 0.3f);
			// Keeps act running for rolling stones, so their movement is watched on every frame.
			setActionAlways(true);
		}
		//////////////////////////////////////////////
		event = attrMap.getAttr("event");
		speed = attrMap.get("speed", Float.class, 1f);
		lastPosition = new Vector2();
		//////////////////////////////////////////////
		routeDelay = attrMap.get("routeDelay", Float.class, 0f);
			
		// A clipped route needs both rectangles; widgetAreaBounds is filled from the route box in
		// setRouting and positionChanged.
		if(attrMap.has("clipRoute")){
			clipRoute = true;
			scissorBounds = new Rectangle();
			widgetAreaBounds = new Rectangle();
		}
	}
	@Override
	protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
		super.onInitTileSkin(attrMap, tile, mapData);
		// Stones fade in and out through alpha actions, so a texture skin has to draw with alpha.
		if((fallingStone || rollingStone) 
				&& skin instanceof TextureTileSkin){
			((TextureTileSkin)skin).setDrawAlpha(true);
		}
	}
	
	@Override
	protected Body onCreateBody(Collision collision) {
		Body body = null;
		// Stones get dynamic bodies so that gravity and torque can move them, while other
		// obstacles get kinematic bodies that only the route or force moves. The last argument
		// passed is 1f for stones and 0f for the others.
		if (fallingStone || rollingStone) {
			if (collision.getPolygon() != null) {
				body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1f, 1f);
			} else if (collision.getCircle() != null) {
				body = Box2dWorld.createCircleBody(collision.getCircle(), BodyDef.BodyType.DynamicBody, 1f, 1f);
			}
		} else {
			if (collision.getPolygon() != null) {
				body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.KinematicBody, 1f, 0f);
			} else if (collision.getCircle() != null) {
				body = Box2dWorld.createCircleBody(collision.getCircle(), BodyDef.BodyType.KinematicBody, 1f, 0f);
			}
		}
		// Every body starts with no gravity and no rotation; dropFallingStone, the
		// FallingStoneAction callback and checkListener turn these on later.
		body.setGravityScale(0);
		body.setFixedRotation(true);
		return body;
	}
	
	/**
	 * Set in checkListener when the collision lies within the view bounds, so the break sound
	 * plays only for an obstacle that is in view.
	 */
	boolean playShanzhui;	
	
	/**
	 * Breaks the stone at most once, guarded by isBreak, and adds up to four fragment chips to
	 * target.
	 */
	public final void getPieces(Array<BrickChipWidget> target){
		if(isBreak){
			return;
		}
		isBreak = true;
		if (playShanzhui) {
			SoundUtil.playSound("sounds/shanzhui");
		}
		// Stops the body and turns it off so the broken stone no longer collides while it fades.
		body.setGravityScale(0);
		body.setLinearVelocity(0, 0);
		body.setActive(false);
		//////////////////////////////////////////////
		if(breakEffects != null){
			// Places the chips on a 2x2 grid at 35% and 65% of the width and 15% and 55% of the
			// height. The angular value is -0.8 for the left column and 0.8 for the right, divided
			// by the row index plus one. That gives -0.8 and -0.4 on the left, and 0.8 and 0.4 on
			// the right.
			float[] partWidth = {.35f, .65f};
			float[] partHeight = {.15f,.55f};
			float av = 0.8f;
			int left = 0;
			int i = 0;
			for(float w : partWidth){
				i = 0;
				for(float h : partHeight){
					av = left == 0 ? -0.8f : 0.8f;
					av = av / (i ++ + 1);
					float x = getX() + getWidth() * w;
					float y = getY() + getHeight() * h;
					TextureRegion breakPicture = breakEffects.random();
					BrickChipWidget chip = new BrickChipWidget(breakPicture, 0.4f, 4f, av);
					chip.setPosition(x, y, Align.center);
					target.add(chip);
				}
				left ++;
			}
		}
		//////////////////////////////////////////////
		removeAction(FallingStoneAction.class);
		this.addAction(Actions.alpha(0, 0.5f));
		if (resetFallingStone) {
			// The reset has to wait until the 0.5 second fade has finished and the configured
			// delay has passed.
			addAction(Actions.delay(fallingStoneResetDelay, new Action() {
				@Override
				public boolean act(float delta) {
					resetFallingStone();
					return true;
				}
			}));
		} else {
			shouldRemove(true);
			setStage(null);
		}
	}
	/**
	 * Drops the stone at once, doing the same work as the FallingStoneAction callback.
	 */
	public final void dropFallingStone(){
		body.setGravityScale(fallingStoneDropGravity);
		body.setFixedRotation(true);
		isFalling = true;
	}
	/**
	 * Needs orgin to be set, which positionChanged does once the actor has a non-zero position.
	 */
	private final void resetFallingStone(){
		Box2dWorld.pix2metre(tv2.set(orgin.x, orgin.y));
		if(collision.getCircle() != null){
			// act moves circle bodies by minus half the radius when it copies their position to
			// the actor, so the same half radius is added back here to turn the actor's origin
			// into a body position.
			if(this.getX() != 0 && this.getY() != 0){
				Circle circle = collision.getCircle();
				tv2.add(Box2dWorld.pix2metre(circle.radius / 2), Box2dWorld.pix2metre(circle.radius / 2));
			}
		}
		body.setTransform(tv2, 0f);
		this.addAction(Actions.alpha(1, 0.2f));
		isBreak = false;
		isFalling = false;
		shouldBreak = false;
		body.setGravityScale(0f);
		body.setLinearVelocity(0, 0);
		body.setActive(true);
		// Sets up a new shake and drop cycle, because getPieces removed the previous one.
		addAction(new FallingStoneAction(fallingStoneShakeDelay, fallingStoneDropDelay, new Action() {
			@Override
			public boolean act(float d) {
				body.setGravityScale(fallingStoneDropGravity);
				body.setFixedRotation(true);
				isFalling = true;
				return true;
			}
		}));
	}

	@Override
	protected Filter onCreateBodyFilterData() {
		Filter filter = new Filter();
		filter.groupIndex = Box2dFilterData.obstacleGroupIndex;
		filter.categoryBits = Box2dFilterData.obstacleCategoryBits;
		filter.maskBits = Box2dFilterData.obstacleMaskBits;
		return filter;
	}
	
	@Override
	public void act(float delta) {
		if (body != null) {
			// A route, if present, takes over from force. With force, only one axis is driven: x
			// == 0 sets vertical speed, otherwise y == 0 sets horizontal speed, and when both are
			// non-zero, neither is applied.
			Vector2 currentVelocity = body.getLinearVelocity();
			if (route != null) {
				route.act(delta, this);
			} else if (force != null) {
				if (force.x == 0) {
					body.setLinearVelocity(currentVelocity.x, force.y);
				} else if (force.y == 0) {
					body.setLinearVelocity(force.x, currentVelocity.y);
				}
			}
			Vector2 vector = Box2dWorld.metre2pix(body);
			if(collision != null && collision.getCircle() != null){
				Circle circle = collision.getCircle();
				// Circle bodies are shifted by half the radius and rotate with the body; polygon
				// actors keep their rotation.
				vector.add(-circle.radius / 2, -circle.radius / 2);
				setRotation(body.getAngle() * MathUtils.radiansToDegrees);
			}
			setPosition(vector.x, vector.y);
			// A display time set through setDisplayTime counts down each frame and fades the
			// obstacle out when it passes zero, taking precedence over the rolling check.
			if (forceDisplayTime) {
				displayTime -= delta;
				if (!isBreak && displayTime < 0) {
					isBreak = true;
					doBreak();
				}
			} else if (rollingStone) {
				if(lastPosition == null){
					lastPosition = new Vector2();
				}else if (isRolling && isTouchGround) {
					// Measures the distance moved since the last frame. The stone is first armed
					// by a move of more than 10 pixels, and it breaks once, through doBreak, on a
					// later frame where it moves less than 1 pixel while still on the ground.
					tv2.set(vector.x, vector.y).sub(lastPosition);
					float len = tv2.len();
					if(!checkRolling){
						if(len > 10){
							checkRolling = true;
						}
					}else{
						if(len < 1){
							if(!isBreak){
								isBreak = true;
								doBreak();
							}
						}
					}
				}
				// lastPosition is updated on every frame, even before rolling starts, so the first
				// measured step is not inflated.
				lastPosition.set(vector.x, vector.y);
			}
		}
		super.act(delta);
	}
	/**
	 * Fades out over 0.35 seconds, then marks the widget for removal and takes it off the stage,
	 * which also disposes its own batch.
	 */
	private final void doBreak(){
		addAction(Actions.sequence(Actions.alpha(0, 0.35f), new Action() {
			@Override
			public boolean act(float delta) {
				shouldRemove(true);
				setStage(null);
				return true;
			}
		}));
	}
	@Override
	public boolean isMoving() {
		if(route != null){
			return true;
		}
		return force != null;
	}
	@Override
	public boolean isCollision(Collision collision) {
		// With a clipped route, collisions are tested against the route area instead of the
		// widget's own shape.
		if(clipRoute){
			return collision.isCollision(widgetAreaBounds);
		}
		return super.isCollision(collision);
	}
	public boolean checkClipRoute(Collision collision) {
		if(clipRoute){
			return collision.isCollision(widgetAreaBounds);
		}
		return false;
	}
	@Override
	public boolean hasEvent(MovableWidget roleWidget, Direction direction) {
		// Bullets never trigger the event, roles trigger it only from the bottom direction, and
		// other widgets on a clipped route trigger it by overlapping the route area. Everything
		// else depends on having an event that is not in cooldown.
		if (roleWidget instanceof BulletWidget) {
			return false;
		}
		if (roleWidget instanceof RoleWidget) {
			if(direction == Direction.bottom){
				return true;
			}
			return false;
		}
		if(clipRoute){
			Collision collision = roleWidget.getCollision();
			return collision.isCollision(widgetAreaBounds);
		}
		return event != null && !eventSwith;
	}
	@Override
	public void updateCollision(MovableWidget clientWidget, TileWidget attachedWidget, Direction direction, boolean begin) {
		if(body == null){
			return;
		}
		// Inactive bodies, missing events and the 0.5 second cooldown all stop event handling.
		if (!body.isActive() || event == null || eventSwith){
			return;
		}
		Body clientBody = ((TileWidget) clientWidget).getBody();
		boolean handle = false;
		if (event.has("trampoline")) {
			clientWidget.getCollision().getBoundary(tempRect);
			getCollision().getBoundary(tempRect2);
			Vector2 velocity = clientBody.getLinearVelocity();
			float centerX = tempRect.x + tempRect.width/2;
			// The bounce applies only when the client's horizontal centre lies within this
			// obstacle's bounds, and the client is moving down with its bottom above this
			// obstacle's vertical middle.
			boolean overTrampoline = centerX >= tempRect2.x && centerX <= tempRect2.x + tempRect2.width;
			float bottom = tempRect.y;
			boolean falling = velocity.y < 0 && bottom > tempRect2.y + tempRect2.height/2;
			if (overTrampoline && falling) {
				if (clientWidget instanceof RoleWidget) {
					RoleWidget roleWidget = (RoleWidget) clientWidget;
					// The impulse defaults to 0 when the force key is missing; the role also gets
					// a jump count of 2.
					int imp = event.get("trampoline.force", Integer.class, 0);
					roleWidget.setJumpIpulse(imp);
					roleWidget.setJumpCount(2);
					SoundString.playSound("sounds/collisionSpring");
					handle = true;
				}
				if (event.has("playfs")) {
					int loop = event.get("playfs.loop", Integer.class, -1);
					play(loop);
					handle = true;
				}
			}
		}
		if (event.has("hurt")) {
			if (clientWidget instanceof RoleWidget) {
				RoleWidget roleWidget = (RoleWidget) clientWidget;
				boolean impacted = roleWidget.hurtBy(this);
				if(impacted){
					SoundString.playSound("sounds/gear");
					handle = true;
				}
			}
			if (event.has("playfs")) {
				int loop = event.get("playfs.loop", Integer.class, -1);
				play(loop);
				handle = true;
			}
		}
		// Any handled event starts the cooldown, so one contact cannot fire again and again across
		// consecutive frames.
		if (handle) {
			eventSwith = true;
			addAction(Actions.delay(0.5f, new Action() {
				@Override
				public boolean act(float delta) {
					eventSwith = false;
					return true;
				}
			}));
		}
	}
	
	@Override
	public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {
		// The route is created with the speed and routeDelay read in onInitAttrMap, so that method
		// has to run first.
		route = new Box2dRoute(polyline, mapObject, mapData, speed, routeDelay);
		if(clipRoute && route != null){
			route.getRouteBox(viewBounds, widgetAreaBounds, mapData);
		}
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();
		// Moves made through moveBy skip the route box update; other position changes recompute
		// the clipping area.
		if(!moveBy && clipRoute && route != null){
			route.getRouteBox(viewBounds, widgetAreaBounds, mapData);
		}
		if(orgin == null){
			if(getX() != 0 || getY() != 0){
				orgin = new Vector2(getX(), getY());
			}
		}
	}

	@Override
	public void setStage(Stage stage) {
		super.setStage(stage);
		// the own batch lives while the obstacle is on a stage
		if (stage == null && spriteBatch != null) {
			spriteBatch.dispose();
			spriteBatch = null;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Ends the stage's batch and draws with a separate batch that uses the same projection and
		// transform, because scissors have to wrap a flush of their own. The stage batch is begun
		// again on every path.
		batch.end();
		
		if (spriteBatch == null)
			spriteBatch = new SpriteBatch();
		spriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
		spriteBatch.setTransformMatrix(batch.getTransformMatrix());
		spriteBatch.begin();
		if(clipRoute){
			getStage().calculateScissors(widgetAreaBounds, scissorBounds);
			// pushScissors returns false for an empty clip area, and in that case nothing is
			// drawn.
			if (ScissorStack.pushScissors(scissorBounds)) {
				super.draw(spriteBatch, parentAlpha);
				spriteBatch.end();
				ScissorStack.popScissors();
				batch.begin();
			} else {
				spriteBatch.end();
				batch.begin();
			}
		}else{
			super.draw(spriteBatch, parentAlpha);
			spriteBatch.end();
			batch.begin();
		}
	}

	@Override
	protected void onDrawDebug(Batch batch, float parentAlpha) {
		super.onDrawDebug(batch, parentAlpha);
		if(DebugUtils.debug){
			if(route != null && route.getPolyline() != null){
				// Draws the route polyline, and a one-tile box at the route target, only when
				// debug mode is on.
				tempRect.setSize(mapData.getTileWidth(), mapData.getTileHeight());
				DebugUtils.draw(batch, route.getPolyline(), Color.WHITE);
				if(route.getTo() != null){
					tempRect.setSize(mapData.getTileWidth(), mapData.getTileHeight());
					tempRect.setPosition(route.getTo().x,  route.getTo().y);
					DebugUtils.draw(batch, tempRect, Color.WHITE);
				}
			}
		}
	}
	
	
	

	/**
	 * Returns true only once, the first time the hero comes within the outer ring. When the hero
	 * is outside the ring, the call goes on to the area check below, which starts rolling with the
	 * configured gravity, torque and sound. With the defaults, that means 900 pixels for the
	 * signal and 500 for rolling.
	 */
	public boolean checkListener(RoleWidget hero, Rectangle viewBounds) {
		if(viewBounds != null){
			playShanzhui = getCollision().isCollision(viewBounds);
		}
		if (rollingStone){
			if(!isRolling){
				tv2.set(getX(Align.center), getY(Align.center));
				tv2.sub(hero.getX(Align.center), hero.getY(Align.center));
				float len = tv2.len();
				if(len <= rollingStoneListenLength){
					rollingStoneListenLength = -1;
					return true;
				}
				if (len <= rollingStoneListenArea) {
					body.setGravityScale(rollingStoneGravity);
					body.setFixedRotation(false);
					body.applyTorque(rollingStoneTorque, true);
					isRolling = true;
					SoundUtil.playSound("sounds/gundong");
				}
			}
		}
		return false;
	}

	public void setRollingStoneListenArea(float rollingStoneListenArea) {
		this.rollingStoneListenArea = rollingStoneListenArea;
		// This setter makes the outer ring 300 pixels wider, while onInitAttrMap uses 400.
		this.rollingStoneListenLength = rollingStoneListenArea + 300f;
	}

	public void setRollingStoneTorque(float rollingStoneTorque) {
		this.rollingStoneTorque = rollingStoneTorque;
	}


	@Override
	public boolean doAction(Rectangle viewBounds) {
		// Routed obstacles and stones always act, whether or not they are within the view bounds.
		if(route != null || fallingStone || rollingStone){
			return true;
		}
		return super.doAction(viewBounds);
	}

	@Override
	public float getForceX(float delta) {
		return 0;
	}

	@Override
	public float getForceY(float delta) {
		return 0f;
	}

	@Override
	public boolean isThrough(MovableWidget widget, Direction direction) {
		return true;
	}

	public boolean isClipRoute() {
		return clipRoute;
	}
	public boolean isShouldBreak() {
		return shouldBreak;
	}

	public void setShouldBreak(boolean shouldBreak) {
		this.shouldBreak = shouldBreak;
	}

	public boolean isRolling() {
		return isRolling;
	}

	public boolean isRollingStone() {
		return rollingStone;
	}

	public boolean isFallingStone() {
		return fallingStone;
	}

	public boolean isFalling() {
		return isFalling;
	}

	public boolean isBreak() {
		return isBreak;
	}

	public boolean isTouchGround() {
		return isTouchGround;
	}

	public void setTouchGround(boolean isTouchGround) {
		this.isTouchGround = isTouchGround;
	}
	/**
	 * Removes only the first action whose class exactly matches the given class; subclasses do not
	 * match.
	 */
	private final void removeAction(Class<?> claz){
		Array<Action> actions = getActions();
		for(int i = 0; i < actions.size; i ++){
			Action action = actions.get(i);
			if(action.getClass().equals(claz)){
				actions.removeIndex(i);
				break;
			}
		}
	}
	@Override
	public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean inrange) {
	}

	public void setResetFallingStone(boolean resetFallingStone) {
		this.resetFallingStone = resetFallingStone;
	}

	/**
	 * Switches act over to the countdown, which replaces the rolling check from then on.
	 */
	public void setDisplayTime(float displayTime) {
		this.forceDisplayTime = true;
		this.displayTime = displayTime;
	}

}
