/*
 * Drives a jumping boss through a cycle of activation, repeated hops, rests and a faster "wild"
 * phase, with each step chained through one-shot animation callbacks. The boss waits until a role
 * comes within listeningArea, and then startBossLogic leads into jump(). Each jump ends when a
 * floor contact reaches checkJumping, and landing() then picks the next step: switch to wild, rest
 * for restTime, leave the wild phase, or jump again. Hits counted in injury() only request the
 * switch to wild; act() or landing() carries it out. In the wild phase the boss rises straight up,
 * and once it is high enough checkListener drops it near the role's x, inside the rectangles given
 * to setBossArea.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

public class Boss1Widget extends BossWidget implements MovableWidget {

    /**
     * Counts normal jumps since the last rest or wild switch. landing() starts a rest once this
     * exceeds restActiveCount.
     */
    int jumpingCount;
    /**
     * Counts wild jumps. landing() compares it with a fresh random bound on every landing.
     */
    int wildingJumpingCount;
    private int wildJumpMinCount;
    private int wildJumpMaxCount;
    private int wildActiveCount;
    private int restActiveCount;
    private float restTime;
    /**
     * Counts down from restTime in act() while isResting is set.
     */
    float restTimerCounter;
    private float wildImpulse;
    /**
     * Set by jump() and cleared by landing(). It stops a second jump from starting mid-air, and
     * landing() does nothing while it is false.
     */
    boolean isJumping;
    boolean isWilding;
    /**
     * A pending switch to the wild phase, requested by injury() and consumed by act() or
     * landing().
     */
    boolean isChangeWilding;
    int injuryCount;
    float oldSpeed;
    boolean isResting;
    /**
     * The boss y at the start of a wild rise. checkListener measures the climb from here.
     */
    float sightingY;
    boolean isSighting;
    boolean isShowArrow;
    /**
     * Guards playDeath so the death sequence runs only once.
     */
    boolean playDeath;

    float time = 2.1f;
    /**
     * Pixel rectangles that clamp the x of the wild-phase drop.
     */
    Array<Rectangle> area = new Array<>();
    boolean stop = false;
    /**
     * Set on death. The playOnce override then refuses to start any new one-shot animation.
     */
    boolean animationLock;

    public Boss1Widget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData data) {
        TileAttr attr = attrMap.getAttr("boss蘑菇");
        // Each value falls back to the given default when the attribute is missing.
        this.lifeSource = attr.get("参数.生命", Integer.class, 10);
        // Stored negated, so a positive configured speed becomes a negative x speed.
        this.speed = - attr.get("参数.速度", Float.class, 0f);
        this.listeningArea = attr.get("参数.激活范围", Float.class, 400f);
        this.jumping = attr.get("跳跃参数.跳跃冲量", Float.class, 3f);
        this.wildImpulse = attr.get("狂暴参数.跳跃冲量", Float.class, 5f);
        this.wildJumpMinCount = attr.get("狂暴参数.最小次数", Integer.class, 1);
        this.wildJumpMaxCount = attr.get("狂暴参数.最大次数", Integer.class, 2);
        this.wildActiveCount = attr.get("狂暴参数.激活次数", Integer.class, 2);
        this.restActiveCount = attr.get("休息参数.激活次数", Integer.class, 5);
        this.restTime = attr.get("休息参数.休息时间", Float.class, 5F);
        this.itemPercent = attr.get("道具参数.出现概率", Float.class, 0F);
        this.itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        this.itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);
        this.reverseCount = 5;
        this.spike = true;
        this.life = lifeSource;
        // Starts at zero. The first jump fills it from speed.
        this.force = new Vector2(0, 0);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData data) {
        // The superclass must build the skin first, before it is cast and set to idle.
        super.onInitTileSkin(attrMap, tile, data);
        ((SpineTileSkin) getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        this.body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1, 0.1f);
        // A lower gravity scale makes jumps float longer. jump() also does nothing unless jumping
        // > 0.
        if (jumping > 0) this.body.setGravityScale(0.2f);
        return body;
    }

    @Override
    public boolean checkListener(RoleWidget role) {
        if (!isActive) { // activating...
            // Compares the straight-line distance between the boss and the role, in the units
            // returned by getX/getY.
            if (tv2.set(getX(), getY()).sub(role.getX(), role.getY()).len() <= listeningArea) { // active...
                isActive = true;
                startBossLogic();
            }
        } else {//任意角色位置前方出现boss
            // Runs once per wild rise, when the boss is more than 720 above sightingY. Clearing
            // isSighting stops a second teleport during the same rise.
            if (isSighting && (getY() - this.sightingY) > 720) {
                isSighting = false;
                Vector2 pos = Box2dWorld.metre2pix(this.body);
                // Keeps the boss's pixel y but moves it over the role's body x, converted to
                // pixels and jittered by up to 50 either way.
                pos.x =  Box2dWorld.metre2pix(role.getBody().getPosition().x);
                pos.x += MathUtils.random(-50f, 50f);
                // Clamps x into each rectangle in turn, so with several rectangles the later ones
                // win. Example: a rectangle with x 100 and width 500 turns a target of 80 into 100
                // and a target of 650 into 600.
                for (Rectangle area : area) {
                    if (pos.x < area.x)  {
                        pos.x = area.x;
                        continue;
                    }
                    if (pos.x > (area.x + area.width)) pos.x = area.x + area.width;
                }
                this.body.setTransform(Box2dWorld.pix2metre(pos), 0);
                // Drops the boss straight down from its new position.
                this.body.setLinearVelocity(0, -10);
                // The arrow flag goes up when this action runs on the next act pass. landing()
                // clears it.
                addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        isShowArrow = true;
                        return true;
                    }
                });
            }
        }
        // Always returns false.
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isResting) {
            restTimerCounter -= delta;
            if (restTimerCounter < 0) {
                isResting = false;
                // A pending wild switch takes precedence over an ordinary jump when the rest ends.
                if (isChangeWilding) {
                    isChangeWilding = false;
                    playKuangbao();
                } else {
                    jump();
                }
            }
        } else {
            if (isJumping) {//上升的下落
                // Detects the top of a jump: once the floating animation is playing and vertical
                // velocity has turned negative, the landing animation starts.
                if (isPlaying(getPlaying("fukong")) && body.getLinearVelocity().y < 0) {
                    playOnce(getPlaying("luodi"), new OnPlayOnceListener() {
                        @Override
                        public void onEvent(TileWidget tile, Event event) { }
                        @Override
                        public void onComplete(TileWidget tile) { }
                    });
                }
            }
        }
    }

    @Override
    public void checkJumping(Object obj, Contact contact) {
        WorldManifold world = contact.getWorldManifold();
        for (int i = 0; i < world.getNumberOfContactPoints(); i ++) { // 碰撞点
            Vector2 vec2 = world.getPoints()[i];
            Box2dWorld.metre2pix(vec2);
            // After metre2pix, a contact point more than 20 above the boss's bottom edge counts as
            // a side or top hit. It reverses the horizontal force and skips landing.
            if (vec2.y > getY() + 20) {
                reverseMoving();
                return;
            }
        }
        // A floor contact lands the boss if it is airborne. Otherwise it starts a jump, which does
        // nothing before activation.
        if (! landing()) jump();
    }

    @Override
    public boolean isShowArrow() {
        return isShowArrow;
    }

    @Override
    public boolean isPlayShake() {
        // Read-and-clear, so each wild landing produces one shake.
        if (isPlayShake) {
            isPlayShake = false;
            return true;
        }
        return false;
    }

    /**
     * Returns true only if the boss was airborne, and in that case it handles the whole landing.
     */
    private final boolean landing() {
        if (isJumping) {
            isShowArrow = false;
            isJumping = false;
            // Saves the horizontal force so the next jump resumes it. A reversal from
            // reverseMoving therefore carries into later jumps.
            oldSpeed = force.x;
            force.set(0, 0);
            body.setLinearVelocity(0, 0);
            SoundUtil.playSound("sounds/moguluo");
            playOnce(getPlaying("tanqi"), new OnPlayOnceListener() {
                @Override
                public void onEvent(TileWidget tile, Event event) { }
                @Override
                public void onComplete(TileWidget tile) {
                    body.setLinearVelocity(0, 0);
                    // Checked in order: pending wild switch, then rest, then end of wild, then
                    // jump. With restActiveCount 5, the landing after the sixth normal jump starts
                    // a rest.
                    if (isChangeWilding) {
                        isChangeWilding = false;
                        playKuangbao();
                    } else if (jumpingCount > restActiveCount) {
                        jumpingCount = 0;
                        play("daiji");
                        isResting = true;
                        restTimerCounter = restTime;
                    } else if (wildingJumpingCount > MathUtils.random(wildJumpMinCount, wildJumpMaxCount)) {
                        wildingJumpingCount = 0;
                        // Cleared before getPlaying so the normal idle animation is chosen, and
                        // the next jump counts as normal.
                        isWilding = false;
                        playOnce(getPlaying("daiji"), new OnPlayOnceListener() {
                            @Override
                            public void onEvent(TileWidget tile, Event event) { }
                            @Override
                            public void onComplete(TileWidget tile) {
                                jump();
                            }
                        });
                    } else {
                        jump();
                    }
                    // Runs after whichever branch was chosen, giving one item chance per landing.
                    summonItem();
                }
            });
            // The shake is requested at touchdown, not after the landing animation.
            if (isWilding) isPlayShake = true;
            return true;
        }
        return false;
    }
    private final void summonItem() {
        // Spawns items with probability itemPercent. The item count is drawn between itemMinCount
        // and itemMaxCount.
        if (MathUtils.random(0f, 1f) <= itemPercent) {
            for (ItemWidget item : randomItem(MathUtils.random(itemMinCount, itemMaxCount))) {
                // Items appear at the boss's horizontal centre and bottom, with a small random
                // sideways speed and an upward speed.
                item.setPosition(getX(Align.center), getY());
                item.getBody().setLinearVelocity(MathUtils.random(-0.5f, 0.5f), 1f);
                summoningItems.add(item);
            }
        }
    }
    private final void jump() {
        if (isActive) {
            if (jumping > 0 && ! isJumping) {
                isJumping = true;
                // Counts the jump toward either the rest limit or the wild limit, depending on the
                // phase.
                if (! isWilding) jumpingCount ++; else wildingJumpingCount ++;
                // 开始跳
                if(isWilding){
                    // A zero delay plays the sound on the actor's next act pass.
                    addAction(Actions.delay(0, new Action() {
                        @Override
                        public boolean act(float delta) {
                            SoundUtil.playSound("sounds/b1_skill");
                            return true;
                        }
                    }));
                }else{
                    addAction(Actions.delay(0, new Action() {
                        @Override
                        public boolean act(float delta) {
                            SoundUtil.playSound("sounds/b1_beat");
                            return true;
                        }
                    }));
                }
                // Velocity is applied only after the takeoff animation completes.
                playOnce(getPlaying("qitiao"), new OnPlayOnceListener() {
                    @Override
                    public void onEvent(TileWidget tile, Event event) { }
                    @Override
                    public void onComplete(TileWidget tile) {
                        // The first jump uses the configured speed. Later jumps reuse the force
                        // saved at landing.
                        if (oldSpeed == 0) oldSpeed = speed;
                        force.set(oldSpeed, 0);//专门用来复原的速度
                        Vector2 currentVec2 = body.getLinearVelocity();
                        if (isWilding) {
                            // A wild jump goes straight up with wildImpulse and no horizontal
                            // force. The first such rise records sightingY for checkListener.
                            body.setLinearVelocity(0, wildImpulse);
                            force.set(0, 0);
                            if (! isSighting) {
                                isSighting = true;
                                sightingY = getY();
                            }
                        } else {
                            // A normal jump keeps the current horizontal velocity and sets the
                            // vertical one to jumping.
                            body.setLinearVelocity(currentVec2.x, jumping);
                        }
                        playOnce(getPlaying("fukong"), new OnPlayOnceListener() {
                            @Override
                            public void onEvent(TileWidget tile, Event event) { }
                            @Override
                            public void onComplete(TileWidget tile) { }
                        });
                    }
                });
            }
        }
    }

    @Override
    public boolean injury(TileWidget attachTile, boolean lift) {
        this.life -- ;
        // Returns true once life reaches zero. Death itself is left to playDeath.
        if (life <= 0) isDeath = true;
        injuryCount ++ ;
        // Example with wildActiveCount 2: the second hit outside the wild phase requests the
        // switch and resets the normal jump count.
        if (injuryCount >= wildActiveCount) {
            injuryCount = 0;
            if (! isWilding) {
                this.isChangeWilding = true;
                this.jumpingCount = 0;
                // Zeroing the timer makes the next act() subtraction go negative, which ends the
                // rest and enters the wild phase at once.
                if (isResting) restTimerCounter = 0;
            }
        } else {
            // In the wild phase, hits below the threshold reset the count. With a threshold of 2,
            // hits never accumulate there.
            if (isWilding) injuryCount = 0;
        }
        return this.isDeath;
    }
    public void playKuangbao() {
        // Set before the kuangbao animation, so the following jump uses the "kb" variants and
        // counts as a wild jump.
        isWilding = true;
        addAction(Actions.delay(0, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b1_beat");
                return true;
            }
        }));
        playOnce("kuangbao", new OnPlayOnceListener() {
            @Override
            public void onEvent(TileWidget tile, Event event) { }
            @Override
            public void onComplete(TileWidget tile) {
                jump();
            }
        });
    }

    @Override
    public void playDeath() {
        if (!playDeath) {
            playDeath = true;
            addAction(Actions.delay(0.5f, new Action() {
                @Override
                public boolean act(float delta) {
                    SoundUtil.playMusic("sounds/b1_cry");
                    return true;
                }
            }));
            // Must run before animationLock is set, because the override refuses one-shot
            // animations once locked. The looping play() in the callback is not blocked by the
            // lock.
            playOnce("siwang", new OnPlayOnceListener() {
                @Override
                public void onEvent(TileWidget tile, Event event) { }
                @Override
                public void onComplete(TileWidget tile) {
                    play("siwang");
                }
            });
            animationLock = true;
            // The stop flag zeroes velocity only once, and only when a body exists.
            if (body != null && !stop) {
                stop = true;
                body.setLinearVelocity(0, 0);
            }
        }
    }

    @Override
    public void doVictory() {
        SoundUtil.stopMusic("sounds/b1_cry");
    }

    @Override
    public boolean doAction(Rectangle role) {
        return true;
    }

    @Override
    protected void updateFacing(float dx) {
        if (! invincible) { // not invincible
            if (isActive) {
                // Flips only on a sign change. A dx of 0 keeps the current facing.
                if (dx < 0 && getFace() == Direction.right) {
                    face(Direction.left);
                } else if (dx > 0 && getFace() == Direction.left) {
                    face(Direction.right);
                }
            }
        }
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
    public void reverseMoving() {
        // Negates only the horizontal component, and only when force exists.
        if (this.force != null) this.force.x = - this.force.x;
    }

    @Override
    public void setInDriftSand(SandDriftWidget tile, boolean sand) {

    }

    @Override
    public final void startBossLogic() {
        playOnce("kaishi", new OnPlayOnceListener() {
            @Override
            public void onEvent(TileWidget tile, Event event) { }
            @Override
            public void onComplete(TileWidget tile) {
                onBossListener.onStart();
                playOnce(getPlaying("daiji"), new OnPlayOnceListener() {
                    @Override
                    public void onEvent(TileWidget tile, Event event) { }
                    @Override
                    public void onComplete(TileWidget tile) {
                        jump();
                    }
                });
            }
        });
        addAction(Actions.delay(1f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b1_beat");
                return true;
            }
        }));
    }

    @Override
    public boolean play(String animationName) {
        return super.play(animationName);
    }

    @Override
    public float playOnce(final String animationName, final OnPlayOnceListener listener) {
        // After death nothing starts, and 0 is returned as the duration.
        if (animationLock) return 0f;
        // The wrapper fires the caller's onComplete at most once, using the listener's complete
        // flag.
        float time = super.playOnce(animationName, new OnPlayOnceListener() {
            @Override
            public void onEvent(TileWidget widget, Event event) {
                listener.onEvent(widget, event);
            }
            @Override
            public void onComplete(TileWidget widget) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(widget);
                }
            }
        });
        // A fallback fires completion with a null widget after the returned duration if the skin
        // has not already done so. The listeners in this class ignore the widget argument.
        addAction(Actions.delay(time, new Action() {
            @Override
            public boolean act(float delta) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(null);
                }
                return true;
            }
        }));
        return time;
    }

    private final String getPlaying(String playing) {
        // The "kb" prefix selects the wild variant, so "tanqi" becomes "kbtanqi" while wilding.
        return isWilding ? "kb" + playing : playing;
    }

    @Override
    public boolean isDeath() {
        return isDeath;
    }
    @Override
    public void setBossArea(Array<MapObjects> mapObjectsArray) {
        // Keeps only rectangle objects and appends them to any rectangles from earlier calls.
        for (MapObjects mapObjects : mapObjectsArray) {
            for (int i = 0; i < mapObjects.getCount(); i ++) {
                MapObject mapObject = mapObjects.get(i);
                if (mapObject instanceof RectangleMapObject) {
                    RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
                    Rectangle rect = rectangleMapObject.getRectangle();
                    this.area.add(rect);
                }
            }
        }
    }

    @Override
    public void setRouting(Polyline line, MapObject item, MapData mapData) {

    }
}
