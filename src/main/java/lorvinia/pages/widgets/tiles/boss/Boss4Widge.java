/*
 * Runs a scorpion boss whose life is a countdown kept by a TimerAction rather than lowered by
 * hits, with each change reported once through updateLife. startBossLogic plays the intro, then
 * move() hops toward the player and arms a random timer that calls spellTeleport. spellTeleport
 * vanishes, reappears at a random boss position and chains into summonScorpion. That wave launches
 * ghost scorpions from edge positions, then summons minions or items and calls move() again, so
 * the cycle repeats until death. setBossArea must fill the position lists first, and every step is
 * chained through the playOnce override, which playDeath locks.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import psd.lg0311.actions.TimerAction;
import lorvinia.utils.DebugUtils;

import lorvinia.actions.ColorHitAction;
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
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.pages.widgets.tiles.skins.TextureTileSkin;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * 蝎子Boss
 *
 */

public class Boss4Widge extends BossWidget implements MovableWidget, OnMonsterBulletListener, OnMonsterListener {

    /**
     * Set by the first playDeath call so later calls return at once.
     */
    boolean isPlayDeath;
    /**
     * Once true, playOnce returns 0 without playing or calling its listener, which halts every
     * animation chain still waiting after death.
     */
    boolean animationLock;
    //每次蝎子循环次数
    private int scorpionMinCount ;                  //蝎子的最小数量
    private int scorpionMaxCount ;                  //蝎子的最大数量
    /**
     * Bounds for the random delay move() puts on the TimerAction that triggers spellTeleport; both
     * come from GameConfig.Boss4.
     */
    private float scorpionMinDuration ;            //蝎子出现的最短间隔时间
    private float scorpionMaxDuration ;            //蝎子出现的最长间隔时间
    private float scorpionMinSpeed;               //蝎子冲刺的最小速度
    private float scorpionMaxSpeed ;              //蝎子冲刺的最大速度
    private float scorpionMoveLength ;             //蝎子冲刺的移动距离

    //召唤小怪配置
    private int summonMonsterMinCount ;             //召唤小怪的最小数量
    private int summonMonsterMaxCount ;             //召唤小怪的最大数量
    private int summonMonsterLimit ;                //召唤小怪的数量上限

    //蝎子出现位置
    Array<ScorpionPosition> scorpionPositions = new Array();

    //小怪出现区域
    Array<Rectangle> monsterPositions = new Array();
    //道具出现区域
    Array<Rectangle> itemPositions = new Array();

    /**
     * Scratch pool refilled by summonScorpion and summonMonster; each pick removes its entry, so
     * one wave or summon never reuses a position. The wave's last pick runs two seconds before the
     * step that may call summonMonster, so the two uses do not overlap.
     */
    Array<Rectangle> randoms = new Array();
    /**
     * Cut back by onDeath as minions die, and whatever is left is force-killed by playDeath.
     */
    Array<MonsterWidget> monsters = new Array();	//这个数组是出现的小兵
    /**
     * Teleport destinations from the map; spellTeleport moves the body to the corner of a random
     * one.
     */
    Array<Rectangle> bossPositions = new Array();
    /**
     * Set each time the countdown changes life and cleared by updateLife(), which reports it once.
     */
    boolean updateLife;

    public Boss4Widge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        // Only life and activation range are read from the tile attributes, falling back to 10 and
        // 400 when absent; item odds, counts and minion limits are fixed here.
        TileAttr attr = attrMap.getAttr("boss蝎子");

