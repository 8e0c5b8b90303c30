/*
 * Runs the player character: a Box2D dynamic body moves it, and each frame the actor is placed
 * where the body is. Controller calls (moveLeft, moveRight, jump) store a horizontal speed in
 * horizontalSwitch and set the body's velocity. act then re-applies that speed every frame, copies
 * the body position to the actor and picks an animation. Item pickups start timer actions whose
 * runnables undo the effect. Growing plays a scale action and then rebuilds the body at the new
 * size. The magnet and moves switches carry a rectangle and a position trail as their tags.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.LinkedList;

import lorvinia.actions.RoleBlinkAction;
import lorvinia.actions.RoleGrowUpTimerCounter;
import lorvinia.actions.RoleHurtAction;
import lorvinia.actions.RoleInvincibleTimerCounter;
import lorvinia.actions.RoleJumpingTimerCounter;
import lorvinia.actions.RoleMagnetTimerCounter;
import lorvinia.actions.RoleSpeedTimerCounter;
import lorvinia.actions.TimerCounter;
import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.models.RoleController;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.listeners.OnRoleListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.Switch;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.layers.LogicLayerWidget;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.pages.widgets.tiles.skins.PsdAnimationTileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Keeps its own gameplay counters (gold, diamond, life, bullets, game time) and reports every
 * change to the OnRoleListener it was built with.
 */
public class RoleWidget extends TileWidget implements MovableWidget, RoleController {
    private final static String IDLE = "idle";
    private final static String FALL = "fall";
    private final static String RUN = "run";
    private final static String JUMP1 = "jump1";
    private final static String JUMP2 = "jump2";
    private final static String DEATH = "death";

    /**
     * Base upward velocity for a jump, read from the tile's "jumping" attribute, with
     * GameConfig.JUMP_IMPULSE as the default.
     */
    private float jumping;
    /**
     * Last vertical velocity passed to setJumpIpulse. It is zeroed on a head collision and set to
     * 200 on death, and getJumpIpulse exposes it.
     */
    private float jumpIpulse;
    /**
     * Vertical velocity used by the no-argument setJumpIpulse, read from the "player" attribute's
     * monsterSpring.val.
     */
    private float monsterSpring;
    /**
     * Extra jump velocity from a jump-shoe pickup. It stays above zero only while its timer runs
     * and is added to jumping in jump().
     */
    public float jumpingIncrement;
    /**
     * Extra horizontal speed from a run-shoe pickup. updateMovingVelocity adds it to the magnitude
     * of the x velocity while its timer runs.
     */
    public float speedIncrement;
    /**
     * On exactly when the requested horizontal speed is non-zero. The Float tag holds that signed
     * speed, and updateMovingVelocity reads it back every frame.
     */
    private Switch horizontalSwitch = new Switch().setTag(0f);
    /**
     * Jumps allowed before jumpCountUpdate is reset; 2 allows one extra jump in the air.
     */
    private int jumpCount = 2;
    /**
     * Jumps used since the last reset. A value of 1 plays JUMP1, 2 plays JUMP2, and anything else
     * plays FALL.
     */
    private int jumpCountUpdate;

    private OnRoleListener roleListener;
    private int gold;
    private int diamond;
    private int life;
    private float gameTime;

    private Direction face = Direction.right;
    /**
     * Distinct objects currently touching the role. While it is empty, act counts frames toward
     * the floating state.
     */
    private Array<Object> contacts = new Array<>(10);
    private LogicLayerWidget collisionLayerWidget;

    private String bullet;
    private float bulletSpeed;
    private int bulletCount;
    private int maxBulletCount;

    /**
     * Consecutive act frames with no contacts; it is reset to 0 whenever contacts is non-empty.
     */
    int floatingFrame;
    /**
     * Becomes true after more than 6 contact-free frames, so a brief loss of contact does not
     * count as being airborne.
     */
    private boolean floating;

    /**
     * True while the hurt action runs, so hurtBy ignores further hits until playHurt's runnable
     * clears it.
     */
    private boolean unbeatable;
    private boolean isDeath;
    boolean isGrowUp;

    /**
     * Latches after the body has been moved to the actor's position once. After that,
     * positionChanged no longer pushes actor positions into the body, and setDeath clears the
     * latch again.
     */
    private boolean moveBody;
    /**
     * Set by resetJumpCount on a landing after floating, and cleared by the first isPlayJumpEffect
     * call that reads it.
     */
    private boolean playJumpEffect;

    /**
     * On while a magnet pickup is active. Its tag is a Rectangle, 600 by 600 at first and then
     * resized to twice the magnet radius, kept centred on the role.
     */
    private Switch magnet;
    private AnimateTileSkin magnetSkin;

    /**
     * On while a speed or jump buff is active. Its tag is a LinkedList of past positions, newest
     * first, which draw renders as a trail.
     */
    private Switch moves;
    private Collision moveCollision;
    /**
     * Seconds gathered since the last trail sample was taken.
     */
    private float moveDelay;

    /**
     * Skin scale at load time. Shrinking returns to it, and onCreateBody is given scale /
     * defaultScale so the body is sized relative to it.
     */
    private float defaultScale;

    private boolean invincible;

    /**
     * Reused vector returned by getKillPoint; callers get the same instance every time.
     */
    private Vector2 killPoint;
    /**
     * True for 0.2 s after a jump so that updateAnimation does not replace the jump animation with
     * idle or run.
     */
    private boolean jumpProtecting;
    /**
     * True from begin to end of the grow or shrink scale action. While set, it blocks jumps and
     * bullets and turns horizontal input into a stop.
     */
    boolean isPlayingGrowUp;

