/*
 * Drives a stationary boss through a scripted attack loop in which each step starts from the
 * completion callback of a one-shot animation. Once the role comes within the activation radius,
 * the intro plays, then a rolling stone is summoned, the boss vanishes and reappears at a random
 * boss rectangle, and there it casts either another rolling stone or, when enraged, a volley of
 * falling stone spikes, and then teleports again. Unprotected hits raise an injury counter that
 * can set the enraged flag, which chooses the next attack and selects the "kb"-prefixed animation
 * variants. The overridden playOnce makes each callback fire at most once, and after death it
 * refuses all animations, which ends the loop.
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
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

public class Boss2Widge extends BossWidget implements MovableWidget {
    /**
     * 是否休息中
     */
    boolean isResting;
    /**
     * 休息计时器
     */
    float restTimerCounter;
    /**
     * 受伤次数
     */
    int injuryCount;
    /**
     * 狂暴后需要跳跃的次数
     */
    int wildingJumpingCount;
    /**
     * 激活狂暴所需的最小受伤次数
     */
    private int wildActiveMinCount;
    /**
     * 激活狂暴所需的最大受伤次数
     */
    private int wildActiveMaxCount;
    /**
     * 下次跳跃次数
     */
    int jumpingCount;
    /**
     * 是否 狂暴中……
     */
    boolean isWilding;
    /**
     * 石锥最小数量
     */
    private int spellStickMinCount;
    /**
     * 石锥最大数量
     */
    private int spellStickMaxCount;
    /**
     * 动画锁定
     */
    boolean animationLock;
    /**
     * 显示箭头
     */
    boolean isShowArrow;
    /**
     * Horizontal centre of the role, refreshed on every checkListener call after activation; the
     * rolling-stone spell compares it with the boss x to pick the spin direction.
     */
    float rx;
    /**
     * 播放死亡
     */
    boolean playDeath;
    /**
     * 石锥区域
     */
    Array<Rectangle> stickPositions = new Array<>();
    /**
     * boss区域
     */
    Array<Rectangle> bossPositions = new Array<>();
    /**
     * Working copy of stickPositions that the spike spell drains as it picks, so no two spikes in
     * one volley share a rectangle.
     */
    Array<Rectangle> sticksPois = new Array<>();
    /**
     * y 记录提示
     */
    float sightingY;
    /**
     * 滚石存在时长
     */
    private float rollingStoneExistTime;

    public Boss2Widge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrs, TiledMapTile tile, MapData mapData) {
        TileAttr attr = attrs.getAttr("boss岩石");
        lifeSource = attr.get("参数.生命", Integer.class, 10);
        listeningArea = attr.get("参数.激活范围", Float.class, 500f);
        rollingStoneExistTime = attr.get("参数.滚石存在时间", Float.class, 3f);

        /*道具*/
        itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);

        //狂暴参数
        wildActiveMinCount = attr.get("狂暴参数.激活最小次数", Integer.class, 0);
        wildActiveMaxCount = attr.get("狂暴参数.激活最大次数", Integer.class, 0);

        //石锥参数
        spellStickMinCount = attr.get("石锥参数.最小数量", Integer.class, 0);
        spellStickMaxCount = attr.get("石锥参数.最大数量", Integer.class, 0);

        spike = true;//尖刺
        life = lifeSource;
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrs, TiledMapTile tile, MapData mapData) {
        super.onInitTileSkin(attrs, tile, mapData);
        ((SpineTileSkin) getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        // A kinematic body is not moved by forces, so the boss changes position only through the
        // setTransform call in spellTeleport.
        body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.KinematicBody, 1, .1f);
        if (jumping > 0) {
            body.setGravityScale(.2f);
        }
        return body;
    }

    @Override
    public boolean checkListener(RoleWidget roleWidget) {
        if (!isActive) {
            // Straight-line distance from the boss origin to the role origin, computed in the
            // shared tv2 scratch vector; activation happens once, after which only rx is updated.
            float v = tv2.set(getX(), getY()).sub(roleWidget.getX(), roleWidget.getY()).len();
            if (v <= listeningArea) {//进入区域,并且没有激活
                isActive = true;
                startBossLogic();//启动boss逻辑
            }
        } else {
            rx=roleWidget.getX(Align.center);
        }
        // Always false, whether or not the boss activated on this call.
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isResting) {
            // Counts down only while resting; resting ends on the first frame the counter drops
            // below zero.
            restTimerCounter -= delta;
            if (restTimerCounter < 0) {
                isResting = false;
            }
        }
    }

    @Override
    public boolean isShowArrow() {
        return isShowArrow;
    }

    @Override
    public boolean isPlayShake() {
        // Consumed on read, so each time the flag is set, only the first caller sees true.
        if (isPlayShake) {
            isPlayShake = false;
            return true;
        }
        return false;
    }

    private final void spellRollingStone() {
        if (isActive) {
            SoundUtil.playSound("sounds/yanshishengqi");
            // Uses the enraged variant of the attack animation when isWilding is set.
            playOnce(getPlaying("gongji"),new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tileWidget) {
                    ObstacleWidget obstacle = createObstacle("52");
                    obstacle.setPosition(Boss2Widge.this.getX(), Boss2Widge.this.getY());
                    obstacle.setRollingStoneListenArea(10000);
                    obstacle.setDisplayTime(rollingStoneExistTime);
                    // The torque sign follows the side the role was on: +1000 when the role centre
                    // is left of the boss x, otherwise -1000.
                    if (rx<getX()){
                        obstacle.setRollingStoneTorque(1000);
                    }else {
                        obstacle.setRollingStoneTorque(-1000);
                    }
                    // Queued in summoningObstacles rather than added to the stage here.
                    summoningObstacles.add(obstacle);

                    // After the stone appears, one idle cycle runs before the next teleport, which
                    // keeps the loop going.
                    Boss2Widge.this.playOnce("daiji", new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget tileWidget) {
                            Boss2Widge.this.spellTeleport();
                        }
                    });//石头滚动后，激活了战斗循环时，次阶段“闪现”

                }
            });

        }
    }

    private final void spellStickStone() {
        if (isActive) {
            // The delayed action plays the sound 0.3 s after the cast begins, independent of the
            // animation callback.
            Boss2Widge.this.addAction(Actions.delay(0.3f, new Action() {
                @Override
                public boolean act(float v) {
                    SoundUtil.playSound("sounds/b2_beat_ground");
                    return true;
                }
            }));
            playOnce("shifa", new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tileWidget) {

                    // Enrage is cleared as soon as the volley is cast, so the next teleport goes
                    // back to rolling stones unless further hits enrage the boss again.
                    isWilding = false;

                    int count = MathUtils.random(spellStickMinCount, spellStickMaxCount);
                    // The copy is refilled on every cast, so each volley can draw from all spike
                    // rectangles.
                    sticksPois.clear();
                    sticksPois.addAll(stickPositions);
                    for (int i = 0; i < count; i++) {
                        ObstacleWidget obstacle = createObstacle("54");
                        // random(int) is inclusive, giving an index from 0 to size-1; removing
                        // that entry keeps the picks distinct, so with 5 rectangles and a count of
                        // 3, three different rectangles are used.
                        int index = MathUtils.random(sticksPois.size - 1);
                        Rectangle rectangle = sticksPois.removeIndex(index);

                        obstacle.setPosition(rectangle.x, rectangle.y);
                        obstacle.dropFallingStone();
                        obstacle.setResetFallingStone(false);
                        summoningObstacles.add(obstacle);
                    }
                    Boss2Widge.this.addAction(Actions.delay(0.1f, new Action() {
                        @Override
                        public boolean act(float v) {
                            SoundUtil.playSound("sounds/b2_laugh");
                            return true;
                        }
                    }));
                    // The laugh ("win") animation, then idle, finish the volley before the next
                    // teleport.
                    playOnce("win", new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget tileWidget) {
                            Boss2Widge.this.playOnce("daiji", new OnPlayOnceListener() {
                                @Override
                                public void onComplete(TileWidget tileWidget) {
                                    Boss2Widge.this.spellTeleport();
                                }
                            });//石头滚动后，激活了战斗循环时，次阶段“闪现”
                        }
                    });
                }
            });
        }
    }


    private final void spellTeleport() {
        if (isActive) {
            // While protecting is set, injury ignores hits; it stays set until the reappear
            // animation completes.
            protecting = true;//无敌状态
            Boss2Widge.this.addAction(Actions.delay(0.7f, new Action() {
                @Override
                public boolean act(float v) {
                    SoundUtil.playSound("sounds/b2_move");
                    return true;
                }
            }));
            playOnce(getPlaying("xiaoshi"), new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tileWidget) {

                    // Rectangle x and y are its bottom-left corner in map pixels.
                    Rectangle rectangle = bossPositions.random();
                    Vector2 v2 = new Vector2(rectangle.x, rectangle.y);

                    // Converts the vector to metres in place, because the Box2D body is placed in
                    // world metres.
                    Box2dWorld.pix2metre(v2);

                    body.setTransform(v2, 0);

                    Boss2Widge.this.playOnce(getPlaying("chuxian"), new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget tileWidget) {
                            protecting = false;

                            // The attack is chosen by the enraged state at the moment of
                            // reappearance, so a hit taken during the vanish can switch it.
                            if (isWilding){
                                spellStickStone();
                            }else {

                                spellRollingStone();
                            }
                        }
                    });

                }
            });
            // Called right when the teleport starts, not after its animations, so items spawn at
            // the spot the boss is leaving.
            summonItem();//召唤道具
        }
    }

    /**
     * 召唤道具
     */
    private final void summonItem() {
        //判断，是否掉落道具
        float percent = MathUtils.random(0f, 1f);
        if (percent <= itemPercent) {
            Array<ItemWidget> widgets = randomItem(MathUtils.random(itemMinCount, itemMaxCount));
            for (ItemWidget w : widgets) {
                w.setPosition(getX(Align.center), getY());
                // A small random sideways speed with a fixed upward speed of 1 spreads the items
                // as they pop out.
                w.getBody().setLinearVelocity(MathUtils.random(-.5f, .5f), 1);
                summoningItems.add(w);
            }
        }
    }

    @Override
    public MonsterBulletWidget getSummonBullet() {
        return super.getSummonBullet();
    }

    @Override
    public boolean injury(TileWidget tileWidget, boolean isNoSpike) {
        // Hits taken while protected cost no life and do not count toward enrage.
        if (protecting) {
            return false;
        }
        life--;
        if (life <= 0) {
            isDeath = true;
        }
        injuryCount++;

        // The threshold is drawn again on every hit; with bounds 2 and 4, a second hit enrages if
        // the draw is 2 and a third if the draw is 2 or 3. Either branch zeroes the counter, so
        // hits taken while enraged never carry over.
        if (injuryCount >= MathUtils.random(wildActiveMinCount,wildActiveMaxCount)) {
            injuryCount = 0;//重置伤害
            isWilding=true;
        }else if (isWilding){
            injuryCount = 0;//重置伤害
        }

        return isDeath;
    }

    @Override
    public void playDeath() {
        // Guards against repeated calls, so the death sound and animation start only once.
        if (!playDeath) {
            playDeath = true;


            Boss2Widge.this.addAction(Actions.delay(0.3f, new Action() {
                @Override
                public boolean act(float v) {
                    SoundUtil.playSound("sounds/b2_broken");
                    return true;
                }
            }));

            playOnce("siwang", new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tileWidget) {

                }
            });
            // The lock is set after the death animation has started, so that animation still
            // plays, but every later playOnce returns without scheduling callbacks, which breaks
            // the attack chain.
            animationLock = true;
        }


    }

    /**
     * 更新面向
     * dx x值的距离
     */
    @Override
    protected void updateFacing(float dx) {
        // Facing changes only while active and not invincible; a dx of 0 keeps the current facing.
        if (!invincible && isActive) {
            if (dx < 0 && getFace() == Direction.right) {
                face(Direction.left);
            } else if (dx > 0 && getFace() == Direction.left) {
                face(Direction.right);
            }
        }
    }

    /*开始boss的逻辑*/
    @Override
    protected final void startBossLogic() {
        Boss2Widge.this.addAction(Actions.delay(0.5f, new Action() {
            @Override
            public boolean act(float v) {
                SoundUtil.playSound("sounds/b2_open");
                return true;
            }
        }));
        playOnce("kaishi", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                // The boss listener is told the fight has started only after the intro animation
                // completes.
                onBossListener.onStart();
                Boss2Widge.this.playOnce("daiji", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget tileWidget) {
                        spellRollingStone();//第一阶段“滚石”
                    }
                });
            }
        });
    }

    @Override
    public boolean play(String animationName) {
        return super.play(animationName);
    }

    @Override
    public float playOnce(String animationName, OnPlayOnceListener listener) {
        // Locked calls return a duration of 0 and never invoke the listener.
        if (animationLock) {
            return 0;
        } else {
            // Wraps the caller's listener so its isComplete flag, shared with the delayed action
            // below, lets onComplete run only once.
            float time = super.playOnce(animationName, new OnPlayOnceListener() {
                @Override
                public void onEvent(TileWidget widget, Event event) {
                    listener.onEvent(widget, event);
                }

                @Override
                public void onComplete(TileWidget tileWidget) {
                    if (!listener.isComplete()) {
                        listener.setComplete(true);
                        listener.onComplete(tileWidget);
                    }
                }
            });

            // Backup timer equal to the animation length: if the animation's own callback has not
            // fired by then, onComplete runs with a null widget, so listeners must not rely on
            // that argument.
            addAction(Actions.delay(time, new Action() {
                @Override
                public boolean act(float v) {
                    if (!listener.isComplete()) {
                        listener.setComplete(true);
                        listener.onComplete(null);
                    }
                    return true;
                }
            }));
            return time;
        }
    }

    /**
     * For example, "xiaoshi" becomes "kbxiaoshi" while enraged.
     */
    private final String getPlaying(String str) {
        return isWilding ? "kb" + str : str;
    }

    @Override
    public boolean isDeath() {
        return isDeath;
    }

    @Override
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean isAdd) {

    }

    /**
     * The MovableWidget hooks are inert for this boss: doAction always reports true, both forces
     * are zero and it never reports moving.
     */
    @Override
    public boolean doAction(Rectangle rectangle) {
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
    public void setBossArea(Array<MapObjects> areas) {
        // Appends to both lists without clearing them, so repeated calls accumulate; objects that
        // are not rectangles are ignored.
        for (MapObjects objects : areas) {
            for (int i = 0; i < objects.getCount(); i++) {
                MapObject object = objects.get(i);
                if (object instanceof RectangleMapObject) {
                    Rectangle rectangle = ((RectangleMapObject) object).getRectangle();
                    // A rectangle that has both keys is stored only as a boss position.
                    if (object.getProperties().containsKey("BOS位置")) {
                        bossPositions.add(rectangle);
                    } else if (object.getProperties().containsKey("石锥")) {
                        stickPositions.add(rectangle);
                    }
                }
            }
        }
    }

    @Override
    public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {

    }
}