        lifeSource = attr.get("参数.生命", Integer.class, 10);  //满血
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);

        // Chance that summonItem drops anything: a roll of 0.5 drops one or two items, a roll of
        // 0.9 drops none.
        itemPercent = 0.8f;
        itemMinCount = 1;
        itemMaxCount = 2;


        //蝎子
        scorpionMinCount = 18;
        // Min and max are both 18, so every wave schedules exactly 18 scorpions, and
        // scorpionPositions needs at least that many entries because each is used once per wave.
        scorpionMaxCount = 18;
        scorpionMinDuration = GameConfig.Boss4.最小攻击间隔;
        scorpionMaxDuration = GameConfig.Boss4.最大攻击间隔;

        scorpionMinSpeed = attr.get("蝎子参数.最小速度", Float.class, 0f);
        scorpionMaxSpeed = attr.get("蝎子参数.最大速度", Float.class, 0f);
        scorpionMoveLength = attr.get("蝎子参数.移动距离", Float.class, 0f);

        //召唤小怪配置
        summonMonsterMinCount = 2;
        summonMonsterMaxCount = 4;
        summonMonsterLimit = 10;


        //总得命来
        life = lifeSource;
        // Starts pointing left to match the initial left facing; move() later re-aims it at the
        // stored player.
        force = new Vector2(-GameConfig.Boss4.移动速度, 0);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        super.onInitTileSkin(attrMap, tile, mapData);
        //开始是待机的姿势
        ((SpineTileSkin) getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        //生成Body 图层中有详细范围
        body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1f, 0.1f);
        // Bullet mode makes Box2D use continuous collision for this body, so fast hops do not pass
        // through thin terrain.
        body.setBullet(true);
        body.setGravityScale(GameConfig.Boss4.重力拉伸);
        return body;           //返回创建好的body
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public boolean injury(TileWidget attack, boolean playHit) {
        // Hits never change life: while protecting they are refused, otherwise the result only
        // reports whether the countdown has already killed the boss.
        if (protecting)
            return false;
        return isDeath;
    }

    /**
     * 瞬间移动
     */
    private final void spellTeleport() {
        // Each step of the vanish, reappear, hover chain checks isDeath again, because death can
        // land while an animation is playing.
        if (!isActive || isDeath) return;

        // protecting refuses hits and moveLockX makes jump() do nothing for the whole chain;
        // summonScorpion's closing step clears protecting and move() clears moveLockX.
        protecting = true;
        moveLockX = true;

        addAction(Actions.delay(0.2f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b4_move");
                return true;
            }
        }));
        playOnce("xiaoshi", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                if (isDeath)
                    return;

                // Takes the rectangle's lower-left corner in pixels and converts it to Box2D
                // metres before setTransform; bossPositions must be non-empty by now.
                Rectangle randomArea = bossPositions.random();
                Vector2 position = new Vector2(randomArea.x, randomArea.y);
                Box2dWorld.pix2metre(position);
                body.setTransform(position, 0);

                addAction(Actions.delay(0.2f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        SoundUtil.playSound("sounds/b4_move");
                        return true;
                    }
                }));
                playOnce("chuxian", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget widget) {
                        if (isDeath)
                            return;

                        playOnce("fukong", new OnPlayOnceListener() {

                            @Override
                            public void onComplete(TileWidget widget) {
                                if (isDeath)
                                    return;

                                summonScorpion();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 召唤道具
     */
    private final void summonItem() {
        // Rolls once per call, then draws the item count between itemMinCount and itemMaxCount.
        if (MathUtils.random(0f, 1f) <= itemPercent) {
            for (ItemWidget item : randomItem(MathUtils.random(itemMinCount, itemMaxCount))) {
                // Items spawn at the boss's horizontal centre and bottom edge, given an upward
                // speed and a small random sideways drift.
                item.setPosition(getX(Align.center), getY());
                item.getBody().setLinearVelocity(MathUtils.random(-0.5f, 0.5f), 1f);
                summoningItems.add(item);
            }
        }
    }

    static private Color color1 = new Color(0xb1177e33);
    static private Color color2 = new Color(0xb1177e77);

    //闪屏
    private final void playColor() {
        // Removing the running flash first leaves only one ColorHitAction driving the colour.
        removeAction(ColorHitAction.class);
        addAction(new ColorHitAction(0.05f, new Runnable() {
            // Counter private to this flash: even runs send color1 and odd runs color2, so the two
            // alternate.
            int i = 0;

            @Override
            public void run() {
                if (i % 2 == 0) {
                    onBossListener.onColor(color1);
                } else
                    onBossListener.onColor(color2);
                i++;
            }
        }));
    }

    /**
     * 召唤蝎子
     */
    private final void summonScorpion() {
        playColor();
        // protecting stays true through the whole wave and is cleared only after the xialuo
        // animation in the closing step.
        protecting = true;
        play("shifa");
        addAction(Actions.delay(0.3f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playMusic("sounds/b4_skill");
                return true;
            }
        }));
        // Refilled here so each scorpion in the wave takes a distinct edge position.
        randoms.clear();
        randoms.addAll(scorpionPositions);

        float time = 0;
        // The bound is redrawn on every check, but with min and max both 18 it schedules 18
        // launches; each adds 0.5 to 1 second, so the last fires between 9 and 18 seconds in.
        for (int i = 0; i < MathUtils.random(scorpionMinCount, scorpionMaxCount); i++) {
            time += MathUtils.random(0.5f, 1f);
            addAction(Actions.delay(time, new Action() {
                // This vector belongs to each launch action and shadows the boss's own force
                // field, so launching scorpions leaves the boss's movement vector untouched.
                Vector2 force = new Vector2();
                @Override
                public boolean act(float delta) {
                    ScorpionPosition position = (ScorpionPosition) randoms.random();
                    randoms.removeValue(position, false);

                    MonsterWidget monster = (position.direction == Direction.top || position.direction == Direction.bottom) ?
                            createGhostWidget("1000") :
                            createGhostWidget("1001");

                    monster.setPosition(position.x, position.y);
                    monster.setGhostTime(3f);

                    TextureTileSkin textureTileSkin = monster.getSkin();

                    // Speed 10 along the position's direction; only bottom flips the texture
                    // vertically and only right flips it horizontally, while top and left keep it
                    // as is.
                    if (position.direction == Direction.top) {
                        force.set(0, 10);
                    } else if (position.direction == Direction.bottom) {
                        force.set(0, -10);
                        textureTileSkin.setFlip(false, true);
                    } else if (position.direction == Direction.left) {
                        force.set(-10, 0);
                    } else if (position.direction == Direction.right) {
                        force.set(10, 0);
                        textureTileSkin.setFlip(true, false);
                    }

                    monster.getBody().setLinearVelocity(force);
                    summoningMonsters.add(monster);

                    return true;
                }
            }));
        }

        // Fires two seconds after the last scheduled launch, e.g. at 14 seconds when the delays
        // summed to 12; the skill music stops even if the boss has died, but only a living boss
        // clears the flash and goes on.
        addAction(Actions.delay(time + 2, new Action() {
            @Override
            public boolean act(float delta) {

                SoundUtil.stopMusic("sounds/b4_skill");

                if (!isDeath) {
                    removeAction(ColorHitAction.class);
                    onBossListener.onColor(null);
                    playOnce("xialuo", new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget widget) {
                            protecting = false;
                            // A roll above 0.3 (70%) summons minions, otherwise summonItem runs,
                            // which may still drop nothing; move() then restarts the walk and arms
                            // the next teleport timer.
                            if (MathUtils.random(0f, 1f) > 0.3f) {
                                summonMonster();
                            } else {
                                summonItem();
                            }

                            move();
                        }
                    });
                }
                return true;
            }
        }));
    }

    /**
     * 召唤小怪
     */
    private final void summonMonster() {
        if (isDeath)
            return;

        SoundUtil.playSound("sounds/bosxiezi");
        addAction(Actions.delay(1f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/xieziyi");
                return true;
            }
        }));


        // Each minion picks one of these two tile ids at random.
        Array<String> ids = new Array();
        ids.add("70");
        ids.add("64");

        randoms.clear();
        randoms.addAll(monsterPositions);

        for (int i = 0, count = MathUtils.random(summonMonsterMinCount, summonMonsterMaxCount); i < count; i++) {
            // Stops early when positions run out or more than summonMonsterLimit minions are
            // alive; with 10 alive the check still passes and an eleventh is added.
            if (monsters.size > summonMonsterLimit || randoms.size <= 0)
                break;

            Rectangle position = randoms.random();
            randoms.removeValue(position, false);

            MonsterWidget monster = createMonsterWidget(ids.random());
            monster.setPosition(position.x, position.y);
            // Registers this boss so onDeath drops the minion from monsters, keeping the limit
            // count to living minions.
            monster.setMonsterListener(this);

            summoningMonsters.add(monster);
            monsters.add(monster);
        }
    }



    @Override
    public void checkJumping(Object object, Contact contact) {
        // isActive guards only the exact-TileWidget case, and getClass equality excludes
        // subclasses; MapObject and Rectangle contacts always reach jump(), which makes its own
        // active and lock checks.
        if ((isActive && object.getClass().equals(TileWidget.class)) || object instanceof MapObject || object instanceof Rectangle) {
            DebugUtils.print("another : " + object);
            jump();
        }
    }

    @Override
    public boolean doAction(Rectangle attacker) {

        return true;
    }

    @Override
    public float getForceX(float deltaTime) {
        return 0;
    }

    @Override
    public float getForceY(float deltaTime) {
        return 0;
    }

    @Override
    public void playDeath() {
        if (isPlayDeath)
            return;

        // Set first so repeated death calls do not restart the sounds or animation.
        isPlayDeath = true;
        SoundUtil.stopMusic("sounds/b4_skill");
        addAction(Actions.delay(0.5f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b4_die");
                return true;
            }
        }));

        removeAction(ColorHitAction.class);
        SoundUtil.playSound("sounds/bosxiezi");
        // Started before animationLock is set, since afterwards playOnce would return without
        // playing it; its completion callback is empty.
        playOnce("siwang", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
            }
        });

        // Minions summoned earlier die with the boss, and pending entries in summoningMonsters are
        // dropped.
        for (MonsterWidget monster : monsters) {
            monster.forceDeath();
        }

        animationLock = true;
        summoningMonsters.clear();
    }

    @Override
    public void doVictory() {
        SoundUtil.stopMusic("sounds/b4_skill");
    }

    @Override
    protected void updateFacing(float dx) {
        // Facing is frozen while invincible or before activation; otherwise it flips only when dx
        // points against the current face, so a dx of 0 keeps it.
        if (invincible || !isActive)
            return;

        if (dx < 0 && getFace() == Direction.right)
            face(Direction.left);
        else if (dx > 0 && getFace() == Direction.left)
            face(Direction.right);
    }

    RoleWidget roleWidget;

    @Override
    public boolean checkListener(RoleWidget roleWidget) {
        // Remembers the player on entering the listening area so move() can aim at it; leaving the
        // area does not clear it.
        boolean inListeningArea = super.checkListener(roleWidget);
        if (inListeningArea) {
            this.roleWidget = roleWidget;
        }
        return inListeningArea;
    }

    @Override
    protected final void startBossLogic() {
        // The intro keeps the boss still and refusing hits until the zhuanshen animation ends.
        moveLockX = true;
        protecting = true;
        addAction(Actions.delay(1.2f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b4_open");
                return true;
            }
        }));
        playOnce("kaishi", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                onBossListener.onStart();
                playOnce("zhuanshen", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget widget) {
                        isActive = true;
                        protecting = false;
                        move();

                        // Starts the countdown: each firing takes one point, marks death at 0 or
                        // below and flags updateLife, so life 10 ends on the tenth firing.
                        addAction(new TimerAction(1f) {
                            @Override
                            protected boolean onTimer() {
                                life--;
                                if (life <= 0) {
                                    isDeath = true;
                                }
                                updateLife = true;
                                return false;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Idles once, then aims the force toward the player, keeping the last direction if no player
     * was seen, unlocks horizontal movement, starts the looping gongji animation, hops, and arms a
     * teleport after a random delay.
     */
    public void move() {
        if (isDeath) return;

        playOnce("daiji", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {

                if (isDeath)
                    return;

                if (roleWidget != null) {
                    if (roleWidget.getX() < getX()) {
                        force.set(-GameConfig.Boss4.移动速度, 0);
                    } else {
                        force.set(GameConfig.Boss4.移动速度, 0);
                    }
                }
                moveLockX = false;
                // gongji must already be playing when jump() runs, since jump() checks for it.
                play("gongji");
                jump();
                // Clearing the previous TimerAction first keeps repeated cycles from stacking
                // teleport timers.
                removeAction(TimerAction.class);
                addAction(new TimerAction(MathUtils.random(scorpionMinDuration, scorpionMaxDuration)) {
                    @Override
                    protected boolean onTimer() {
                        spellTeleport();
                        return true;
                    }
                });
            }
        });
    }



    private final void jump() {
        // Hops only while active, unlocked, alive and in gongji; keeps horizontal velocity and
        // sets vertical velocity to the configured jump value.
        if (!isActive || moveLockX)
            return;

        if (isDeath || !((SpineTileSkin) getSkin()).isPlaying("gongji"))
            return;

        addAction(Actions.delay(0, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/b4_jump");
                return true;
            }
        }));


        Vector2 velocity = body.getLinearVelocity();
        body.setLinearVelocity(velocity.x, GameConfig.Boss4.跳跃高度);
    }

    @Override
    public boolean play(String animationName) {

        return super.play(animationName);
    }

    @Override
    public float playOnce(String animationName, final OnPlayOnceListener listener) {
        // After death every chained animation stops here, so pending callbacks never continue the
        // fight.
        if (animationLock)
            return 0;

        // The wrapper and the fallback below share the listener's complete flag, so onComplete
        // runs once, whichever arrives first.
        float totalTime = super.playOnce(animationName, new OnPlayOnceListener() {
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

        // 动画回调未触发时，按动画时长兜底完成
        addAction(Actions.delay(totalTime, new Action() {
            @Override
            public boolean act(float delta) {
                // Whichever path comes second sees the flag already set and does nothing; this
                // path passes a null widget, which the listeners in this class ignore.
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(null);
                }
                return true;
            }
        }));

        return totalTime;
    }

    @Override
    public void setInDriftSand(SandDriftWidget widget, boolean inDriftSand) {

    }

    @Override
    public void setRouting(Polyline polyline, MapObject routes, MapData mapData) {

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
    public void setBossArea(Array<MapObjects> layers) {
        // Only rectangle objects count, and the first matching key wins, so an object tagged both
        // 蝎出 and 召唤 becomes a scorpion position only.
        for (MapObjects objects : layers) {
            for (int i = 0; i < objects.getCount(); i++) {
                MapObject object = objects.get(i);
                if (!(object instanceof RectangleMapObject))
                    continue;

                Rectangle rectangle = ((RectangleMapObject) object).getRectangle();
                if (object.getProperties().containsKey("蝎出")) {
                    // A null value, or one whose first character isn't 上, 下, 左 or 右, adds no
                    // position.
                    String direction = object.getProperties().get("蝎出", String.class);
                    if (direction == null)
                        continue;
                    if (direction.startsWith("上")) {
                        scorpionPositions.add(new ScorpionPosition(rectangle, Direction.top));
                    } else if (direction.startsWith("下")) {
                        scorpionPositions.add(new ScorpionPosition(rectangle, Direction.bottom));
                    } else if (direction.startsWith("左")) {
                        scorpionPositions.add(new ScorpionPosition(rectangle, Direction.left));
                    } else if (direction.startsWith("右")) {
                        scorpionPositions.add(new ScorpionPosition(rectangle, Direction.right));
                    }
                } else if (object.getProperties().containsKey("召唤")) {
                    monsterPositions.add(rectangle);
                } else if (object.getProperties().containsKey("道出")) {
                    itemPositions.add(rectangle);
                } else if (object.getProperties().containsKey("BOS位置")) {
                    bossPositions.add(rectangle);
                }
            }
        }
    }

    /**
     * Differs from createMonsterWidget only in setting the ghost flag before attributes are
     * initialised.
     */
    private final MonsterWidget createGhostWidget(String id) {
        MapTiledConfig tiledConfig = MapTiledConfig.getInstance();
        TiledMapTile tile = tiledConfig.getMapTile(id);
        TileAttrMap attrMap = tiledConfig.getAttrMap(id);

        MonsterWidget monster = new MonsterWidget(tile);
        monster.setGhost(true);
        monster.initMapAttrs(attrMap, tile, MapData.getInstance());
        monster.setActionAlways(true);

        return monster;
    }

    private final MonsterWidget createMonsterWidget(String id) {
        MapTiledConfig tiledConfig = MapTiledConfig.getInstance();
        TiledMapTile tile = tiledConfig.getMapTile(id);
        TileAttrMap attrMap = tiledConfig.getAttrMap(id);

        MonsterWidget monster = new MonsterWidget(tile);
        monster.initMapAttrs(attrMap, tile, MapData.getInstance());
        monster.setActionAlways(true);

        return monster;

    }

    @Override
    public boolean onDisappear(MonsterBulletWidget widget) {
        // Raises the shake flag and returns false.
        isPlayShake = true;
        return false;
    }

    @Override
    public void onDeath(MonsterWidget monsterWidget) {
        // Keeps monsters to living minions so summonMonster's limit counts only those.
        monsters.removeValue(monsterWidget, false);
    }

    @Override
    public boolean updateLife() {
        // The first call after a countdown change returns true and clears the flag; later calls
        // return false until the next change.
        if (updateLife) {
            updateLife = false;
            return true;
        }

        return false;
    }

    /**
     * Copies the map rectangle's bounds and adds the side a scorpion launches from.
     */
    private class ScorpionPosition extends Rectangle {
        Direction direction;

        public ScorpionPosition(Rectangle rectangle, Direction direction) {
            this.set(rectangle);
            this.direction = direction;
        }
    }
}