    /**
     * Height in metres of the body polygon's bounding box, recomputed whenever the body is
     * rebuilt; isHeadPoint tests against it.
     */
    private float bodyHeight;

    float vx;
    float vy;

    /**
     * Static reference set by the constructor, so it points at the most recently created role.
     */
    public static RoleWidget role;

    /**
     * Bullets start full, because bulletCount and maxBulletCount both come from Config.BULLET.
     * Lives come from Config.LIFE.
     */
    public RoleWidget(TiledMapTile tile, LogicLayerWidget collisionLayerWidget, OnRoleListener roleListener) {
        super(tile);
        this.collisionLayerWidget = collisionLayerWidget;
        this.roleListener = roleListener;
        bulletCount = Config.BULLET.getVal();
        maxBulletCount = Config.BULLET.getVal();
        life = Config.LIFE.getVal();

        // The magnet starts off; this rectangle is only a placeholder until a magnet pickup sets
        // its real size.
        this.magnet = new Switch().setTag(new Rectangle(0, 0, 600, 600));

        this.moves = new Switch().setTag(new LinkedList<Vector2>());

        // Assigning to the static field through this makes any later RoleWidget replace the shared
        // reference.
        this.role = this;
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // 跳动
        jumping = attrMap.get("jumping", Float.class, GameConfig.JUMP_IMPULSE);
        // These three settings come from the "player" sub-attribute, and each GameConfig value is
        // used when its key is absent.
        monsterSpring = attrMap.getAttr("player").get("monsterSpring.val", Float.class, GameConfig.KILL_MONSTER_JUMP_IMPULSE);
        bullet = attrMap.getAttr("player").get("bullet.path", String.class, GameConfig.BULLET_SKIN);
        bulletSpeed = attrMap.getAttr("player").get("bullet.speed", Float.class, GameConfig.BULLET_SPEED);
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // The superclass builds collision first; the origin, polygon and body below all depend on
        // it.
        super.onInitCollision(attrMap, tile, map);
        collision.getBoundary(tempRect);
        // The origin sits at the bottom centre, so scale actions grow the sprite up from the feet
        // and draw can anchor the skin at getX() + getOriginX().
        this.setOrigin(tempRect.width / 2, 0);
        killPoint = new Vector2();

        Polygon polygon = collision.getPolygon();
        polygon.translate(collision.getOffset().x, collision.getOffset().y);
        // Passing -1 skips the scaling branch in onCreateBody, so the first body has the polygon's
        // own size.
        onCreateBody(collision, -1);
        // The normal gravity scale is saved here so that setInDriftSand and updateMovingVelocity
        // can restore it after sand changes it.
        gravity = body.getGravityScale() ;
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // Role animations come from the "skins"/"role" set, looping at ROLE_FRAME by default. The
        // two jump animations get their own durations and play once.
        PsdAnimationArray psaArray = MapUtil.translateArray("skins", "role");
        psaArray.setDuration(GameConfig.ROLE_FRAME).setPlayMode(Animation.PlayMode.LOOP);
        psaArray.set(JUMP1, GameConfig.ROLE_JUMP1, Animation.PlayMode.NORMAL);
        psaArray.set(JUMP2, GameConfig.Role_JUMP2, Animation.PlayMode.NORMAL);
        PsdAnimationTileSkin skin = new PsdAnimationTileSkin(psaArray);
        skin.setScale(GameConfig.ROLE_SKIN_SCALE);
        this.skin = skin;

        // The actor scale is set equal to the skin scale, so the ScaleToAction in playScaleTo
        // starts from the size actually drawn.
        defaultScale = skin.getScale();
        setScale(defaultScale);

        // The skin field must already be assigned here, because playIdle casts getSkin().
        playIdle();

        //[magnet]
        PsdAnimation psAnimation = MapUtil.translate("skins", "effect");
        // The magnet effect loops every half second; act advances it only while the magnet is on.
        psAnimation.setDuration(0.5f);
        psAnimation.animation.setPlayMode(Animation.PlayMode.LOOP);
        magnetSkin = new AnimateTileSkin(psAnimation);
    }

    /**
     * Builds the role's dynamic body from the collision polygon.
     *
     * @param collision source of the body shape
     * @param scale     polygon scale, applied only when greater than 0
     */
    protected Body onCreateBody(Collision collision, float scale) {
        // The bounding rectangle is taken before the position is reset, and its width supplies the
        // origin used for scaling.
        Polygon polygon = collision.getPolygon();
        Rectangle rect = polygon.getBoundingRectangle();
        // The position is reset before the offset is applied, so the offset is never added twice
        // across rebuilds.
        polygon.setPosition(0, 0);
        polygon.translate(collision.getOffset().x, collision.getOffset().y);

        // Scaling is about the bottom centre. For example, a grown scale of 0.75 against a default
        // of 0.5 arrives here as 1.5, so the body widens about its middle and grows upward.
        if (scale > 0) {
            polygon.setOrigin(rect.width / 2, 0);
            polygon.setScale(scale, scale);
        }

        body = Box2dWorld.createPolygonBody(polygon, BodyDef.BodyType.DynamicBody, 1, 0.1f);
        // Bullet mode enables continuous collision, so a fast-moving role is less likely to pass
        // through thin tiles.
        body.setBullet(true);
        body.setGravityScale(GameConfig.Role_gravity);
        body.setUserData(this);

        // The height is measured after scaling, so the head test follows the role's current size.
        bodyHeight = Box2dWorld.pix2metre(polygon.getBoundingRectangle().height);

        // Every fixture gets the role's group, category and mask bits, which decide what the role
        // collides with.
        Filter filter = new Filter();
        filter.groupIndex = Box2dFilterData.roleGroupIndex;
        filter.categoryBits = Box2dFilterData.roleCategoryBits;
        filter.maskBits = Box2dFilterData.roleMaskBits;
        for (Fixture f : body.getFixtureList())
            f.setFilterData(filter);

        return body;
    }

