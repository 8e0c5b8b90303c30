/*
 * Runs a boss that loops through three attacks: a spinning charge, a volley of falling bullets,
 * and a wave of summoned monsters. startBossLogic plays the intro and then calls moving().
 * moving() waits a random time and starts the next attack, and each attack calls moving() again
 * when its last animation ends. Hits counted in injury switch on an enraged mode, which the next
 * attack uses for stronger animations or speed and then clears. setBossArea sorts the map's
 * rectangles into bullet, monster and item spawn points. The overridden playOnce makes each
 * completion callback run exactly once, and stops starting animations after death.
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
 * Boss3，轮流冲撞攻击、召唤炮弹、召唤小怪，并随机掉落道具
 */
public class Boss3Widge extends BossWidget implements MovableWidget, OnMonsterBulletListener,
        OnMonsterListener {

    /**
     * Set only in playDeath. From then on playOnce returns 0 without calling any listener, so
     * timers still pending after death cannot continue the attack loop.
     */
    boolean animationLock;
    /**
     * Used as a downward speed: each summoned bullet gets velocity (0, -bulletSpeed).
     */
    private float bulletSpeed;
    /**
     * 最小施法持续时间
     */
    private float spellMinDuration;
    /**
     * 最大施法持续时间
     */
    private float spellMaxDuration;
    /**
     * 最小移动次数
     */
    private int minMoveCount;
    /**
     * 最大移动次数
     */
    private int maxMoveCount;
    /**
     * 开启激活炮弹最小次数
     */
    private int summonBulletActiveMinCount;
    /**
     * 开启激活炮弹最大次数
     */
    private int summonBulletActiveMaxCount;
    /**
     * 受伤次数
     */
    int injuryCount;
    /**
     * 怪物上限
     */
    private int summonMonsterLimit;
    /**
     * 场景内炮弹锁定坐标
     */
    Array<Rectangle> bulletPositions = new Array<Rectangle>();
    /**
     * 场景内怪物锁定坐标
     */
    Array<Rectangle> monsterPositions = new Array<Rectangle>();
    /**
     * 场景内道具随机坐标
     */
    Array<Rectangle> itemPositions = new Array<Rectangle>();
    /**
     * 召唤出的存活怪物
     */
    Array<MonsterWidget> monsters = new Array<MonsterWidget>();
    /**
     * 最小召唤炮弹数量
     */
    private int summonBulletMinCount;
    /**
     * 最大召唤炮弹数量
     */
    private int summonBulletMaxCount;
    /**
     * 狂暴状态，受伤达到次数后开启
     */
    boolean isWilding;

    public Boss3Widge(TiledMapTile tiledMapTile) {
        super(tiledMapTile);
    }

    /**
     * Reads the "boss机械" attribute group, and a missing key falls back to the default given. For
     * example, with no "参数.生命" the boss gets 10 life.
     */
    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tiledMapTile,
                                 MapData data) {
        TileAttr attr = attrMap.getAttr("boss机械");
        lifeSource = attr.get("参数.生命", Integer.class, 10);
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);
        speed = attr.get("参数.速度", Float.class, 0f);
        itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);
        // The attack pause range comes from GameConfig rather than the map, so different maps
        // cannot change it.
        spellMinDuration = GameConfig.Boss3.最小攻击间隔;
        spellMaxDuration = GameConfig.Boss3.最大攻击间隔;
        // Fixed range for how many direction reversals one charge makes.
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
        // life starts full and is counted down by injury; lifeSource keeps the starting value.
        life = lifeSource;
        // The initial force points left at the configured speed, and oldSpeed stores the same
        // signed value. moveLockX holds the boss still until moving() clears it.
        force = new Vector2(-speed, 0);
        moveLockX = true;
        oldSpeed = -speed;
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tiledMapTile,
                                  MapData data) {
        // The skin must be a SpineTileSkin, or the cast throws. The boss idles facing left, which
        // matches its leftward starting force.
        super.onInitTileSkin(attrMap, tiledMapTile, data);
        ((SpineTileSkin) getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody,
                1f, 0.1f);
        // Turns on Box2D continuous collision detection for this fast-moving body, so it does not
        // pass through thin fixtures.
        body.setBullet(true);
        return body;
    }

    /**
     * Jump contacts are deliberately ignored for this boss.
     */
    @Override
    public void checkJumping(Object object, Contact contact) {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    float oldSpeed;
    /**
     * Counts started attacks; its value mod 3 picks the next one.
     */
    int action;

    /**
     * Plays the idle animation once, then loops it and frees horizontal movement. Any earlier
     * TimerAction is removed before the new one is added, so each pass arms one random pause
     * before the next attack.
     */
    private final void moving() {
        playOnce("daiji", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                play("daiji");
                moveLockX = false;
                removeAction(TimerAction.class);
                // The pause is a random float between spellMinDuration and spellMaxDuration.
                addAction(new TimerAction(MathUtils.random(spellMinDuration, spellMaxDuration)) {
                    @Override
                    protected boolean onTimer() {
                        // action is incremented after each dispatch, so the order repeats: 0 →
                        // attack, 1 → summonBullets, 2 → summonMonster, 3 → attack again.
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
     * Holds the boss in place while "win" plays. It then charges, reversing a random number of
     * times, celebrates again, and hands control back to moving().
     */
    private final void attack() {
        moveLockX = true;
        addAction(Actions.delay(0.5f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b3_winner");
                return true;
            }
        }));
        playOnce("win", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                moveLockX = false;
                if (isWilding) {
                    // isWilding is read when the charge starts, so a hit taken during the charge
                    // only affects the next attack.
                    forceScale = GameConfig.Boss3.狂暴移动移动速度;
                    play("gongji4");
                } else {
                    forceScale = GameConfig.Boss3.普通攻击移动速度;
                    play("gongji2");
                }
                SequenceAction sequenceAction = new SequenceAction();
                // Keeps the last random delay. Because at least one reversal always runs, it is
                // set before the closing step reuses it.
                float delay = 0;
                addAction(Actions.delay(0.1f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        // The spinning music is stopped at the end of the charge, and also in
                        // playDeath and doVictory, so it cannot keep playing after a fight ends
                        // mid-charge.
                        SoundUtil.playMusic("sounds/b3_rotate");
                        return true;
                    }
                }));
                // MathUtils.random(int,int) includes both ends, so the charge makes 1 to 3
                // reversals. For example, count 2 with delays 1.3 s and 1.8 s reverses at 1.3 s
                // and 3.1 s, and the closing step runs at 4.9 s.
                for (int i = 0, count = MathUtils.random(minMoveCount, maxMoveCount); i < count; i++) {
                    delay = MathUtils.random(1f, 2f);
                    sequenceAction.addAction(Actions.delay(delay, new Action() {
                        @Override
                        public boolean act(float delta) {
                            reverseMoving();
                            return true;
                        }
                    }));
                }

                // Closing step: it stops movement and music and plays "win". Only when that
                // finishes are forceScale reset, the loop restarted and enraged mode cleared.
                sequenceAction.addAction(Actions.delay(delay, new Action() {
                    @Override
                    public boolean act(float delta) {
                        moveLockX = true;
                        SoundUtil.stopMusic("sounds/b3_rotate");
                        addAction(Actions.delay(0.5f, new Action() {
                            @Override
                            public boolean act(float delta) {
                                SoundUtil.playSound("sounds/b3_winner");
                                return true;
                            }
                        }));
                        playOnce("win", new OnPlayOnceListener() {
                            @Override
                            public void onComplete(TileWidget tileWidget) {
                                moveLockX = false;
                                forceScale = 1f;
                                moving();
                                summonItem();
                                isWilding = false;
                            }
                        });
                        return true;
                    }
                }));
                // SequenceAction runs its delays one after another, so reversal times add up
                // rather than overlap.
                addAction(sequenceAction);
            }
        });
    }

    /**
     * A scratch list shared by the three spawn methods. Each one clears it and refills it from its
     * own point list before drawing, so points are drawn without replacement within one spawn.
     */
    Array<Rectangle> randoms = new Array<Rectangle>();

    /**
     * Locks the boss, plays a cast animation chosen by enraged mode, then drops bullets from
     * random bullet points. After a final "win" it returns to the loop.
     */
    private final void summonBullets() {
        moveLockX = true;
        String animation = isWilding ? "gongji3" : "gongji1";

        addAction(Actions.delay(0.8f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b3_change_boom");
                return true;
            }
        }));
        playOnce(animation, new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                // hasSummonBullet depends only on whether the map defines any bullet point, not on
                // how many bullets are actually made.
                hasSummonBullet = bulletPositions.size > 0;
                randoms.clear();
                randoms.addAll(bulletPositions);
                // The loop also stops when no points are left. If the roll asks for more bullets
                // than there are points, one bullet appears per point; with the defaults 1 and 1,
                // exactly one bullet falls.
                for (int i = 0, count = MathUtils.random(summonBulletMinCount,
                        summonBulletMaxCount); i < count && randoms.size != 0; i++) {
                    Rectangle rectangle = randoms.random();
                    randoms.removeValue(rectangle, false);
                    MonsterBulletWidget monsterBulletWidget = createMonsterBulletWidget(
                            "85");
                    monsterBulletWidget.setHitEffect("bao");
                    monsterBulletWidget.setListener(Boss3Widge.this);
                    monsterBulletWidget.setPosition(rectangle.x, rectangle.y);
                    monsterBulletWidget
                            .setLinearVelocity(0, -bulletSpeed);
                    monsterBulletWidget.setBoss(true);
                    // The new bullets are passed to the inherited summoningBullets list rather
                    // than added to the stage here.
                    summoningBullets.add(monsterBulletWidget);
                }

                addAction(Actions.delay(0.5f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        SoundUtil.playSound("sounds/b3_winner");
                        return true;
                    }
                }));
                playOnce("win", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget tileWidget) {
                        moving();
                        summonItem();
                        isWilding = false;
                    }
                });
            }
        });
    }

    private final void summonMonster() {
        // A dead boss returns here without calling moving(), so the attack loop ends.
        if (isDeath) return;
        SoundUtil.playSound("sounds/bosxiezi");
        addAction(Actions.delay(0.5f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b3_winner");
                return true;
            }
        }));
        playOnce("win", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                // Each summoned monster is one of these two tile ids, chosen at random.
                Array<String> SUMMON_MONSTER_ID = new Array<String>();
                SUMMON_MONSTER_ID.add("60");
                SUMMON_MONSTER_ID.add("73");

                randoms.clear();
                randoms.addAll(monsterPositions);
                for (int i = 0, count = MathUtils.random(GameConfig.Boss3.最小召唤怪物数量, GameConfig.Boss3.最大召唤怪物数量); i < count; i++) {
                    // Stops at the first limit reached. For example, with limit 9, 8 living
                    // monsters and a roll of 3, only one monster is made.
                    if (randoms.size == 0 || monsters.size >= summonMonsterLimit) break;
                    Rectangle rectangle = randoms.random();
                    randoms.removeValue(rectangle, false);
                    MonsterWidget monsterWidget = createMonsterWidget(
                            SUMMON_MONSTER_ID.random());
                    monsterWidget.setPosition(rectangle.x, rectangle.y);
                    monsterWidget.setMonsterListener(Boss3Widge.this);
                    summoningMonsters.add(monsterWidget);
                    // monsters tracks the living summons for the limit check; onDeath removes
                    // entries from it.
                    monsters.add(monsterWidget);
                }
                // The loop continues even when no monster could be summoned.
                moving();
                summonItem();
            }
        });
    }

    // 召唤道具
    private final void summonItem() {
        // One roll against itemPercent decides whether any items drop. With the default 0 nothing
        // ever drops, because MathUtils.random() is never below 0.
        randoms.clear();
        randoms.addAll(itemPositions);
        if (MathUtils.random() < itemPercent) {
            for (ItemWidget itemWidget : randomItem(MathUtils.random(itemMinCount,
                    itemMaxCount))) {
                // Items go to distinct item points. When the points run out, the remaining items
                // are not placed or handed on.
                if (randoms.size == 0) break;
                Rectangle rectangle = randoms.random();
                randoms.removeValue(rectangle, false);
                itemWidget.setPosition(rectangle.x, rectangle.y);
                itemWidget.getBody()
                        .setLinearVelocity(MathUtils.random(-0.5f, 0.5f), 1f);
                summoningItems.add(itemWidget);
            }
        }
    }

    @Override
    public boolean injury(TileWidget tileWidget, boolean invincibleLogic) {
        // Each call costs one life, whatever the source or the invincibleLogic flag. The return
        // value is the death flag.
        life--;
        if (life <= 0) isDeath = true;
        injuryCount++;
        // The threshold is rolled again on every hit. With the defaults 1 and 2, the first hit
        // enrages only if the roll is 1, and the second hit always enrages. The counter then
        // restarts at 0.
        if (injuryCount >= MathUtils.random(summonBulletActiveMinCount,
                summonBulletActiveMaxCount)) {
            injuryCount = 0;
            if (!isWilding) {
                isWilding = true;
            }
        }
        return isDeath;
    }

    boolean isPlayDeath;

    @Override
    public void playDeath() {
        // Guards against running the death sequence more than once.
        if (!isPlayDeath) {
            isPlayDeath = true;
            SoundUtil.stopMusic("sounds/b3_rotate");
            addAction(Actions.delay(0.1f, new Action() {
                @Override
                public boolean act(float delta) {
                    SoundUtil.playSound("sounds/b3_die");
                    return true;
                }
            }));
            playOnce("siwang", new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tileWidget) {

                }
            });
            // Set after "siwang" starts, so the death animation itself still plays while every
            // later playOnce is blocked.
            animationLock = true;
        }
    }

    @Override
    public void doVictory() {
        SoundUtil.stopMusic("sounds/b3_rotate");
    }

    @Override
    protected void updateFacing(float linearVelocity) {
        // Facing changes only while active and not invincible. Zero velocity never flips the boss;
        // for example, velocity -2 while facing right turns it left.
        if (!invincible && isActive) {
            if (linearVelocity < 0 && getFace() == Direction.right) {
                face(Direction.left);
            } else if (linearVelocity > 0 && getFace() == Direction.left) {
                face(Direction.right);
            }
        }
    }

    /**
     * Plays the opening animation with its sound, notifies onBossListener, plays "win", and only
     * then marks the boss active and starts the loop.
     */
    @Override
    public final void startBossLogic() {
        addAction(Actions.delay(0.7f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b3_open");
                return true;
            }
        }));
        playOnce("kaishi", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                onBossListener.onStart();
                playOnce("win", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget tileWidget) {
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
    public float playOnce(final String name, final OnPlayOnceListener listener) {
        // While locked, the listener is never called, so any chain waiting on it stops here.
        if (animationLock) return 0;
        // Forwards events unchanged, and runs onComplete only if the listener's complete flag is
        // still false. Each call site passes a new listener, so the flag starts false.
        float duration = super.playOnce(name, new OnPlayOnceListener() {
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
        // 动画回调未触发时，按动画时长兜底完成
        addAction(Actions.delay(duration, new Action() {
            @Override
            public boolean act(float delta) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(null);
                }
                return true;
            }
        }));
        return duration;
    }

    @Override
    public boolean doAction(Rectangle triggerRectangle) {
        // Accepts any trigger rectangle.
        return true;
    }

    @Override
    public float getForceX(float delta) {
        // This boss reports zero force on both axes and never reports moving, whatever its state.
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
    public boolean isDeath() {
        return isDeath;
    }

    @Override
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean engageIn) {
    }

    @Override
    public void setBossArea(Array<MapObjects> mapObjectsArray) {
        // Only rectangle objects count. Keys are checked in the order "炮弹", "召唤", "道出", and the
        // first match wins. Objects without any of these keys are skipped, and repeated calls
        // append to the existing lists.
        for (MapObjects mapObjects : mapObjectsArray) {
            for (int i = 0; i < mapObjects.getCount(); i++) {
                MapObject mapObject = mapObjects.get(i);
                if (mapObject instanceof RectangleMapObject) {
                    Rectangle rectangle = ((RectangleMapObject) mapObject)
                            .getRectangle();

                    if (mapObject.getProperties().containsKey("炮弹")) {
                        bulletPositions.add(rectangle);
                    } else if (mapObject.getProperties().containsKey("召唤")) {
                        monsterPositions.add(rectangle);
                    } else if (mapObject.getProperties().containsKey("道出")) {
                        itemPositions.add(rectangle);
                    }
                }
            }
        }
    }

    private final MonsterBulletWidget createMonsterBulletWidget(String tiledId) {
        // Builds the widget from the tile and attributes registered for tiledId in the
        // MapTiledConfig singleton, and initialises it with the MapData singleton.
        MapTiledConfig mapTiledConfig = MapTiledConfig.getInstance();
        TiledMapTile tiledMapTile = mapTiledConfig.getMapTile(tiledId);
        TileAttrMap attrMap = mapTiledConfig.getAttrMap(tiledId);
        MonsterBulletWidget widget = new MonsterBulletWidget(tiledMapTile);
        widget.initMapAttrs(attrMap, tiledMapTile, MapData.getInstance());
        widget.setActionAlways(true);
        return widget;
    }

    private final MonsterWidget createMonsterWidget(String tiledId) {
        MapTiledConfig mapTiledConfig = MapTiledConfig.getInstance();
        TiledMapTile tiledMapTile = mapTiledConfig.getMapTile(tiledId);
        TileAttrMap attrMap = mapTiledConfig.getAttrMap(tiledId);
        MonsterWidget widget = new MonsterWidget(tiledMapTile);
        widget.initMapAttrs(attrMap, tiledMapTile, MapData.getInstance());
        widget.setActionAlways(true);
        return widget;
    }

    @Override
    public boolean onDisappear(MonsterBulletWidget monsterBulletWidget) {
        // Every bullet that disappears sets the inherited isPlayShake flag.
        isPlayShake = true;
        return false;
    }

    @Override
    public void setRouting(Polyline routing, MapObject mapObject, MapData data) {
    }

    @Override
    public void onDeath(MonsterWidget widget) {
        // Frees a slot under summonMonsterLimit for later summons.
        monsters.removeValue(widget, false);
    }
}
