/*
 * Drives a Spine-animated map monster backed by a Box2D body, with tile attributes deciding its
 * body type, movement, jumping, bullet firing, revival and death. Each frame, act reads the body
 * velocity, applies route or force movement, picks the run animation, pushes the body back toward
 * upright, and reverses direction when the body stalls. Other code passes the player to
 * checkListener to toggle speed-up or the bullet timer, calls injury when it is hit and playDeath
 * once it is dead, and polls getSummonBullet, which yields one bullet per launch flag. Shared
 * flags such as isDeath, moveLockX, protecting and isSpeedUp decide which of these paths run.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import psd.lg0311.actions.TimerAction;

import lorvinia.configs.GameConfig;
import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnMonsterListener;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.Box2dRoute;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

public class MonsterWidget extends SpineTileWidget implements MovableWidget {
    private static final String DEATH = "siwang";
    private static final String ALERT = "baojing";
    private static final String FEIGN_DEATH = "jiasi";
    private static final String IDLE = "daiji";
    private static final String RUN = "move";
    private static final String LAUNCH = "fashe";
    private static final String REVIVE = "fuhuo";
    /**
     * True only when the tile attributes gave a movement vector; slowDown uses it to choose
     * between restoring that force and dropping it.
     */
    private boolean hasForce;
    /**
     * Consecutive stalled frames that act tolerates before it calls reverseMoving.
     */
    protected int reverseCount = 10;
    /**
     * Multiplies force.x only when the force is purely horizontal.
     */
    protected float forceScale = 1;
    protected boolean autoReverseMoving = true;
    protected Vector2 force;
    /**
     * Set by initDeathInpulse and applied as the body velocity in playDeath.
     */
    private Vector2 deathIpulse;
    private boolean reviveable;
    protected float speed;
    protected float jumping;
    protected float jumpIpulse;
    protected boolean isDeath;
    protected float changeFace;
    protected float listeningArea;
    protected boolean invincible;
    protected boolean hasSummonBullet;
    protected String launchBulletSkin;
    protected float launchBulletSpeed;
    protected float launchBulletInterval;
    protected boolean launchBullet;
    protected boolean spike;
    private boolean isSpeedUp;
    protected float listeningSpeed;
    protected boolean rotationDeath;
    protected String id;
    /**
     * Hits left before death; lifeSource is 2 for reviveable monsters and 1 otherwise, and revive
     * restores life from it.
     */
    protected int life;
    protected int lifeSource;
    private boolean reviving;
    protected boolean protecting;
    protected boolean moveLockX;
    private float reviveDelay;
    /**
     * One-shot skin offset, added on the first setPosition and then reset to zero.
     */
    float offsetX;
    float offsetY;

    /**
     * Drift areas currently touching the monster; while any remain and it is not flying, act
     * replaces vertical velocity with driftForce.
     */
    Array<SandDriftWidget> sandDrifts = new Array<>(2);
    /**
     * Pixel threshold shared by stall detection and updateFacing's dead zone.
     */
    private static float faceFlag = .4f;
    private float driftForce;
    private boolean ghost;
    private float ghostTime;
    private Vector2 lastPosition;
    private int stopFrameCount;
    private MapData mapData;
    private AirWallWidget contactAirWallWidget;
    private boolean deathMoveLock;
    private boolean flying;
    private float routeDelay;
    private Box2dRoute route;
    private float oldSpeed;
    private float oldForceX;
    private boolean undead;
    protected OnMonsterListener monsterListener;
    boolean reverseMovingLock;
    private boolean spider;
    private Vector2 spiderPosition;
    private Vector2 spiderOrgin;
    /**
     * Pixel position computed from the body at most once per frame, by doAction or act, and
     * cleared at the end of act.
     */
    private Vector2 pos;

    public MonsterWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(final TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        super.onInitAttrMap(attrMap, mapTile, mapData);
        this.mapData = mapData;
        // Without the monster attribute group every setting keeps its default, so speed is 0,
        // force stays null and life and lifeSource stay 0.
        TileAttr attr = attrMap.getAttr("怪物");
        if (attr == null) {
            return;
        }
        speed = attr.get("移动参数.速度", Float.class, 0f);
        jumping = attr.get("移动参数.跳跃高度", Float.class, 0f);
        routeDelay = attr.get("移动参数.移动延迟", Float.class, 0f);
        undead = attr.get("怪物类型.不会死亡", Boolean.class, false);
        spike = attr.get("怪物类型.尖刺皮肤", Boolean.class, false);
        flying = attr.get("怪物类型.飞行的", Boolean.class, false);
        reviveable = attr.get("怪物类型.可以复活", Boolean.class, false);
        reviveDelay = attr.get("怪物类型.复活延迟", Float.class, 0f);
        invincible = attr.get("怪物类型.不受伤害", Boolean.class, false);
        launchBullet = attr.get("怪物类型.发射炮弹", Boolean.class, false);
        spider = attr.get("怪物类型.蜘蛛", Boolean.class, false);
        deathMoveLock = attr.get("怪物类型.原地死亡", Boolean.class, false);
        listeningArea = attr.get("监听.范围", Float.class, 0f);
        listeningSpeed = attr.get("监听.移动速度", Float.class, 0f);
        changeFace = attr.get("监听.朝向改变", Float.class, 0f);
        launchBulletSkin = attr.get("子弹参数.皮肤", String.class);
        launchBulletSpeed = attr.get("子弹参数.移动速度", Float.class, 0f);
        launchBulletInterval = attr.get("子弹参数.发射间隔", Float.class, 0f);
        id = attrMap.get("id", String.class, null);
        // For example, a reviveable monster starts with 2 lives, so its first ordinary hit does
        // not kill it.
        lifeSource = reviveable ? 2 : 1;
        life = lifeSource;
        // The force vector exists only when a movement group is present; speedUp may create one
        // later.
        if (attr.has("移动")) {
            force = new Vector2(attr.get("移动.x", Float.class, 0f), attr.get("移动.y", Float.class, 0f));
            hasForce = true;
        }
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        // Offsets are read only when a skin group exists; otherwise the parent skin setup runs
        // unchanged.
        if (attrMap == null || attrMap.getAttr("skin") == null) {
            super.onInitTileSkin(attrMap, mapTile, mapData);
            return;
        }
        TileAttr attr = attrMap.getAttr("skin");
        offsetX = attr.get("位移.x", Float.class, 0f);
        offsetY = attr.get("位移.y", Float.class, 0f);
        if (attr.has("spine")) {
            // The spine path is relative to "spines/", and the skin starts in the idle animation.
            SpineTileSkin skin = new SpineTileSkin("spines/" + attr.get("spine.path", String.class));
            skin.play(IDLE);
            this.skin = skin;
            return;
        }
        super.onInitTileSkin(attrMap, mapTile, mapData);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Body body;
        // Flying, invincible and ghost monsters get kinematic bodies, so gravity and contacts do
        // not move them and only set velocities do.
        if (isFlying() || isInvincible() || ghost) {
            body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.KinematicBody, .1f, 0);
        } else {
            body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, .1f, 0);
            // Jumpers get a lower gravity scale so their jump velocity carries them higher;
            // non-jumpers may rotate, and act pushes them back when they tip too far.
            if (jumping > 0) {
                body.setGravityScale(.2f);
            } else {
                body.setGravityScale(.5f);
                body.setFixedRotation(false);
            }
        }
        return body;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        Filter filterData = new Filter();
        filterData.groupIndex = Box2dFilterData.monsterGroupIndex;
        filterData.categoryBits = Box2dFilterData.monsterCategoryBits;
        filterData.maskBits = Box2dFilterData.monsterMaskBits;
        return filterData;
    }

    @Override
    public void act(float delta) {
        if (body != null) {
            Vector2 velocity = body.getLinearVelocity();
            // The drift value only reaches the body through the setLinearVelocity calls below that
            // pass velocity.y.
            if (sandDrifts.size > 0 && !isFlying())
                velocity.y = driftForce;

            // Only living monsters move; moveLockX pins horizontal speed to zero, a route takes
            // priority over a force, and a force with both components non-zero (or both zero) is
            // not applied.
            if (!isDeath) {
                if (moveLockX) {
                    body.setLinearVelocity(0, velocity.y);
                } else {
                    if (route != null) {
                        route.act(delta, this);
                    } else if (force != null) {
                        if (force.x == 0 && force.y != 0) {
                            body.setLinearVelocity(velocity.x, force.y);
                        } else if (force.y == 0 && force.x != 0) {
                            // For example, a force of (3, 0) with forceScale 1.5 gives a
                            // horizontal velocity of 4.5 while the vertical velocity is kept.
                            if (forceScale != 1f)
                                body.setLinearVelocity(force.x * forceScale, velocity.y);
                            else
                                body.setLinearVelocity(force.x, velocity.y);
                        }
                    }
                }
            }

            Vector2 vector2 = body.getLinearVelocity();
            if (!isDeath && !moveLockX && (vector2.x != 0 || vector2.y != 0)) {
                // Sped-up monsters are skipped because speedUp picks the alert or run animation
                // itself.
                if (!isPlaying(RUN) && isMoving() && !isSpeedUp) {
                    play(RUN);
                }
            }
            // pos may already have been filled by doAction earlier in the same frame.
            if (pos == null) {
                pos = Box2dWorld.metre2pix(body);
                setPosition(pos.x, pos.y, Align.bottomLeft);
            }
            if (!isDeath) {
                float angle = body.getAngle() * MathUtils.radiansToDegrees;

                // Beyond ±70 degrees a counter impulse of -angle/5000 is applied; at 90 degrees
                // that is -0.018.
                if (!(angle < 70 && angle > -70))
                    body.applyAngularImpulse(-angle / 5000, true);
                setRotation(angle);
            }

            // Ghosts count down ghostTime, are marked for removal once it drops below zero, and
            // face by their velocity.
            if (ghost) {
                ghostTime -= delta;
                if (ghostTime < 0) {
                    shouldRemove = true;
                }
                updateFacing(vector2.x);
            } else if (autoReverseMoving) {
                if (moveLockX) {
                    lastPosition = null;
                } else {
                    // A stall is a frame with requested horizontal velocity but less than faceFlag
                    // pixels of travel; after reverseCount such frames in a row the monster turns
                    // around. Flying monsters are never checked.
                    if (lastPosition != null && vector2.x != 0 && !flying && Math.abs(lastPosition.x - pos.x) < faceFlag) {
                        stopFrameCount++;
                        if (stopFrameCount >= reverseCount) {
                            reverseMoving();
                            stopFrameCount = 0;
                            lastPosition = null;
                        }
                    } else {
                        if (lastPosition == null) {
                            // -10000 marks a freshly reset position that is not used for facing
                            lastPosition = new Vector2(-10000, -10000);
                            stopFrameCount = 0;
                        } else {
                            if (lastPosition.x != -10000)
                                updateFacing((int) (pos.x - lastPosition.x));
                            lastPosition.set(pos.x, pos.y);
                            stopFrameCount = 0;
                        }
                    }
                }
            }
        }
        // Cleared so the next frame reads a fresh position from the body.
        pos = null;
        super.act(delta);
    }

    /**
     * On contact with a map object or a plain TileWidget, a falling or resting jumper (vertical
     * velocity ≤ 0) gets an upward velocity of jumping, so it keeps bouncing.
     */
    public void checkJumping(Object collision, Contact contact) {
        if (jumping > 0) {
            if (collision instanceof MapObject) {
                Vector2 velocity = body.getLinearVelocity();
                if (velocity.y <= 0)
                    body.setLinearVelocity(velocity.x, jumping);
            } else if (collision.getClass().equals(TileWidget.class)) {
                Vector2 velocity = body.getLinearVelocity();
                if (velocity.y <= 0)
                    body.setLinearVelocity(velocity.x, jumping);
            }
        }
    }

    /**
     * Invincible monsters never turn; values within ±faceFlag are ignored, and facing only changes
     * when it points the other way.
     */
    protected void updateFacing(float vector2X) {
        if (!invincible && vector2X != 0f) {
            if (vector2X < -faceFlag) {
                if (getFace() == Direction.right) {
                    face(Direction.left);
                }
            } else if (vector2X > faceFlag) {
                if (getFace() == Direction.left) {
                    face(Direction.right);
                }
            }
        }
    }

    @Override
    public void moveBy(float x, float y) {
        super.moveBy(x, y);
        // A purely horizontal move clears any negative jumpIpulse.
        if (y == 0 && jumpIpulse < 0) {
            jumpIpulse = 0;
        }
    }

    @Override
    public void setPosition(float x, float y) {
        // Offsets are applied once and then zeroed, so later calls do not add them again.
        if (offsetX != 0 || offsetY != 0) {
            x += offsetX;
            y += offsetY;
            offsetX = 0;
            offsetY = 0;
        }
        super.setPosition(x, y);
        // A spider's anchor is its top-centre at the first placement away from (0, 0); draw links
        // it to the current centre.
        if (spider && spiderOrgin == null && (x != 0 || y != 0)) {
            spiderOrgin = new Vector2(getX(Align.center), getY(Align.top));
            spiderPosition = new Vector2();
        }
    }

    @Override
    public boolean isMoving() {
        // A route, a force or ghost status counts as moving.
        if (route != null)
            return true;
        else if (force != null)
            return true;
        else if (ghost)
            return true;
        else
            return false;
    }

    /**
     * A route advances to its next point; a vertical force flips y; a horizontal force flips x and
     * turns the monster to match. A force with both components non-zero is left unchanged.
     */
    public void reverseMoving() {
        if (route != null) {
            route.moveToNextPoint(this);
        } else if (force != null) {
            if (force.x == 0) {
                force.y = -force.y;
            } else if (force.y == 0) {
                force.x = -force.x;
                updateFacing(force.x);
            }
        }
    }

    /**
     * Pursuers (listeningSpeed > 0) react only while facing the player or when changeFace is 0,
     * and in that case turn toward the player. In range they cancel the periodic turning on first
     * entry and speed up; out of range they schedule turning if changeFace > 0 and they were sped
     * up, then slow down. Bullet launchers start or stop the launch timer by range. Every path
     * returns false.
     */
    public boolean checkListener(RoleWidget player) {
        if (listeningArea > 0) {
            if (listeningSpeed > 0) {
                // Distance runs between the bottom-left corners of the two widgets, using the
                // reused tv2 vector.
                float distance = tv2.set(getX(), getY()).sub(player.getX(), player.getY()).len();
                if (isFaceing(player) || changeFace == 0) {
                    if (!isFaceing(player)) {

                        if (getFace() == Direction.right) {
                            face(Direction.left);
                        } else if (getFace() == Direction.left) {
                            face(Direction.right);
                        }
                    }
                    if (distance <= listeningArea) {
                        if (!isSpeedUp) {
                            removeAction(ChangeFaceAction.class);
                        }
                        speedUp();
                    } else {
                        if (changeFace > 0 && isSpeedUp)
                            addAction(new ChangeFaceAction(changeFace));
                        slowDown();
                    }
                }

            } else if (launchBullet) {
                float distance = tv2.set(getX(), getY()).sub(player.getX(), player.getY()).len();
                if (distance <= listeningArea) {
                    if (!hasAction(LaunchBulletAction.class)) {
                        addAction(new LaunchBulletAction());
                    }
                } else {
                    if (hasAction(LaunchBulletAction.class)) {
                        removeAction(LaunchBulletAction.class);
                    }
                }
            }
        }
        return false;
    }

    /**
     * A player at exactly the same x counts as not faced.
     */
    private boolean isFaceing(RoleWidget player) {
        if (player.getX() < getX()) {
            return getFace() == Direction.left;
        } else if (player.getX() > getX()) {
            return getFace() == Direction.right;
        }
        return false;
    }

    public boolean hasSummonBullet() {
        return hasSummonBullet;
    }

    /**
     * Consumes the launch flag and builds a bullet with the negated bullet speed, 105 px left of
     * and 10 px above centre. It plays the launch sound and animation, then returns to idle, and
     * returns null when no flag is set.
     */
    public MonsterBulletWidget getSummonBullet() {
        if (hasSummonBullet) {
            hasSummonBullet = false;
            MonsterBulletWidget monsterBulletWidget = new MonsterBulletWidget(launchBulletSkin, -launchBulletSpeed);
            monsterBulletWidget.setPosition(getX(Align.center) - 105, getY(Align.center) + 10, Align.center);
            monsterBulletWidget.initMapAttrs(null, null, null);
            SoundString.playSound("sounds/dapao");
            playOnce(LAUNCH, new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget target) {
                    play(IDLE);
                }

                @Override
                public void onEvent(TileWidget target, Event event) {

                }
            });
            return monsterBulletWidget;
        }
        return null;
    }

    public final void launchBullet() {
        hasSummonBullet = true;
    }

    /**
     * Matches exact runtime classes only, not subclasses.
     */
    protected final boolean hasAction(Class<?> clazz) {
        for (Action action : getActions()) {
            if (action.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Removes actions whose runtime class equals clazz, by index in the live action array.
     */
    protected final void removeAction(Class<?> clazz) {
        for (int i = 0; i < getActions().size; i++) {
            if (getActions().get(i).getClass().equals(clazz)) {
                getActions().removeIndex(i);
            }
        }
    }

    /**
     * Runs once until slowDown; saves the current speed and switches to listeningSpeed. Without a
     * route it creates a force if needed, saves |force.x| and points force.x along the current
     * facing.
     */
    public final void speedUp() {
        if (!isSpeedUp) {
            isSpeedUp = true;
            oldSpeed = speed;
            speed = listeningSpeed;
            if (route != null) {
                route.setSpeed(speed);
            } else {
                if (force == null) {
                    force = new Vector2();
                }
                oldForceX = Math.abs(force.x);
                if (getFace() == Direction.left) {
                    force.x = -speed;
                } else {
                    force.x = speed;
                }
            }
            // When the alert animation cannot be played, the run animation starts unless it is
            // already playing.
            if (!play(ALERT)) {
                if (!isPlaying(RUN)) {
                    play(RUN);
                }
            }
        }
    }

    /**
     * Restores the saved speed. A monster without a configured force loses its force, stops
     * horizontally and idles; one with a force gets the saved magnitude back along its facing, so
     * an oldForceX of 2 while facing left gives -2.
     */
    public final void slowDown() {
        if (isSpeedUp) {
            isSpeedUp = false;
            speed = oldSpeed;
            if (route != null) {
                route.setSpeed(speed);
            } else {
                if (!hasForce) {
                    force = null;
                    Vector2 v2 = body.getLinearVelocity();
                    v2.x = 0f;
                    body.setLinearVelocity(v2);
                    play(IDLE);
                } else {
                    force.x = getFace() == Direction.left ? -oldForceX : oldForceX;
                }
            }
        }
    }

    /**
     * Life and the hit-lock flags are reset only after the revive animation completes, so the
     * monster stays locked and protected until then.
     */
    public void revive() {
        playOnce(REVIVE, new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget target) {
                life = lifeSource;
                reviving = false;
                protecting = false;
                moveLockX = false;
            }

            @Override
            public void onEvent(TileWidget target, Event event) {

            }
        });
    }

    /**
     * The attacker's boundary is read first because tempRect is reused for the monster's own
     * boundary.
     */
    protected final void initDeathInpulse(TileWidget attackTile) {
        attackTile.getCollision().getBoundary(tempRect);
        float aX = tempRect.x;
        float aW = tempRect.width;
        getCollision().getBoundary(tempRect);
        float centerX = tempRect.x + tempRect.width / 2;
        deathIpulse = new Vector2();
        // An attacker whose centre is left of the monster pushes it right: an attacker centre of
        // 100 and a monster centre of 120 give x = 2, with y always 6.
        deathIpulse.x = (aX + aW / 2 < centerX) ? 2 : -2;
        deathIpulse.y = 6f;
    }

    public void forceDeath() {
        isDeath = true;
    }

    /**
     * Ghost or invincible monsters ignore hits. A boom kills outright; otherwise one life is lost
     * (restored for undead), and horizontal movement is locked and hits are blocked. The method
     * returns shouldRemove, not the death state.
     */
    public boolean injury(TileWidget attackTile, boolean boom) {
        if (isGhost() || invincible) {
            return false;
        }
        initDeathInpulse(attackTile);
        if (boom) {
            isDeath = true;
        } else {
            life--;
            if (undead) {
                life++;
            }
            moveLockX = true;
            protecting = true;
            // Reviveable monsters die at zero lives; others die at zero only when reviveDelay is
            // 0, so a one-life monster with reviveDelay 2 survives at life 0 and is revived after
            // 2 s.
            if (reviveable) {
                if (life <= 0) {
                    isDeath = true;
                }
            } else if (life <= 0 && reviveDelay == 0) {
                isDeath = true;
            }
            // A surviving monster with a revive delay schedules revive, drops hit protection after
            // 0.3 s unless undead, and plays the feign-death animation.
            if (!isDeath) {
                if (reviveDelay > 0f) {
                    reviving = true;
                    addAction(Actions.delay(reviveDelay, new Action() {
                        @Override
                        public boolean act(float delta) {
                            revive();
                            return true;
                        }
                    }));
                    addAction(Actions.delay(.3f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            if ( ! undead) {
                                protecting = false;
                            }
                            return true;
                        }
                    }));
                    playOnce(FEIGN_DEATH, new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget target) {

                        }

                        @Override
                        public void onEvent(TileWidget target, Event event) {

                        }
                    });
                }
            }
        }
        return shouldRemove;
    }

    /**
     * Unless deathMoveLock is set, x is unlocked and a flying body is rebuilt as a dynamic body
     * with density 1 at the same transform so it can fall, and the death impulse is applied. With
     * deathMoveLock the body is deactivated.
     */
    public void playDeath() {
        if (!deathMoveLock) {
            moveLockX = false;
            if (isFlying()) {
                Vector2 p = body.getPosition();
                float angle = body.getAngle();
                doDestroy();
                if (collision.getPolygon() != null) {
                    body = Box2dWorld.createPolygonBody(
                            collision.getPolygon(), BodyDef.BodyType.DynamicBody,
                            1f, 0f);
                }
                body.setTransform(p, angle);
                body.setFixedRotation(false);
            }
            if (deathIpulse != null) {
                body.setGravityScale(.5f);
                body.setLinearVelocity(deathIpulse.x, deathIpulse.y);
            }
        } else {
            body.setActive(false);
        }
        // Rotation death reactivates the body, sets the configured upward velocity, spins for the
        // configured delay and then removes the widget; otherwise removal waits for the death
        // animation.
        if (rotationDeath) {
            body.setActive(true);
            Vector2 v2 = body.getLinearVelocity();
            v2.y = GameConfig.MonsterDeath.velocityY;
            body.setLinearVelocity(v2);
            addAction(Actions.delay(GameConfig.MonsterDeath.delay, new Action() {
                @Override
                public boolean act(float delta) {
                    shouldRemove(true);
                    return true;
                }
            }));
            addAction(Actions.rotateBy(GameConfig.MonsterDeath.rotation, GameConfig.MonsterDeath.delay));
        } else {
            playOnce(DEATH, new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget target) {
                    shouldRemove(true);
                }

                @Override
                public void onEvent(TileWidget target, Event event) {

                }
            });
        }
        // The listener is told at once, before any death animation or removal delay finishes.
        if (monsterListener != null) {
            monsterListener.onDeath(this);
        }
    }

    public void rotationDeath() {
        rotationDeath = true;
    }

    public boolean isSpike() {
        return spike;
    }

    /**
     * A reviveable monster on its last life only registers the role when the role is above its
     * vertical midpoint and has a negative jumpIpulse; otherwise any contact counts unless
     * protecting.
     */
    public boolean checkCollision(RoleWidget roleWidget) {
        if (reviveable && life == 1) {
            return roleWidget.getY() > getY() + getHeight() / 2f && roleWidget.getJumpIpulse() < 0;
        } else {
            return !protecting;
        }
    }

    /**
     * Bullets pass through while protecting; otherwise the collision shapes decide.
     */
    public boolean checkCollision(MovableWidget bullet) {
        if (!protecting) {
            return isCollision(bullet.getCollision());
        }
        return false;
    }

    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData mapData) {
        // Uses the current speed and routeDelay, so it must run after onInitAttrMap.
        route = new Box2dRoute(polyline, object, mapData, speed, routeDelay);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws the spider's thread, 3 wide, from its anchor to its current centre; the thread
        // disappears on death.
        if (spiderOrgin != null && !isDeath) {
            spiderPosition.set(getX(Align.center), getY(Align.center));
            DebugUtils.draw(batch, spiderOrgin, spiderPosition, Color.WHITE, 3);
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean doAction(Rectangle actionBounds) {
        // Without a route and not a spider, the position is synced from the body before
        // delegating, and act reuses that pos this frame; route and spider monsters return true
        // without delegating.
        if (route == null && !spider) {
            pos = Box2dWorld.metre2pix(body);
            setPosition(pos.x, pos.y, Align.bottomLeft);
            return super.doAction(actionBounds);
        }
        return true;
    }

    @Override
    protected void onDrawDebug(Batch batch, float parentAlpha) {
        super.onDrawDebug(batch, parentAlpha);
        if (DebugUtils.debug) {
            if (route != null && route.getPolyline() != null) {
                // Draws the route polyline and a tile-sized box at the route's current target.
                tempRect.setSize(mapData.getTileWidth(), mapData.getTileHeight());

                DebugUtils.draw(batch, route.getPolyline(), Color.WHITE);
                if (route.getTo() != null) {
                    tempRect.setSize(mapData.getTileWidth(), mapData.getTileHeight());

                    tempRect.setPosition(route.getTo().x, route.getTo().y);
                    DebugUtils.draw(batch, tempRect, Color.WHITE);
                }
            }
        }
    }

    public boolean isGhost() {
        return ghost;
    }

    public void setGhost(boolean ghost) {
        this.ghost = ghost;
    }

    public void setGhostTime(float ghostTime) {
        this.ghostTime = ghostTime;
    }

    public boolean isReviveable() {
        return reviveable;
    }

    public boolean isDeath() {
        return isDeath;
    }

    public boolean isFlying() {
        // Ghosts count as flying, so they get kinematic bodies and skip drift and stall handling.
        return flying || ghost;
    }

    public boolean isProtecting() {
        return protecting;
    }

    public boolean isMoveLockX() {
        return moveLockX;
    }

    public boolean isReviving() {
        return reviving;
    }

    public AirWallWidget getContactAirWallWidget() {
        return contactAirWallWidget;
    }

    public void setContactAirWallWidget(AirWallWidget contactAirWallWidget) {
        this.contactAirWallWidget = contactAirWallWidget;
        // Each contact is remembered for 0.25 s, then cleared by a delayed action.
        addAction(Actions.delay(.25f, new Action() {
            @Override
            public boolean act(float delta) {
                MonsterWidget.this.contactAirWallWidget = null;
                return true;
            }
        }));
    }

    public final boolean isFootPoint(Vector2 player) {
        // Converts the point into body-local coordinates and treats anything below a local y of
        // 0.1 as at the monster's foot.
        return getBody().getLocalPoint(player).y < .1f;
    }

    @Override
    public void setInDriftSand(SandDriftWidget widget, boolean is) {
        // driftForce is overwritten by the given widget whether the monster is entering or leaving
        // it.
        driftForce = widget.getDriftForce();
        if (is)
            sandDrifts.add(widget);
        else
            sandDrifts.removeValue(widget, false);
    }

    public boolean isInvincible() {
        return invincible;
    }

    public int getLife() {
        return life;
    }

    public int getLifeSource() {
        return lifeSource;
    }

    public void setMonsterListener(OnMonsterListener monsterListener) {
        this.monsterListener = monsterListener;
    }

    @Override
    public float getForceX(float delta) {
        // No extra force is reported; movement is set through velocities in act.
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    @Override
    public void updateCollision(MovableWidget bullet, TileWidget target, Direction direction, boolean collision) {

    }

    /**
     * Each tick only raises the launch flag; the bullet is built when a caller polls
     * getSummonBullet.
     */
    private final class LaunchBulletAction extends TimerAction {

        @Override
        protected boolean onTimer() {
            MonsterWidget.this.launchBullet();
            return false;
        }
    }

    /**
     * Flips facing on each tick; checkListener adds it while the player is out of range after a
     * speed-up and removes it when the player comes back into range.
     */
    private final class ChangeFaceAction extends TimerAction {

        public ChangeFaceAction(float interval) {
            super(interval);
        }

        @Override
        protected boolean onTimer() {
            if (MonsterWidget.this.getFace() == Direction.right) {
                MonsterWidget.this.face(Direction.left);
            } else if (MonsterWidget.this.getFace() == Direction.left) {
                MonsterWidget.this.face(Direction.right);
            }
            return false;
        }
    }

}