    /**
     * sand drift status
     *
     * @param widget mover
     * @param floating true is in drift ,other revert
     */
    @Override
    public void setInDriftSand(SandDriftWidget widget, boolean floating) {
        // The drift force is taken from the widget on both entry and exit; updateMovingVelocity
        // uses it while any drift remains.
        driftForce = widget.getDriftForce();
        if (floating) {
            // On entry, the widget's gravity replaces the role's and vertical speed is zeroed, so
            // the role enters the sand without its fall speed. Jumps are also reset.
            body.setGravityScale(widget.getGravityForce());
            Vector2 lv = body.getLinearVelocity();
            body.setLinearVelocity(lv.x, 0);
            resetJumpCount();
            sandDrifts.add(widget);
        } else {
            // On exit, the gravity saved in onInitCollision comes back, and one matching entry is
            // removed from sandDrifts.
            body.setGravityScale(gravity);
            sandDrifts.removeValue(widget, false);
        }
    }

    /**
     * Moves the actor and the body together and stops the body, so the next updatePosition does
     * not pull the actor back.
     */
    public final void forcePosition(float x, float y) {
        this.setPosition(x, y);
        if (body != null) {
            // tv2 is passed to setTransform after pix2metre, because the body works in metres
            // while the actor works in pixels.
            Box2dWorld.pix2metre(tv2.set(this.getX(), this.getY()));
            body.setTransform(tv2, 0);
            body.setLinearVelocity(0, 0);
        }
    }

    @Override
    protected void positionChanged() {
        // Unless the superclass's moveBy is set, the collision box follows the actor, truncated to
        // whole pixels.
        if (!moveBy && collision != null)
            collision.setPosition((int) getX(), (int) getY());

        // viewBounds is created on first use, because this can run before anything else sets it.
        if (viewBounds == null) viewBounds = new Rectangle();
        viewBounds.setPosition((int) getX(), (int) getY());

        // The body is placed only once, on the first move to positive coordinates. From then on,
        // updatePosition copies the body to the actor, not the other way round.
        if (!moveBody && getX() > 0 && getY() > 0 && body != null) {
            Box2dWorld.pix2metre(tv2.set(this.getX(), this.getY()));
            body.setTransform(tv2, 0);
            moveBody = true;
        }

        // Keeps the magnet area centred on the collision box as the role moves.
        if (magnet.isOn()) {
            Rectangle magnetRect = magnet.getTag();
            collision.getBoundary(tempRect);
            magnetRect.setCenter(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2);
        }
    }

    /**
     * Compares against the skin's current play key, which lets updateAnimation avoid restarting an
     * animation that is already playing.
     */
    private final boolean isPlaying(String key) {
        return key.equals(((PsdAnimationTileSkin) getSkin()).getPlayKey());
    }

    /**
     * Fires only when alive, not mid-grow and with at least one bullet. Otherwise it returns null
     * and nothing changes.
     */
    public final BulletWidget launchBullet() {
        if (!isDeath && !isPlayingGrowUp && bulletCount > 0) {
            SoundString.playSound("sounds/biu");

            bulletCount--;
            BulletWidget bulletWidget;
            getCollision().getBoundary(tempRect);
            // The bullet's speed sign follows the facing direction.
            bulletWidget = new BulletWidget(bullet, face == Direction.right ? bulletSpeed : -bulletSpeed);
            // The spawn point drops further when grown. For example, a box at y 100 with height 80
            // fires at 100 + 40 - 10 = 130, or at 110 when grown.
            float offset = isGrowUp ? -30 : -10;

            if (this.getFace() == Direction.right)
                bulletWidget.setPosition(tempRect.x + 20, tempRect.y + tempRect.height / 2 + offset, Align.center);
            else
                bulletWidget.setPosition(tempRect.x - 30, tempRect.y + tempRect.height / 2 + offset, Align.center);

            // The bullet has no map tile or data, so it is initialised with nulls before being
            // added to the layer.
            bulletWidget.initMapAttrs(null, null, null);
            collisionLayerWidget.addBullet(bulletWidget);
            roleListener.onUpdateBullet();
            return bulletWidget;
        }

        return null;
    }

    public final void pickUpItem(GoldWidget widget) {
        // The isNew flag makes repeated contacts with the same coin count only once.
        if (widget.isNew) {
            SoundString.playSound("sounds/getCoin02");
            widget.setNew(false);
            gold++;

            roleListener.onUpdateGold();
        }
    }

    public final void pickUpItem(DiamondWidget widget) {
        // Same one-time guard as for gold, applied to diamonds.
        if (widget.isNew) {
            SoundString.playSound("sounds/getCoin02");
            widget.setNew(false);
            diamond++;

            roleListener.onUpdateDiamond();
        }
    }

