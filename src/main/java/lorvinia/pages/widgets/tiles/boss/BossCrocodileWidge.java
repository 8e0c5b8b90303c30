/*
 * Runs the crocodile boss as a loop of timed animations once the role comes within its activation
 * range: idle, then a charge-up that may scatter items, then a rush in the facing direction. While
 * rushing, a wall hit either stuns the boss, turns it round and sends it back to idle, or, in wild
 * mode, just reverses the rush. Wild mode starts after a random number of hits, plays a transform
 * animation before the next charge, and ends after a timer that returns the boss to idle. The
 * flags invincible, isWilding, isChangeWilding and faceTime, plus the shared force vector, carry
 * state between these steps. Every step is chained through playOnce, which fires each completion
 * callback once, from the animation or from a delayed fallback.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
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

import psd.lg0311.actions.TimerAction;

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

public class BossCrocodileWidge extends BossWidget implements MovableWidget {

    private int wildMinCount; //正常状态下，boss鳄鱼受伤最少次数后进入狂暴
    private int wildMaxCount;   //正常状态下，boss鳄鱼受伤最大次数后进入狂暴

    int injuryCount;    //boss受伤计数器
    private float wildTime; //boss鳄鱼一次狂暴持续时间

    boolean animationLock;  //动画播放锁，在这个锁激活情况下，不允许播放其他动画

    boolean isWilding;  //boss鳄鱼狂暴标记

    boolean invincible; //boss鳄鱼无敌标记，蓄力和冲刺时激活

    /**
     * Cooldown in seconds after a wall hit, set to 0.5 and counted down in act; further wall hits
     * are ignored until it reaches zero or below.
     */
    float faceTime;
    private float wildSpeed;  //boss鳄鱼狂暴时的冲刺速度
    float oldSpeed;
    boolean isJumping;
    /**
     * Set by injury when wild mode begins and cleared by idle, so the transform animation plays
     * once before the next charge.
     */
    boolean isChangeWilding;

    public BossCrocodileWidge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap tileAttrMap, TiledMapTile tile, MapData mapData) {
        // Each value falls back to its default when the key is absent; with both wild counts at
        // their default 0, the threshold rolled in injury is always 0, so the first hit starts
        // wild mode.
        TileAttr attr = tileAttrMap.getAttr("boss鳄鱼");

        lifeSource = attr.get("参数.生命", Integer.class, 10);
        speed = attr.get("参数.速度", Float.class, 0f);
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);
        itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);
        wildSpeed = attr.get("狂暴参数.狂暴速度", Float.class, 0f);
        wildMinCount = attr.get("狂暴参数.激活最小次数", Integer.class, 0);
        wildMaxCount = attr.get("狂暴参数.激活最大次数", Integer.class, 0);
        wildTime = attr.get("狂暴参数.持续时间", Float.class, 0f);

        reverseCount = 5;
        spike = true;
        // Life restarts at the configured value, and force is created here because updateForce and
        // reverseMoving write into it.
        life = lifeSource;
        autoReverseMoving = false;
        force = new Vector2(0,0);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap tileAttrMap, TiledMapTile tile, MapData mapData) {
        super.onInitTileSkin(tileAttrMap, tile, mapData);
        ((SpineTileSkin)getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1, 0.1F, 0.1F);
        // A positive jumping value from the base class lowers gravity on the body to a fifth.
        if (jumping > 0) {
            body.setGravityScale(0.2F);
        }
        return body;
    }

    @Override
    public boolean checkListener(RoleWidget roleWidget) {
        // Distance between the two widget positions in pixels; activation happens once because
        // isActive then stays true, and the method always returns false.
        if (!isActive && tv2.set(getX(), getY()).sub(roleWidget.getX(), roleWidget.getY()).len() <= listeningArea) {
            isActive = true;
            startBossLogic();
        }
        return false;
    }

    @Override
    public void act(float delta){
        super.act(delta);
        if(faceTime > 0)
            faceTime -= delta;
    }

    //反弹计算逻辑
    @Override
    public void checkJumping(Object selfFixture, Contact contact) {
        WorldManifold manifold = contact.getWorldManifold();
        boolean isContactDown = false;
        // Contact points come in metres and are converted to pixels in place before being compared
        // with the boss position.
        for (int i = 0; i < manifold.getNumberOfContactPoints(); i++) {
            Vector2 point = manifold.getPoints()[i];
            Box2dWorld.metre2pix(point);
            // Only points more than 20 pixels above the boss's y count, so floor contacts at its
            // base do not trigger a bounce.
            if (point.y > getY() + 20) {
                isContactDown = true;
            }
        }
        if (isContactDown){
            // In wild mode the rush keeps going in the other direction with no stun.
            if(isWilding){  //狂暴状态，碰到墙壁折返
                if(faceTime <= 0){
                    if(getFace() == Direction.left)
                        face(Direction.right);
                    else
                        face(Direction.left);
                    updateForce();
                    faceTime = 0.5f;
                    isPlayShake = true;
                }
            }else {
                if(faceTime <= 0) {
                    // Full restitution makes this contact bounce the boss straight back while the
                    // stun begins.
                    contact.setRestitution(1.0f);
                    dizzy();
                    faceTime = 0.5f;
                    isPlayShake = true;
                }
            }
        }
    }

    /**
     * Stops the rush sound and all motion, plays one idle cycle, then either transforms into wild
     * mode first or goes straight to the charge.
     */
    private final void idle() {
        invincible = false;
        SoundUtil.stopMusic("sounds/boseyumove");
        force.set(0, 0);
        body.setLinearVelocity(0, 0);
        playOnce("daiji", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                if (isChangeWilding) {
                    isChangeWilding = false;
                    // The roar is delayed half a second so it falls inside the transform
                    // animation.
                    addAction(Actions.delay(0.5f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            SoundUtil.playSound("sounds/boseyu");
                            return true;
                        }
                    }));
                    playOnce("kbbianshen", new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget tileWidget) {
                            prepare();
                        }
                    });
                } else
                    prepare();
            }
        });
    }

    /**
     * The boss cannot be hurt from the charge-up until it stops again, so hits land only while
     * idle or stunned.
     */
    private final void prepare() {
        invincible = true;
        summonItem();   //召唤道具
        playOnce(getPlaying("xuli"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                rush();
            }
        });
    }

    /**
     * A normal rush lasts until a wall contact calls dizzy; a wild rush is also ended by the
     * timer, which clears isWilding and returns to idle.
     */
    private final void rush() {
        invincible = true;
        play(getPlaying("move"));
        SoundUtil.playMusic("sounds/boseyumove");
        updateForce();
        if (isWilding) {
            addAction(new TimerAction(wildTime) {
                @Override
                protected boolean onTimer() {
                    isWilding = false;
                    idle();
                    return true;
                }
            });
        }
    }

    /**
     * The sign follows the facing, so facing left with a wildSpeed of 300 gives a force of (-300,
     * 0).
     */
    private final void updateForce(){
        if (isWilding) {
            if (getFace() == Direction.left)
                force.set(-wildSpeed, 0);
            else
                force.set(wildSpeed, 0);
        } else {
            if (getFace() == Direction.left)
                force.set(-speed, 0);
            else
                force.set(speed, 0);
        }
    }

    /**
     * After the stun animation the boss turns away from the wall it hit and restarts the cycle
     * from idle.
     */
    private final void dizzy() {
        invincible = false;
        SoundUtil.stopMusic("sounds/boseyumove");
        force.set(0, 0);
        body.setLinearVelocity(0, 0);
        playOnce("xuanyun", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                if (getFace() == Direction.left)
                    face(Direction.right);
                else
                    face(Direction.left);
                idle();
            }
        });
    }

    //召唤道具
    private final void summonItem() {
        // The item count is drawn between itemMinCount and itemMaxCount inclusive; each item
        // starts at the boss's bottom centre and is tossed upward with a small random sideways
        // speed.
        if (MathUtils.random(0f, 1f) <= itemPercent) {
            for (ItemWidget item : randomItem(MathUtils.random(itemMinCount, itemMaxCount))) {
                item.setPosition(getX(Align.center), getY());
                item.getBody().setLinearVelocity(MathUtils.random(-0.5F, 0.5F), 1);
                summoningItems.add(item);
            }
        }
    }

    @Override
    public boolean injury(TileWidget attacker, boolean isCallbackAnimation) {
        if (invincible)
            return false;
        --life;
        if (life <= 0)
            isDeath = true;
        ++injuryCount;
        // The threshold is rolled again on every hit, so with limits 2 and 4 the second hit may or
        // may not start wild mode; hits taken while wild reset the counter so counting starts
        // afresh afterwards.
        if(injuryCount >= MathUtils.random(wildMinCount, wildMaxCount) && !isWilding) {
            injuryCount = 0;
            isWilding = true;
            isChangeWilding = true;
        }else if(isWilding){
            injuryCount = 0;
        }
        // Life can drop below zero, but isDeath stays true once set.
        return isDeath;
    }

    @Override
    public void playDeath() {
        SoundUtil.stopMusic("sounds/boseyumove");
        SoundUtil.playSound("sounds/bosove");
        playOnce("siwang", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                shouldRemove(true);
            }
        });
        // The lock is set after the death animation starts, so that animation still plays while
        // every later playOnce is refused.
        animationLock = true;
    }

    @Override
    protected void updateFacing(float x) {
        // Facing follows the horizontal sign of x only while the boss is active and not charging
        // or rushing.
        if (!invincible && isActive) {
            if (x < 0 && getFace() == Direction.right) {
                face(Direction.left);
            } else if (x > 0 && getFace() == Direction.left) {
                face(Direction.right);
            }
        }
    }

    @Override
    public boolean doAction(Rectangle actor) {
        return true;
    }

    @Override
    public void reverseMoving() {
        // Only the horizontal component is flipped; the vertical force is left as it is.
        if (force != null) {
            force.x = -force.x;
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
    public void setBossArea(Array<MapObjects> mapObjects) {

    }

    @Override
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean b) {

    }

    @Override
    public void setRouting(Polyline polygon, MapObject mapObject, MapData mapData) {

    }

    @Override
    public final void startBossLogic() {
        onBossListener.onStart();
        idle();
    }

    @Override
    public boolean play(String name) {
        return super.play(name);
    }

    @Override
    public float playOnce(String name, final OnPlayOnceListener listener) {

        // A locked call returns 0 and never calls the listener, so any chain waiting on it stops
        // here.
        if (animationLock)
            return 0;

        // The wrapper uses the listener's complete flag, so only the first of the animation
        // callback and the fallback below reaches onComplete.
        float durationTime = super.playOnce(name, new OnPlayOnceListener() {
            @Override
            public void onEvent(TileWidget tileWidget, Event event) {
                listener.onEvent(tileWidget, event);
            }

            @Override
            public void onComplete(TileWidget tileWidget) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(tileWidget);
                }
            }
        });

        // 动画完成回调未触发时，按时长兜底触发一次
        addAction(Actions.delay(durationTime, new Action() {
            @Override
            public boolean act(float delta) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    // The fallback passes null as the widget, so completion handlers given to this
                    // method must not rely on that argument.
                    listener.onComplete(null);
                }
                return true;
            }
        }));

        return durationTime;
    }

    private final String getPlaying(String action){
        // In wild mode the name gets the "kb" prefix, so "xuli" becomes "kbxuli".
        return isWilding ? "kb" + action : action;
    }

    @Override
    public boolean isDeath() {
        return isDeath;
    }
}
