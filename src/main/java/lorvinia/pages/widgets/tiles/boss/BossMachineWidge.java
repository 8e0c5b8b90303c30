/*
 * A turret boss that, once started, runs a timed three-step cycle: a charging attack with random
 * reversals, bullets dropped from marked spots, and summoned monsters, each step ending by
 * scheduling the next through moving(). setBossArea sorts tagged map rectangles into spawn lists
 * that the summon steps and the item drop draw from without reuse. injury counts hits and switches
 * a wild flag that selects faster or alternate animations until the next attack or bullet step
 * ends. playOnce wraps every listener with a delayed fallback, so each completion runs exactly
 * once, and playDeath freezes the cycle by locking further one-shot animations.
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
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import psd.lg0311.actions.TimerAction;

import lorvinia.configs.GameConfig;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnMonsterBulletListener;
import lorvinia.pages.listeners.OnMonsterListener;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * 炮台机器人.
 */

public class BossMachineWidge extends BossWidget implements MovableWidget, OnMonsterBulletListener, OnMonsterListener {

    /**
     * Step counter: moving() picks the next behavior by its value mod 3 and then increments it, so
     * starting from 0 the order is attack, bullets, monsters, repeating.
     */
    int action;

    /**
     * Inclusive bounds for the number of direction reversals in one attack, fixed to 1 and 3 in
     * onInitAttrMap.
     */
    private int minMoveCount;
    private int maxMoveCount;

    /**
     * Compared against the live size of monsters, which onDeath shrinks, so slots free up as
     * summons die.
     */
    private int summonMonsterLimit; //可召出生物上限
    boolean isWilding;              //被攻击到一定次数后,进入暴怒状态.
    int injuryCount;                //受伤计数.此计数未达到上限值,未进入暴怒状态.
    /**
     * Inclusive bounds for bullets per summon, further capped by the number of bullet positions.
     */
    private int summonBulletMinCount;
    private int summonBulletMaxCount;
    private int summonBulletActiveMaxCount;//达到此上限值.进入暴怒状态.
    /**
     * Each hit draws a fresh threshold from [min, max]; with 1 and 2, the first hit turns wild
     * half the time and the second hit always does.
     */
    private int summonBulletActiveMinCount;//达到此值.起码进入暴怒状态.
    /**
     * Applied as a downward vertical velocity to each summoned bullet.
     */
    private float bulletSpeed;

    /**
     * Bounds of the random delay moving() waits before starting the next behavior.
     */
    private float spellMinDuration; //施法最小时间
    private float spellMaxDuration; //施法最大时间


    Array<Rectangle> bulletPositions = new Array<>(); //召唤炸弹可召唤坐标
    Array<Rectangle> monsterPositions = new Array<>();//召唤生物可召唤坐标
    Array<Rectangle> itemPositions = new Array<>();   //召唤道具可召唤坐标
    /**
     * Scratch list shared by all three summon paths: refilled from one position list, and each
     * pick removed, so no rectangle is used twice in one summon.
     */
    Array<Rectangle> randoms = new Array<>();
    Array<MonsterWidget> monsters = new Array<>();  //召唤出的存活生物

    float oldSpeed;                 //暂存速度变量

    /**
     * Passes the tile to BossWidget; attributes and skin are set later through the init callbacks.
     */
    public BossMachineWidge(TiledMapTile tile) {
        super(tile);
    }

    /**
     * Reads tuning from the "boss机械" attribute group with defaults, while the spell intervals come
     * from GameConfig.Boss3 instead of the tile.
     */
    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        TileAttr attr = attrMap.getAttr("boss机械");