    public final void pickUpItem(ItemWidget widget) {
        // The item is deactivated first. Only the first matching branch below takes effect, in the
        // order grow, chest, gold, diamond, bullet, speed, jump, time, invincible, life, magnet,
        // fall.
        widget.setActive(false);
        if (widget.growUp) {
            SoundString.playSound("sounds/getGravity");
            // Growth is undone by the timer runnable. Picking up another grow item replaces the
            // running counter, which restarts the duration.
            growUp(true, widget.growUpScale);
            timerCounter(RoleGrowUpTimerCounter.class, widget.growUpDuration, new Runnable() {
                @Override
                public void run() {
                    // Shrinking back to defaultScale when the timer ends.
                    growUp(false, defaultScale);
                }
            });
        } else if (widget.chest) {
            SoundString.playSound("sounds/getTreasureChest");
        } else if (widget.gold > 0) {
            SoundString.playSound("sounds/getCoin02");
            this.gold += widget.gold;
            roleListener.onUpdateGold();
        } else if (widget.diamond > 0) {
            SoundString.playSound("sounds/getDiamond");
            this.diamond += widget.diamond;
            roleListener.onUpdateDiamond();
        } else if (widget.bullet > 0) {
            SoundString.playSound("sounds/getBullet");
            // The check runs before the addition, so a count of 4 with a maximum of 5 and a pickup
            // of 3 ends at 7. A count already at the maximum gains nothing.
            if (bulletCount < maxBulletCount) bulletCount += widget.bullet;
            roleListener.onUpdateBullet();
        } else if (widget.speed > 0) {
            SoundString.playSound("sounds/getRunShoe");
            // Turning moves on starts trail sampling in draw; the runnable below stops it.
            moves.set(true);
            speedIncrement = widget.speed;
            timerCounter(RoleSpeedTimerCounter.class, widget.speedDuration, new Runnable() {
                @Override
                public void run() {
                    speedIncrement = 0;
                    // Here speedIncrement is already 0, so this tests whether the jump buff has
                    // also ended before the trail is stopped and cleared.
                    if (jumpingIncrement == speedIncrement) {
                        moves.set(false);
                        ((LinkedList) moves.getTag()).clear();
                    }
                }
            });
        } else if (widget.jumping > 0) {
            SoundString.playSound("sounds/getJumpShoe");
            moves.set(true);
            jumpingIncrement = widget.jumping;
            timerCounter(RoleJumpingTimerCounter.class, widget.jumpingDuration, new Runnable() {
                @Override
                public void run() {
                    jumpingIncrement = 0;
                    // Mirror of the speed timer: the trail stops only once the speed buff is also
                    // zero.
                    if (jumpingIncrement == speedIncrement) {
                        moves.set(false);
                        ((LinkedList) moves.getTag()).clear();
                    }
                }
            });
        } else if (widget.time > 0) {
            SoundString.playSound("sounds/getTime");
            this.gameTime += widget.time;
            roleListener.onUpdateTime();
        } else if (widget.invincible > 0) {
            SoundString.playSound("sounds/getNiubility");
            invincible = true;
            timerCounter(RoleInvincibleTimerCounter.class, widget.invincible, new Runnable() {
                @Override
                public void run() {
                    invincible = false;
                    // Resetting the colour removes any tint left on the actor once invincibility
                    // ends.
                    setColor(1, 1, 1, 1);
                }
            });
        } else if (widget.life > 0) {
            SoundString.playSound("sounds/getLife");
            life++;
            roleListener.onUpdateLife(false);
        } else if (widget.magnet > 0) {
            SoundString.playSound("sounds/getMagnet");
            SoundString.playMusic("sounds/magnet");
            magnet.set(true);
            Rectangle magnetRect = magnet.getTag();
            // The magnet area becomes a square of side twice the radius, centred on the role at
            // once; positionChanged then keeps it centred.
            magnetRect.setSize(widget.magnetRadius * 2, widget.magnetRadius * 2);
            collision.getBoundary(tempRect);
            magnetRect.setCenter(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2);
            timerCounter(RoleMagnetTimerCounter.class, widget.magnet, new Runnable() {
                @Override
                public void run() {
                    // The looping magnet music started above is stopped when the timer ends.
                    SoundString.stopMusic("sounds/magnet");
                    magnet.set(false);
                }
            });
        } else if (widget.fall) {
            SoundString.playSound("sounds/getGravity");
        }
    }

    private final void playScaleTo(boolean growUp, float scale) {
        if (growUp)
            SoundUtil.playSound("sounds/da");
        else
            SoundUtil.playSound("sounds/xiao");

        // Animates the actor scale. Each step copies the actor's X scale to the skin, and the body
        // is only rebuilt once, at the end.
        ScaleToAction scaleAction = new ScaleToAction() {
            @Override
            protected void begin() {
                super.begin();
                // Set at begin, so jumps, bullets and movement input are held for the whole
                // one-second bounce.
                isPlayingGrowUp = true;
            }

            @Override
            protected void update(float percent) {
                super.update(percent);
                ((PsdAnimationTileSkin) getSkin()).setScale(getScaleX());
            }

            @Override
            protected void end() {
                super.end();
                isPlayingGrowUp = false;
                // scaleBody sets isGrowUp only here, so until the action ends, growUp still sees
                // the old size.
                scaleBody(growUp, scale);
            }
        };
        scaleAction.setInterpolation(Interpolation.bounce);
        scaleAction.setScale(scale);
        scaleAction.setDuration(1);
        addAction(scaleAction);
    }

    private final void growUp(boolean growUp, float scale) {
        // Does nothing when the target size equals isGrowUp. For example, a hit during an
        // unfinished grow sees isGrowUp false, and growUp(false) is skipped.
        if (isGrowUp != growUp) {
            playScaleTo(growUp, scale);
            // A moving role gets the speed for its new size in the same direction; a stopped role
            // stays stopped.
            if (horizontalSwitch.isOn()) {
                if (horizontalSwitch.getFloat() < 0) {
                    if (growUp)
                        setLinearVelocityX(-GameConfig.ROLE_SPEED_GROW_UP);
                    else
                        setLinearVelocityX(-GameConfig.ROLE_SPEED);
                } else if (horizontalSwitch.getFloat() > 0) {
                    if (growUp)
                        setLinearVelocityX(GameConfig.ROLE_SPEED_GROW_UP);
                    else
                        setLinearVelocityX(GameConfig.ROLE_SPEED);
                }
            }
        }
    }

    private final void scaleBody(boolean growUp, float scale) {
        ((PsdAnimationTileSkin) getSkin()).setScale(scale);

        // Position and velocity are read before the body is destroyed, so the new body can carry
        // on from the same place and speed.
        Vector2 position = this.body.getPosition();
        Vector2 linearVelocity = this.body.getLinearVelocity();

        Box2dWorld.destroyNow(this.body);

        // The polygon is scaled relative to the load-time scale, so a shrink back to defaultScale
        // gives factor 1.
        this.body = onCreateBody(this.collision, scale / defaultScale);

        this.body.setTransform(position, 0);
        this.body.setLinearVelocity(linearVelocity);

        isGrowUp = growUp;
    }

    public final boolean hurtBy(MovableWidget monster) {
        // Returns false and changes nothing while invincible or still blinking from the last hit.
        if (invincible || unbeatable) return false;

        // A grown role loses its growth instead of a life; playHurt runs in both cases.
        if (isGrowUp) {
            growUp(false, defaultScale);
        } else {
            SoundString.playSound("sounds/playerHurt");
            life--;
            roleListener.onUpdateLife(false);
        }

        playHurt();

        return true;
    }

    private float driftForce;
    private float gravity;
    /**
     * 正在漂浮的沙漠
     */
    Array<SandDriftWidget> sandDrifts = new Array<>(2);

    /**
     * Existing blink and hurt actions are removed first, so a new hit restarts the blink time
     * rather than stacking actions.
     */
    public final void playHurt() {
        unbeatable = true;
        removeAction(RoleBlinkAction.class);
        addAction(new RoleBlinkAction());
        removeAction(RoleHurtAction.class);
        // After ROLE_blink_time, the runnable ends the protection, restores the colour and stops
        // the blink.
        addAction(new RoleHurtAction(GameConfig.ROLE_blink_time, new Runnable() {
            @Override
            public void run() {
                unbeatable = false;
                setColor(1, 1, 1, 1);
                removeAction(RoleBlinkAction.class);
            }
        }));
    }

    public final void playIdle() {
        ((PsdAnimationTileSkin) getSkin()).play(IDLE);
    }

    public final void playJump() {
        PsdAnimationTileSkin skin = getSkin();
        // The animation is picked from the jump count, so the first and second jumps look
        // different.
        if (jumpCountUpdate == 1) {
            skin.play(JUMP1);
        } else if (jumpCountUpdate == 2) {
            skin.play(JUMP2);
        } else {
            skin.play(FALL);
        }
    }

    public final void playFall() {
        ((PsdAnimationTileSkin) getSkin()).play(FALL);
    }

    public final void playRun() {
        ((PsdAnimationTileSkin) getSkin()).play(RUN);
    }