        //参数
        lifeSource = attr.get("参数.生命", Integer.class, 10);
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);
        speed = attr.get("参数.速度", Float.class, 0f);

        //道具
        itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);

        spellMinDuration = GameConfig.Boss3.最小攻击间隔;
        spellMaxDuration = GameConfig.Boss3.最大攻击间隔;
        minMoveCount = 1;
        maxMoveCount = 3;
        summonBulletActiveMinCount = attr.get("施法参数.激活炮弹最小次数", Integer.class, 1);
        summonBulletActiveMaxCount = attr.get("施法参数.激活炮弹最大次数", Integer.class, 2);

        summonMonsterLimit = attr.get("召唤怪物参数.怪物上限", Integer.class, 9);
        summonBulletMinCount = attr.get("召唤炮弹参数.最小数量", Integer.class, 1);
        summonBulletMaxCount = attr.get("召唤炮弹参数.最大数量", Integer.class, 1);
        bulletSpeed = attr.get("召唤炮弹参数.炮弹速度", Float.class, 5f);

        reverseCount = 5;
        spike = true;
        life = lifeSource;
        // Force points left with magnitude speed; with the default speed of 0 it is a zero vector.
        force = new Vector2(-speed, 0f);
        // Stays true until the first moving() completion sets it false.
        moveLockX = true;
        oldSpeed = -speed;
    }

    /**
     * Starts the idle loop facing left; the cast assumes the skin built by the superclass is a
     * SpineTileSkin.
     */
    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData data) {
        super.onInitTileSkin(attrMap, tile, data);
        ((SpineTileSkin) getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1f, 0.1f);
        // Box2D bullet mode turns on continuous collision detection for this body.
        body.setBullet(true);
        return body;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * 攻击完毕.走位
     */
    private final void moving() {
        // Plays idle once, then loops it, unlocks horizontal movement and arms a single timer; for
        // example, with action = 4, 4 % 3 = 1 runs summonBullets.
        playOnce("daiji", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget target) {
                play("daiji");
                moveLockX = false;
                // Clears any pending TimerAction so repeated moving() calls never leave two timers
                // racing to start behaviors.
                removeAction(TimerAction.class);
                addAction(new TimerAction(MathUtils.random(spellMinDuration, spellMaxDuration)) {
                    @Override
                    protected boolean onTimer() {
                        if (action % 3 == 0) {
                            attack();
                        } else if (action % 3 == 1) {
                            summonBullets();
                        } else {
                            summonMonster();
                        }
                        action++;
                        return true;
                    }
                });
            }
        });
    }

    /**
     * 攻击.
     */
    private final void attack() {
        // Locks movement during the "win" windup, then picks speed scale and animation by the wild
        // flag, queues the reversals and finally a closing "win" that returns to moving(), drops
        // items and clears wild.
        moveLockX = true;
        SoundUtil.playSound("sounds/jiqi");
        playOnce("win", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget target) {
                moveLockX = false;
                if (isWilding) {
                    forceScale = GameConfig.Boss3.狂暴移动移动速度;
                    play("gongji4");
                } else {
                    forceScale = GameConfig.Boss3.普通攻击移动速度;
                    play("gongji2");
                }

                SequenceAction action = new SequenceAction();
                float moveSum = 0f;
                // Count is at least 1, so moveSum always ends in [1, 2]; e.g. count 2 with draws
                // 1.4 and 1.8 reverses at 1.4 s and 3.2 s, then ends at 5.0 s.
                for (int i = 0, count = MathUtils.random(minMoveCount, maxMoveCount); i < count; i++) {
                    moveSum = MathUtils.random(1f, 2f);
                    action.addAction(Actions.delay(moveSum, new Action() {
                        @Override
                        public boolean act(float delta) {
                            reverseMoving();
                            return true;
                        }
                    }));
                }

                // Reuses the last drawn delay rather than a total, so the closing step waits one
                // more interval after the final reversal.
                action.addAction(Actions.delay(moveSum, new Action() {
                    @Override
                    public boolean act(float delta) {
                        moveLockX = true;
                        playOnce("win", new OnPlayOnceListener() {
                            @Override
                            public void onComplete(TileWidget target) {
                                moveLockX = false;
                                // Resets the scale so later behaviors do not inherit the attack
                                // speed.
                                forceScale = 1f;
                                moving();
                                summonItem();
                                isWilding = false;
                            }
                        });
                        return true;
                    }
                }));
                addAction(action);
            }
        });

    }

    /**
     * 召唤炸弹.
     */
    private final void summonBullets() {
        // Keeps movement locked for the whole step; the lock is only released when moving()
        // finishes its idle play.
        moveLockX = true;
        // Delays the sound 1.3 s to line up with the cast animation.
        addAction(Actions.delay(1.3f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/bosjiqi");
                return true;
            }
        }));
        playOnce(isWilding ? "gongji3" : "gongji1", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget target) {
                // Set whenever any bullet position exists, regardless of how many bullets are then
                // created.
                hasSummonBullet = bulletPositions.size > 0;
                randoms.clear();
                randoms.addAll(bulletPositions);
                // Stops at whichever runs out first: e.g. 3 requested with 2 positions gives 2
                // bullets.
                for (int i = 0, count = MathUtils.random(summonBulletMinCount, summonBulletMaxCount); i < count && randoms.size != 0; i++) {
                    Rectangle random = randoms.random();
                    randoms.removeValue(random, false);
                    MonsterBulletWidget widget = createMonsterBulletWidget("85");
                    widget.setHitEffect("bao");
                    // Routes each bullet's disappearance to onDisappear on this boss.
                    widget.setListener(BossMachineWidge.this);
                    widget.setPosition(random.x, random.y);
                    widget.setLinearVelocity(0f, -bulletSpeed);
                    widget.setBoss(true);
                    // Bullets are only queued here; the inherited summoningBullets list is
                    // consumed elsewhere.
                    summoningBullets.add(widget);
                }
                playOnce("win", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget target) {
                        moving();
                        summonItem();
                        isWilding = false;
                    }
                });
            }
        });

    }

    /**
     * 召唤生物.
     */
    private final void summonMonster() {
        // When dead, nothing runs, including moving(), so the timer cycle stops here.
        if (!isDeath) {
            SoundUtil.playSound("sounds/bosxiezi");
            addAction(Actions.delay(1f, new Action() {
                @Override
                public boolean act(float delta) {
                    SoundUtil.playSound("sounds/xieziyi");
                    return true;
                }
            }));

            playOnce("win", new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget target) {
                    // Each spawn picks one of these two tile names uniformly.
                    Array<String> arrays = new Array<>();
                    arrays.add("60");
                    arrays.add("73");
                    randoms.clear();
                    randoms.addAll(monsterPositions);
                    // Three limits: a random count from GameConfig.Boss3, remaining positions, and
                    // living summons; e.g. limit 9 with 8 alive allows at most one more.
                    for (int i = 0, count = MathUtils.random(GameConfig.Boss3.最小召唤怪物数量, GameConfig.Boss3.最大召唤怪物数量); i < count && randoms.size != 0 && monsters.size < summonMonsterLimit; i++) {
                        Rectangle random = randoms.random();
                        randoms.removeValue(random, false);
                        MonsterWidget widget = createMonsterWidget(arrays.random());
                        widget.setPosition(random.x, random.y);
                        widget.setMonsterListener(BossMachineWidge.this);
                        summoningMonsters.add(widget);
                        // Tracking living summons lets onDeath free slots against
                        // summonMonsterLimit.
                        monsters.add(widget);
                    }
                    // Unlike the other steps, this path leaves isWilding unchanged.
                    moving();
                    summonItem();
                }
            });


        }
    }

    /**
     * 随机掉出道具
     */
    private final void summonItem() {
        // Rolls once against itemPercent; MathUtils.random() is in [0, 1), so the default of 0
        // never drops anything, and placement stops when positions run out.
        randoms.clear();
        randoms.addAll(itemPositions);
        if (MathUtils.random() < itemPercent) {
            Array<ItemWidget> items = randomItem(MathUtils.random(itemMinCount, itemMaxCount));
            for (ItemWidget item : items) {
                if (randoms.size == 0) break;
                Rectangle random = randoms.random();
                randoms.removeValue(random, false);
                item.setPosition(random.x, random.y);
                // Small random sideways spread with an upward push.
                item.getBody().setLinearVelocity(MathUtils.random(-0.5f,0.5f), 1f);
                summoningItems.add(item);
            }
        }
    }

    @Override
    public boolean injury(TileWidget target, boolean reverse) {
        life--;
        if (life <= 0) {
            isDeath = true;
        }

        injuryCount++;
        if (injuryCount >= MathUtils.random(summonBulletActiveMinCount, summonBulletActiveMaxCount)) {
            // Resetting makes each wild trigger need a fresh run of hits.
            injuryCount = 0;
            if (!isWilding) {
                isWilding = true;
            }
        }
        return isDeath;
    }

    /**
     * Guards playDeath so the sound and death animation start once.
     */
    boolean isPlayDeath;

    @Override
    public void playDeath() {
        if (!isPlayDeath) {
            isPlayDeath = true;
            SoundUtil.playSound("sounds/bosove");
            playOnce("siwang", new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget target) {

                }
            });
            // Set after the death animation is started, so that call still plays, while every
            // later playOnce returns 0 without firing its listener, which halts any pending step.
            animationLock = true;
        }
    }

    boolean animationLock;

    @Override
    protected void updateFacing(float f) {
        if (!invincible && isActive) {
            if (f < 0 && getFace() == Direction.right) {
                face(Direction.left);
            } else if (f > 0 && getFace() == Direction.left) {
                face(Direction.right);
            }
        }
    }

    /**
     * 播放开始动画,然后进入走位
     */
    @Override
    public final void startBossLogic() {
        playOnce("kaishi", new OnPlayOnceListener() {
            @Override public void onComplete(TileWidget target) {
                onBossListener.onStart();
                playOnce("win", new OnPlayOnceListener() {
                    @Override public void onComplete(TileWidget target) {
                        isActive = true;
                        moving();
                    }
                });
            }
        });
    }

    @Override
    public boolean play(String name) {
        return super.play(name);
    }

    @Override
    public float playOnce(String name, final OnPlayOnceListener listener) {
        // While locked, no animation plays and no listener is ever called.
        if (animationLock) {
            return 0f;
        }
        float dur = super.playOnce(name, new OnPlayOnceListener() {
            @Override
            public void onEvent(TileWidget target, Event event) {
                listener.onEvent(target, event);
            }

            @Override
            public void onComplete(TileWidget target) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(target);
                }
            }
        });

        //动画时长结束后兜底回调,保证只完成一次
        addAction(Actions.delay(dur, new Action() {
            @Override
            public boolean act(float delta) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(null);
                }
                return true;
            }
        }));
        return dur;
    }

    @Override
    public boolean isDeath() {
        return isDeath;
    }

    /**
     * Sand drift has no effect on this boss.
     */
    @Override
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean isIn) {

    }

    /**
     * Always reports not moving and zero force from both getForce methods below.
     */
    @Override
    public boolean isMoving() {
        return false;
    }

    /**
     * Routing is ignored; positions come from setBossArea instead.
     */
    @Override
    public void setRouting(Polyline routing, MapObject routingBeginMapObject, MapData mapData) {

    }

    @Override
    public float getForceX(float delta) {
        return 0f;
    }

    @Override
    public float getForceY(float delta) {
        return 0f;
    }

    @Override
    public void checkJumping(Object userData, Contact contact) {

    }

    @Override
    public boolean doAction(Rectangle rectangle) {
        return true;
    }

    /**
     * Only rectangle objects count, sorted by which property key they hold; keys are checked in
     * order, so an object with several lands in the first list only, and repeated calls append.
     */
    @Override
    public void setBossArea(Array<MapObjects> arrays) {
        for (MapObjects objects : arrays) {
            for (int i = 0, size = objects.getCount(); i < size; i++) {
                MapObject object = objects.get(i);
                if (object instanceof RectangleMapObject) {
                    Rectangle rectangle = ((RectangleMapObject) object).getRectangle();
                    if (object.getProperties().containsKey("炮弹")) {
                        bulletPositions.add(rectangle);
                    } else if (object.getProperties().containsKey("召唤")) {
                        monsterPositions.add(rectangle);
                    } else if (object.getProperties().containsKey("道出")) {
                        itemPositions.add(rectangle);
                    }
                }
            }
        }
    }

    /**
     * Builds a bullet from the shared tile config by name, initialized with the shared MapData and
     * set to act always.
     */
    private final MonsterBulletWidget createMonsterBulletWidget(String name) {
        MapTiledConfig config = MapTiledConfig.getInstance();
        TiledMapTile mapTile = config.getMapTile(name);
        TileAttrMap attrs = config.getAttrMap(name);
        MonsterBulletWidget widget = new MonsterBulletWidget(mapTile);
        widget.initMapAttrs(attrs, mapTile, MapData.getInstance());
        widget.setActionAlways(true);
        return widget;
    }

    /**
     * Same construction as for bullets, producing a MonsterWidget.
     */
    private final MonsterWidget createMonsterWidget(String name) {
        MapTiledConfig config = MapTiledConfig.getInstance();
        TiledMapTile mapTile = config.getMapTile(name);
        TileAttrMap attrs = config.getAttrMap(name);
        MonsterWidget widget = new MonsterWidget(mapTile);
        widget.initMapAttrs(attrs, mapTile, MapData.getInstance());
        widget.setActionAlways(true);
        return widget;
    }

    @Override
    public boolean onDisappear(MonsterBulletWidget widget) {
        isPlayShake = true;
        return false;
    }

    @Override
    public void onDeath(MonsterWidget widget) {
        monsters.removeValue(widget, false);
    }
}