    public final void playDeath(OnPlayOnceListener listener) {
        // The isDeath guard makes repeated death calls cost only one life.
        if (!isDeath) {
            life--;
            isDeath = true;
            jumpIpulse = 200;
            // Deactivating the body stops physics, and isDeath stops updatePosition, so the death
            // motion comes only from actor actions.
            body.setActive(false);
            // Timed buffs are cancelled so that their runnables and music do not outlive the
            // death.
            if (invincible) {
                removeAction(RoleInvincibleTimerCounter.class);
                invincible = false;
                setColor(1, 1, 1, 1);
            }
            if (magnet.isOn()) {
                removeAction(RoleMagnetTimerCounter.class);
                SoundString.stopMusic("sounds/magnet");
                magnet.off();
            }

            // The death animation's duration sets the timing of the fall. With a 1 s animation,
            // the role rises 60 px over 0.5 s, then drops 180 px over 0.5 s.
            float time = ((PsdAnimationTileSkin) getSkin()).playOnce(DEATH, listener);

            SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.moveBy(0, 60, time / 2, Interpolation.swing));
            sequence.addAction(Actions.moveBy(0, -180, time / 2));
            addAction(sequence);
        }
    }

    public final void face(Direction face) {
        this.face = face;
        ((PsdAnimationTileSkin) getSkin()).setFlipX(face == Direction.left);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (this.skin != null) {
            PsdAnimationTileSkin skin = getSkin();

            // Trail ghosts are drawn from the list, newest first. The last argument shrinks with
            // age: with 3 samples, it is 0.6, 0.4, then 0.2.
            if (moves.isOn()) {
                LinkedList<Vector2> moveList = moves.getTag();
                // With both buffs the full stored positions are used. With speed only, the stored
                // x is paired with the current y; with jump only, the current x with the stored y.
                if (jumpingIncrement > 0 && speedIncrement > 0) {
                    for (int i = 0; i < moveList.size(); i++) {
                        Vector2 vt = moveList.get(i);
                        skin.drawN(batch, vt.x, vt.y, (moveList.size() - i) * 0.2f);
                    }
                } else if (speedIncrement > 0) {
                    for (int i = 0; i < moveList.size(); i++) {
                        Vector2 vt = moveList.get(i);
                        skin.drawN(batch, vt.x, this.getY(), (moveList.size() - i) * 0.2f);
                    }
                } else if (jumpingIncrement > 0) {
                    for (int i = 0; i < moveList.size(); i++) {
                        Vector2 vt = moveList.get(i);
                        skin.drawN(batch, this.getX() + this.getOriginX(), vt.y, (moveList.size() - i) * 0.2f);
                    }
                }
            }

            // Drawn at x plus the origin, which is the horizontal centre, so the skin is anchored
            // at bottom centre like the trail samples.
            skin.draw(batch, this.getX() + this.getOriginX(), this.getY(), this.getRotation(), this.getColor());

            if (magnet.isOn())
                magnetSkin.draw(batch, this.getX() + this.getOriginX() - 85, this.getY() + this.getOriginY() - 70, 0, parentAlpha, 1);
        }

        onDrawDebug(batch, parentAlpha);

        // Trail samples are taken after drawing, timed by the render delta. The period is
        // subtracted rather than reset, so sampling keeps a steady pace.
        if (moves.isOn()) {
            moveDelay += Gdx.graphics.getDeltaTime();
            if (moveDelay > GameConfig.ROLE_SHADOW_DELAY) {
                moveDelay -= GameConfig.ROLE_SHADOW_DELAY;
                LinkedList<Vector2> moveList = moves.getTag();
                moveList.addFirst(new Vector2(this.getX() + this.getOriginX(), this.getY()));
                // The list is capped at ROLE_SHADOW_COUNT by dropping the oldest sample from the
                // tail.
                if (moveList.size() > GameConfig.ROLE_SHADOW_COUNT) {
                    moveList.removeLast();
                }
            }
        }
    }

    @Override
    protected void onDrawDebug(Batch batch, float parentAlpha) {
        super.onDrawDebug(batch, parentAlpha);
        // In debug mode the magnet area is outlined in cyan.
        if (DebugUtils.debug)
            if (magnet.isOn())
                DebugUtils.draw(batch, magnet.getTag(), Color.CYAN);
    }

    public final void addContacts(Object o) {
        // The identity check keeps each object in the list only once, so one removal clears it.
        if (!contacts.contains(o, true))
            contacts.add(o);
    }

    public final void removeContacts(Object o) {
        // Removes the first element equal to o, by equals rather than identity.
        contacts.removeValue(o, false);
    }

    private final void updateGameTime(float delta) {
        // Counts down, but tells the listener only when the whole-second part changes. For
        // example, 10.02 to 9.98 fires, while 9.98 to 9.95 does not.
        float oldGameTime = this.gameTime;
        this.gameTime -= delta;
        if ((int) oldGameTime != (int) this.gameTime)
            roleListener.onUpdateTime();
    }

    private final void updateMovingVelocity(float delta) {
        // Horizontal speed is rebuilt from the switch tag every frame, overriding whatever physics
        // did to x, so the role cannot slide after input stops.
        Vector2 lv = body.getLinearVelocity();

        if (sandDrifts.size > 0)
            lv.x = horizontalSwitch.getFloat() * GameConfig.SAND_DRIFT_X;
        else
            lv.x = horizontalSwitch.getFloat();

        // The boost adds to the magnitude in the current direction. For example, a tag of -4 with
        // an increment of 2 gives -6; a stopped role stays at 0.
        if (speedIncrement != 0 && lv.x != 0) {
            if (lv.x > 0)
                lv.x += speedIncrement;
            else
                lv.x -= speedIncrement;
        }

        // In sand, a fall is replaced by the drift velocity. Once the role rises faster than 3,
        // normal gravity returns so a jump can leave the sand.
        if (sandDrifts.size > 0) {
            if (lv.y < 0)
                lv.y = driftForce ;
            else if (lv.y > 3)
                body.setGravityScale(gravity);
        }

        body.setLinearVelocity(lv);
    }

    private final void updatePosition(float delta) {
        // Skipped when dead, so the death moveBy actions are not overwritten by the inactive
        // body's position.
        if (!isDeath) {
            Vector2 pt = Box2dWorld.metre2pix(body);
            this.setPosition(pt.x, pt.y);
        }
    }

    private final void updateAnimation(float delta) {
        if (!isDeath) {
            // While airborne outside sand, only a descent switches to FALL; a rising jump keeps
            // its jump animation.
            if (floating && sandDrifts.size == 0) {
                if (body.getLinearVelocity().y < 0 && !isPlaying(FALL)) {
                    playFall();
                }
            } else if (!jumpProtecting) {
                if (horizontalSwitch.isOff()) {
                    if (!isPlaying(IDLE))
                        playIdle();
                } else if (!isPlaying(RUN))
                    playRun();
            }
        }
    }

    @Override
    public void act(float delta) {
        // super.act runs the actions first, so timers, scale and hurt actions take effect before
        // this frame's velocity is computed.
        super.act(delta);

        if (contacts.size > 0)
            floatingFrame = 0;
        else
            floatingFrame++;

        // floating is computed before the update steps, because updateAnimation and resetJumpCount
        // depend on it.
        floating = floatingFrame > 6;

        // Order matters: velocity is set before the body position is read, and animation uses the
        // state those steps produce.
        updateGameTime(delta);
        updateMovingVelocity(delta);
        updatePosition(delta);
        updateAnimation(delta);

        if (magnet.isOn())
            magnetSkin.act(delta);
    }

    @Override
    public boolean doAction(Rectangle rect) {
        return true;
    }

    @Override
    public boolean isMoving() {
        if (isDeath) return false;
        // A dead role never reports movement; otherwise movement means a non-zero horizontal
        // request.
        return horizontalSwitch.isOn() ? true : false;
    }

    public final float getJumpIpulse() {
        return jumpIpulse;
    }

    @Override
    public boolean hasEvent(MovableWidget mover, Direction direction) {
        return false;
    }

    @Override
    public boolean isThrough(MovableWidget mover, Direction direction) {
        return false;
    }

    @Override
    public void updateCollision(MovableWidget mover, TileWidget bottomWidget, Direction direction, boolean self) {
        if (self) {
            // Landing on anything restores all jumps.
            if (direction == Direction.bottom) {
                if (bottomWidget instanceof LadderWidget) {
                    ((LadderWidget) bottomWidget).isShowing();
                }
                jumpCountUpdate = 0;
            } else if (direction == Direction.top) {
                // A head hit cancels the stored jump velocity. The hit sound is skipped only for a
                // brick that is already broken.
                jumpIpulse = 0;
                boolean isCanPlayHit = bottomWidget instanceof BrickTileWidget ? !((BrickTileWidget) bottomWidget).isBroken() : true;
                if (isCanPlayHit) {
                    SoundString.playSound("sounds/headCollision");
                }
            }
        }
    }

    @Override
    public Rectangle getViewBounds() {
        return viewBounds;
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
    public void setRouting(Polyline routingObject, MapObject mapObject, MapData map) {

    }

    /**
     * 移除动作
     *
     * @param aClass
     */
    private final void removeAction(Class<? extends Action> aClass) {
        // Removes every action whose exact class matches; subclasses are not matched. The index
        // steps back after each removal to check the element shifted into it.
        Array<Action> actions = getActions();
        for (int i = 0; i < actions.size; i++) {
            if (actions.get(i).getClass().equals(aClass)) {
                actions.removeIndex(i);
                i--;
            }
        }
    }

    public final void timerCounter(Class<? extends TimerCounter> counterClass, float duration, Runnable runnable) {
        // Only the first existing counter of the class is removed before the new one is added, so
        // a pickup restarts the duration instead of running two timers.
        Array<Action> actions = getActions();
        for (int i = 0; i < actions.size; i++) {
            if (actions.get(i).getClass().equals(counterClass)) {
                actions.removeIndex(i);
                break;
            }
        }
        try {
            // The counter class needs a public no-argument constructor. If creation fails, the
            // stack trace is printed and no counter is added.
            TimerCounter action = counterClass.newInstance();
            action.setDuration(duration);
            action.setListener(runnable);
            addAction(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getGold() {
        return gold;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setGameTime(float gameTime) {
        this.gameTime = gameTime;
        // Unlike updateGameTime, setting the time always notifies the listener.
        roleListener.onUpdateTime();
    }

    public final float getGameTime() {
        return gameTime;
    }

    public final int getLife() {
        return life;
    }

    public final Switch getMagnet() {
        return magnet;
    }

    public final int getBulletCount() {
        return bulletCount;
    }

    public final int getMaxBulletCount() {
        return maxBulletCount;
    }

    public final boolean isDeath() {
        return isDeath;
    }

    public final void setDeath(boolean death) {
        // Revives the role. Clearing moveBody lets the next positionChanged at positive
        // coordinates move the body to the actor before it is reactivated.
        this.isDeath = death;
        this.moveBody = false;
        this.body.setActive(true);
    }

    @Override
    public boolean jump(boolean state) {
        if (!isDeath && !isPlayingGrowUp) {
            if (state) {
                // No jump when jumpCountUpdate has reached jumpCount. Returns true only when a
                // jump happened.
                if (jumpCountUpdate < jumpCount) {
                    jumpCountUpdate++;
                    if (sandDrifts.size > 0) {
                        // In sand the count goes back to 0, so jumps there are unlimited, and the
                        // velocity is scaled by SAND_DRIFT_Y.
                        jumpCountUpdate = 0 ;
                        setJumpIpulse((jumping + jumpingIncrement) * GameConfig.SAND_DRIFT_Y);
                    }
                    else
                        setJumpIpulse(jumping + jumpingIncrement);

                    playJump();

                    if (jumpingIncrement == 0)
                        SoundString.playSound("sounds/jump");
                    else
                        SoundString.playSound("sounds/jumpBuff");

                    // The delay action clears the flag after 0.2 s, so updateAnimation cannot
                    // switch to idle or run while the role is still on the ground.
                    jumpProtecting = true;
                    addAction(Actions.delay(0.2f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            jumpProtecting = false;
                            return true;
                        }
                    }));
                    return true;
                }
            }
        }
        return false;
    }

    public final void setJumpIpulse() {
        // Used for a bounce off a monster with the configured spring value; the jump count is left
        // unchanged.
        setJumpIpulse(monsterSpring);
    }

    public final void setJumpIpulse(float ipulse) {
        jumpIpulse = ipulse;
        if (body != null) {
            Vector2 lv = body.getLinearVelocity();
            // The vertical velocity is set outright, not added as an impulse, so earlier fall
            // speed is discarded. Horizontal speed is kept.
            body.setLinearVelocity(lv.x, ipulse);
            playJump();
        }
    }

    public void setLife(int life) {
        this.life = life;
        roleListener.onUpdateLife(false);
    }

    public void addLife(int life) {
        this.life += life;
        SoundString.playSound("sounds/getLife");
        roleListener.onUpdateLife(false);
    }

    public void addBullet(int bullet) {
        SoundString.playSound("sounds/getBullet");
        // Unlike a bullet item, this adds with no check against maxBulletCount.
        this.bulletCount += bullet;
        roleListener.onUpdateBullet();
    }

    public void addGameTime(int time) {
        SoundString.playSound("sounds/getTime");
        this.gameTime += time;
        roleListener.onUpdateTime();
    }

    public boolean isPlayJumpEffect() {
        // Consumes the landing flag set by resetJumpCount, playing the landing sound once per
        // landing.
        if (playJumpEffect) {
            SoundString.playSound("sounds/touchGround");
            playJumpEffect = false;
            return true;
        }
        return false;
    }

    @Override
    public void moveLeft(boolean state) {
        if (!isDeath) {
            // During a grow animation, any left input stops the role if it faces left, whether the
            // key is pressed or released.
            if (isPlayingGrowUp) {
                if (face == Direction.left)
                    setLinearVelocityX(0);
            } else if (state) {
                if (isGrowUp)
                    setLinearVelocityX(-GameConfig.ROLE_SPEED_GROW_UP);
                else
                    setLinearVelocityX(-GameConfig.ROLE_SPEED);
            } else if (face == Direction.left)
                setLinearVelocityX(0);
        }
    }

    @Override
    public void moveRight(boolean state) {
        if (!isDeath) {
            // Mirror of moveLeft for the right side.
            if (isPlayingGrowUp) {
                if (face == Direction.right)
                    setLinearVelocityX(0);
            } else if (state) {
                if (isGrowUp)
                    setLinearVelocityX(GameConfig.ROLE_SPEED_GROW_UP);
                else
                    setLinearVelocityX(GameConfig.ROLE_SPEED);
            } else if (face == Direction.right)
                setLinearVelocityX(0);
        }
    }

    public void stop() {
        setLinearVelocityX(0);
    }

    public Collision getMoveCollision() {
        return moveCollision;
    }

    public final void resetJumpCount() {
        // The landing effect is armed only after a real airborne spell, not in sand, and not when
        // it is already pending.
        jumpCountUpdate = 0;
        if (floating && !playJumpEffect && sandDrifts.size == 0)
            playJumpEffect = true;
    }

    public final void setJumpCount(int jumpCount) {
        // Sets the number of jumps already used, not the maximum.
        this.jumpCountUpdate = jumpCount;
    }

    public boolean isFloating() {
        return floating;
    }

    private final void setLinearVelocityX(float x) {
        // The switch and its tag record the request so that updateMovingVelocity can re-apply it.
        // The facing changes only for non-zero speeds, so stopping keeps the last direction.
        horizontalSwitch.set(x != 0);
        horizontalSwitch.setTag(x);
        if (x != 0) face(x < 0 ? Direction.left : Direction.right);

        Vector2 lv = body.getLinearVelocity();
        lv.x = x;
        body.setLinearVelocity(lv);
    }

    public final boolean isHeadPoint(Vector2 vt) {
        // The point is converted to body-local metres; it counts as the head if within 0.1 m of
        // the stored body height.
        Vector2 lv = getBody().getLocalPoint(vt);
        return lv.y >= bodyHeight - 0.1f;
    }

    public final boolean isFootPoint(Vector2 vt) {
        Vector2 lv = getBody().getLocalPoint(vt);
        // Converts the local offset to pixels and treats anything up to 31 px above the body
        // origin as the foot.
        Box2dWorld.metre2pix(lv);
        return lv.y <= 31;
    }

    public boolean isKillMonster(MonsterWidget monsterWidget) {
        // Every monster can be stomped except spikes and ghosts.
        return !monsterWidget.isSpike() && !monsterWidget.isGhost();
    }

    public final boolean isCollisionTile(TileWidget tileWidget) {
        return isCollision(tileWidget.getCollision());
    }

    public final boolean isCollision(MovableWidget movableWidget) {
        return isCollision(movableWidget.getCollision());
    }

    public void setInvincible(boolean invincible) {
        this.invincible = invincible;
    }

    public boolean isInvincible() {
        return invincible;
    }

    public Vector2 getKillPoint() {
        // The kill point is the bottom centre of the collision box, recomputed on each call into
        // the shared killPoint vector.
        collision.getBoundary(tempRect);
        killPoint.set(tempRect.x + tempRect.width / 2, tempRect.y);
        return killPoint;
    }

    public boolean isPlayingGrowUp() {
        return isPlayingGrowUp;
    }

    public Direction getFace() {
        return face;
    }
}
