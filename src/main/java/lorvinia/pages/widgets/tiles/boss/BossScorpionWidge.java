/*
 * Runs a scorpion boss as a loop of chained one-shot animations. startBossLogic plays an intro,
 * activates the boss and starts a timer that drains life; move() then turns toward the player,
 * hops while "gongji" plays, and after a random delay calls spellTeleport. The boss teleports to a
 * random boss spot, and summonScorpion releases a staggered wave of ghost scorpions from marked
 * edges, then either calls up monsters or drops items before returning to move(). Spawn and
 * teleport points come from setBossArea. The flags protecting, moveLockX and animationLock gate
 * damage, sideways movement and further animations.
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

public class BossScorpionWidge extends BossWidget implements MovableWidget, OnMonsterBulletListener,
        OnMonsterListener {

    /**
     * playColor alternates between this color and color2 and passes each to the boss listener
     * while a wave is being summoned.
     */
    private static Color color1 = new Color(0xb1177e33);//目标颜色
    private static Color color2 = new Color(0xb1177e77);

    //蝎子释放位置
    Array<ScorpionPosition> scorpionPositions = new Array<ScorpionPosition>();
    /**
     * Rectangles tagged "召唤" in setBossArea; a single summonMonster call uses each one at most
     * once.
     */
    Array<Rectangle> monsterPositions = new Array<Rectangle>();
    //道具位置
    Array<Rectangle> itemPositions = new Array<Rectangle>();
    /**
     * Scratch pool filled from scorpionPositions or monsterPositions and drained with removeValue,
     * so no spot is used twice in one wave. Both summon methods refill it. The monster summon only
     * starts after the final scorpion action, which is scheduled 2 s after the last release, so
     * the two uses do not overlap.
     */
    Array<Rectangle> randoms = new Array<Rectangle>();
    /**
     * Summoned monsters that are still alive. onDeath removes entries, the size is checked against
     * summonMonsterLimit, and playDeath force-kills whatever is left.
     */
    Array<MonsterWidget> monsters = new Array<MonsterWidget>();
    /**
     * Teleport destinations tagged "BOS位置", in map pixels.
     */
    Array<Rectangle> bossPositions = new Array<Rectangle>();

    //蝎子最小数量
    private int scorpionMinCount;
    //蝎子最多数量
    private int scorpionMaxCount;
    //传送前最小时间
    private float scorpionMinDuration;
    //传送前最大时间
    private float scorpionMaxDuration;
    //蝎子出现最小速度
    private float scorpionMinSpeed;
    //蝎子出现最大速度
    private float scorpionMaxSpeed;
    //蝎子移动距离
    private float scorpionMoveLength;
    //召唤生物最小数量
    private int summonMonsterMinCount;
    //召唤生物最大数量
    private int summonMonsterMaxCount;
    //召唤怪物上限
    private int summonMonsterLimit;

    /**
     * Makes playDeath's sequence run only once.
     */
    boolean isPlayDeath;
    /**
     * Once playDeath sets this, playOnce returns 0 without playing or calling back, so every
     * pending animation chain stops there.
     */
    boolean animationLock;//动画锁

    /**
     * Player captured in checkListener and used by move() to steer. While it is null, force keeps
     * its previous direction.
     */
    RoleWidget roleWidget;
    /**
     * Raised on each life tick and cleared by updateLife(), so the caller sees each change exactly
     * once.
     */
    boolean updateLife;

    public BossScorpionWidge(TiledMapTile tiledMapTile) {
        super(tiledMapTile);
    }

    /**
     * Reads life and activation range from the "boss蝎子" attributes, with defaults 10 and 400, and
     * fixes the other tuning values here. Because scorpionMinCount and scorpionMaxCount are both
     * 18, every wave has exactly 18 releases.
     */
    @Override
    protected void onInitAttrMap(TileAttrMap map, TiledMapTile tile, MapData mapData) {
        TileAttr attr = map.getAttr("boss蝎子");
        lifeSource = attr.get("参数.生命", Integer.class, 10);
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);

        itemPercent = 0.8f;
        itemMinCount = 1;
        itemMaxCount = 2;

        scorpionMinCount = 18;
        scorpionMaxCount = 18;
        scorpionMinDuration = GameConfig.Boss4.最小攻击间隔;
        scorpionMaxDuration = GameConfig.Boss4.最大攻击间隔;

        scorpionMinSpeed = attr.get("蝎子参数.最小速度", Float.class, 0f);
        scorpionMaxSpeed = attr.get("蝎子参数.最大速度", Float.class, 0f);
        scorpionMoveLength = attr.get("蝎子参数.移动距离", Float.class, 0f);

        summonMonsterMinCount = 2;
        summonMonsterMaxCount = 4;
        summonMonsterLimit = 10;

        life = lifeSource;
        // The starting push points left at Boss4 speed, which matches the left facing set in
        // onInitTileSkin.
        force = new Vector2(-GameConfig.Boss4.移动速度, 0f);
    }

    /**
     * Starts the "daiji" loop and faces left once the skin exists.
     */
    @Override
    protected void onInitTileSkin(TileAttrMap map, TiledMapTile tile, MapData mapData) {
        super.onInitTileSkin(map, tile, mapData);

        SpineTileSkin skin = getSkin();
        skin.play("daiji");
        face(Direction.left);
    }

    /**
     * setBullet turns on Box2D continuous collision for this fast body. Gravity is scaled per
     * Boss4 config.
     */
    @Override
    protected Body onCreateBody(Collision collision) {
        body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody,
                1f, 0.1f);
        body.setBullet(true);
        body.setGravityScale(GameConfig.Boss4.重力拉伸);
        return body;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Hits never change life here. The method returns false while protecting and otherwise only
     * reports whether the boss is already dead; life falls only through the timer in
     * startBossLogic.
     */
    @Override
    public boolean injury(TileWidget responder, boolean isCritical) {
        if (protecting) {
            return false;
        }

        return isDeath;
    }

    /**
     * The boss is immune and held in x for the whole chain: "xiaoshi", then a jump to a random
     * boss spot, then "chuxian", then "fukong", then summonScorpion. Each step re-checks isDeath
     * so a death mid-chain ends it.
     */
    private final void spellTeleport() {
        if (isActive && !isDeath) {
            protecting = true;
            moveLockX = true;

            playOnce("xiaoshi", new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tileWidget) {
                    if (!isDeath) {
                        final Rectangle position = bossPositions.random();
                        final Vector2 v2 = new Vector2(position.x, position.y);
                        // Map rectangles are in pixels but Box2D transforms take metres, so the
                        // corner is converted before setTransform.
                        Box2dWorld.pix2metre(v2);
                        body.setTransform(v2, 0);

                        playOnce("chuxian", new OnPlayOnceListener() {
                            @Override
                            public void onComplete(TileWidget tileWidget) {
                                if (!isDeath) {
                                    playOnce("fukong", new OnPlayOnceListener() {
                                        @Override
                                        public void onComplete(TileWidget tileWidget) {
                                            if (!isDeath)
                                                summonScorpion();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * With itemPercent 0.8, a roll of 0.8 or less spawns 1 or 2 items and a roll of 0.9 spawns
     * none.
     */
    private final void summonItem() {
        if (MathUtils.random(0f, 1f) <= itemPercent) {
            int count = MathUtils.random(itemMinCount, itemMaxCount);
            Array<ItemWidget> items = randomItem(count);

            for (ItemWidget item : items) {
                // Items start at the boss's bottom centre and are tossed upward with a random
                // sideways speed between -0.5 and 0.5; summoningItems hands them to the base
                // class.
                item.setPosition(getX(Align.center), getY());
                item.getBody().setLinearVelocity(MathUtils.random(-0.5f, 0.5f), 1);
                summoningItems.add(item);
            }
        }
    }

    /**
     * 闪红颜色
     */
    private final void playColor() {
        // Cancels any running flash first so two ColorHitActions never alternate the tint at the
        // same time.
        removeAction(ColorHitAction.class);
        addAction(new ColorHitAction(0.05f, new Runnable() {
            // The counter makes even ticks send color1 and odd ticks send color2, so the tint
            // flips every 0.05 s.
            int i = 0;

            @Override
            public void run() {
                if (i % 2 == 0) {
                    onBossListener.onColor(color1);
                } else {
                    onBossListener.onColor(color2);
                }

                i++;
            }
        }));
    }

    /**
     * 召唤蝎子
     */
    private final void summonScorpion() {
        SoundUtil.playSound("sounds/bosxiezi");
        playColor();

        // The boss stays immune from here until "xialuo" completes.
        protecting = true;

        //施法动画
        play("shifa");

        randoms.clear();
        randoms.addAll(scorpionPositions);

        //延迟出生所有的蝎子
        float duration = 0f;

        // The bound is drawn again on every pass. With min and max equal it stays fixed at 18.
        for (int i = 0; i < MathUtils.random(scorpionMinCount, scorpionMaxCount); i++) {
            // Delays accumulate, so releases come 0.5 to 1 s apart, for example at 0.6, 1.4 and
            // 2.3 s. The 18th release lands between 9 and 18 s after the wave starts.
            duration += MathUtils.random(0.5f, 1f);

            addAction(Actions.delay(duration, new Action() {
                // Each delayed action owns its own vector, so pending releases do not share
                // velocity state.
                Vector2 force = new Vector2();

                @Override
                public boolean act(float delta) {
                    // randoms holds Rectangles, so the entry is cast back to read its direction.
                    // Removing it keeps two scorpions in a wave from sharing a spot.
                    ScorpionPosition position = (ScorpionPosition) randoms.random();
                    randoms.removeValue(position, false);

                    MonsterWidget widget = null;

                    // Spots on the top and bottom use tile "1000"; spots on the left and right use
                    // "1001".
                    if (position.direction == Direction.top || position.direction == Direction.bottom) {
                        widget = createGhostWidget("1000");//蝎子俯视图
                    } else {
                        widget = createGhostWidget("1001");//蝎子侧视图
                    }

                    widget.setPosition(position.x, position.y);
                    widget.setGhostTime(3f);

                    TextureTileSkin skin = widget.getSkin();

                    // Sets a speed of 10 along the marked direction. The skin is flipped
                    // vertically for bottom spots and horizontally for right spots.
                    if (position.direction == Direction.top) {
                        force.set(0, 10);
                    } else if (position.direction == Direction.bottom) {
                        force.set(0, -10);
                        skin.setFlip(false, true);
                    } else if (position.direction == Direction.left) {
                        force.set(-10, 0);
                    } else if (position.direction == Direction.right) {
                        force.set(10, 0);
                        skin.setFlip(true, false);
                    }

                    widget.getBody().setLinearVelocity(force);

                    summoningMonsters.add(widget);

                    return true;
                }
            }));
        }

        // Runs 2 s after the last release. It clears the tint, plays "xialuo", drops immunity and
        // then restarts the move cycle.
        addAction(Actions.delay(duration + 2f, new Action() {
            @Override
            public boolean act(float delta) {
                if (!isDeath) {
                    removeAction(ColorHitAction.class);
                    onBossListener.onColor(null);

                    playOnce("xialuo", new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget tileWidget) {
                            protecting = false;

                            // A roll above 0.3, such as 0.5, summons monsters; a roll of 0.3 or
                            // less, such as 0.2, drops items. That gives roughly a 70/30 split.
                            float percent = MathUtils.random(0f, 1f);

                            if (percent > 0.3f) {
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
     * 召唤怪物
     */
    private final void summonMonster() {
        if (isDeath)
            return;

        SoundUtil.playSound("sounds/bosxiezi");

        // Plays a second sound 1 s after the first.
        addAction(Actions.delay(1f, new Action() {
            @Override
            public boolean act(float v) {
                SoundUtil.playSound("sounds/xieziyi");
                return true;
            }
        }));

        // Each monster is drawn at random from these two tile keys.
        Array<String> keys = new Array<String>();
        keys.add("70");
        keys.add("64");

        randoms.clear();
        randoms.addAll(monsterPositions);

        // Draws 2 to 4 monsters. A draw is skipped when monsters already holds more than
        // summonMonsterLimit entries or no positions are left, so 3 draws with only 2 spots spawn
        // 2 monsters.
        for (int i = 0, count = MathUtils.random(summonMonsterMinCount, summonMonsterMaxCount); i < count; i++) {
            if (monsters.size > summonMonsterLimit || randoms.size <= 0)
                continue;

            Rectangle position = randoms.random();
            randoms.removeValue(position, false);

            MonsterWidget monster = createMonsterWidget(keys.random());
            monster.setPosition(position.x, position.y);
            // Registering this widget as the listener routes each death back to onDeath, which
            // keeps the monsters count current.
            monster.setMonsterListener(this);

            summoningMonsters.add(monster);
            monsters.add(monster);
        }
    }

    @Override
    public void checkJumping(Object other, Contact contact) {
        // The && binds tighter than ||, so contact with an exact TileWidget counts only while
        // active, while any MapObject or Rectangle always triggers. jump() applies its own checks
        // anyway.
        if (isActive && other.getClass().equals(TileWidget.class) || other instanceof MapObject || other instanceof Rectangle) {
            DebugUtils.print("another : " + other);
            jump();
        }
    }

    @Override
    public void playDeath() {
        // Starts "siwang" with an empty callback, force-kills the tracked monsters and drops
        // pending summons.
        if (!isPlayDeath) {
            isPlayDeath = true;
            removeAction(ColorHitAction.class);

            SoundUtil.playSound("sounds/bosxiezi");

            playOnce("siwang", new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tileWidget) {
                }
            });

            for (MonsterWidget monster : monsters) {
                monster.forceDeath();
            }

            // The lock is set after "siwang" has started, so the death animation still plays but
            // every later playOnce is refused.
            animationLock = true;
            summoningMonsters.clear();
        }
    }

    @Override
    protected void updateFacing(float delta) {
        // Facing follows the sign of delta. A negative value turns left, a positive value turns
        // right, and zero leaves the facing unchanged; nothing changes while invincible or
        // inactive.
        if (invincible || !isActive) {
            return;
        }

        if (delta < 0 && getFace() == Direction.right) {
            face(Direction.left);
        } else if (delta > 0 && getFace() == Direction.left) {
            face(Direction.right);
        }
    }

    @Override
    public boolean checkListener(RoleWidget roleWidget) {
        // Keeps the player only when the base class accepts it.
        if (super.checkListener(roleWidget)) {
            this.roleWidget = roleWidget;
            return true;
        }

        return false;
    }

    @Override
    protected final void startBossLogic() {
        // The boss stays immune and still through "kaishi" and "zhuanshen". It reports onStart
        // between the two, then activates and begins moving.
        moveLockX = true;
        protecting = true;

        playOnce("kaishi", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
                //开始回调
                onBossListener.onStart();

                playOnce("zhuanshen", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget tileWidget) {
                        isActive = true;
                        protecting = false;

                        move();

                        //开始扣血
                        addAction(new TimerAction(1f) {
                            @Override
                            protected boolean onTimer() {
                                // Every timer firing takes one point of life. Reaching zero marks
                                // the boss dead, and each firing raises updateLife.
                                life--;

                                if (life <= 0)
                                    isDeath = true;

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
     * Plays "daiji", then steers toward the player, unlocks x, switches to the "gongji" loop and
     * hops. It then schedules the next spellTeleport after a delay between the Boss4 minimum and
     * maximum attack intervals.
     */
    public void move() {
        if (isDeath)
            return;

        playOnce("daiji", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tileWidget) {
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

                // "gongji" must already be playing when jump() runs, because jump() refuses to act
                // without it.
                play("gongji");
                jump();

                // Removes an existing TimerAction before adding the new one.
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
        // Sets only the vertical velocity to 跳跃高度 and keeps the horizontal speed. It does nothing
        // unless the boss is active, alive, free to move in x and playing "gongji".
        if (isActive && !moveLockX && !isDeath && ((SpineTileSkin) getSkin()).isPlaying("gongji")) {
            final Vector2 v = body.getLinearVelocity();
            body.setLinearVelocity(v.x, GameConfig.Boss4.跳跃高度);

        }
    }

    @Override
    public boolean play(String key) {
        return super.play(key);
    }

    /**
     * Wraps the listener so onComplete fires once, whichever arrives first: the skin's own
     * completion or a delayed action at the animation's duration. The complete flag lives on the
     * listener, so a fresh listener is needed for each call.
     */
    @Override
    public float playOnce(String key, final OnPlayOnceListener listener) {
        //动画锁
        if (animationLock)
            return 0;

        float dur = super.playOnce(key, new OnPlayOnceListener() {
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

        // This path passes null, so callbacks must not rely on the widget argument.
        addAction(Actions.delay(dur, new Action() {//动画未回调时到时兜底完成
            @Override
            public boolean act(float v) {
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
     * Sorts rectangle objects by property. "蝎出" with a value starting 上, 下, 左 or 右 becomes a top,
     * bottom, left or right scorpion spot, and other values are dropped. "召唤", "道出" and "BOS位置"
     * fill the monster, item and boss lists. Only the first matching key counts, and non-rectangle
     * objects are ignored.
     */
    @Override
    public void setBossArea(Array<MapObjects> areas) {
        //获取怪物出生点
        for (MapObjects mapObjects : areas) {
            for (int i = 0; i < mapObjects.getCount(); i++) {
                MapObject mapObject = mapObjects.get(i);

                if (mapObject instanceof RectangleMapObject) {
                    RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
                    Rectangle rectangle = rectangleMapObject.getRectangle();

                    if (mapObject.getProperties().containsKey("蝎出")) {
                        String direction = mapObject.getProperties().get("蝎出", String.class);

                        if (direction != null) {
                            if (direction.startsWith("上")) {
                                scorpionPositions.add(new ScorpionPosition(rectangle, Direction.top));
                            } else if (direction.startsWith("下")) {
                                scorpionPositions.add(new ScorpionPosition(rectangle, Direction.bottom));
                            } else if (direction.startsWith("左")) {
                                scorpionPositions.add(new ScorpionPosition(rectangle, Direction.left));
                            } else if (direction.startsWith("右")) {
                                scorpionPositions.add(new ScorpionPosition(rectangle, Direction.right));
                            }
                        }
                    } else if (mapObject.getProperties().containsKey("召唤")) {
                        monsterPositions.add(rectangle);
                    } else if (mapObject.getProperties().containsKey("道出")) {
                        itemPositions.add(rectangle);
                    } else if (mapObject.getProperties().containsKey("BOS位置")) {
                        bossPositions.add(rectangle);
                    }
                }
            }
        }
    }

    /**
     * Always reports the rectangle action as handled.
     */
    @Override
    public boolean doAction(Rectangle rectangle) {
        return true;
    }

    @Override
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean isInSand) {
    }

    @Override
    public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {

    }

    /**
     * Differs from createMonsterWidget only by setting the ghost flag before initMapAttrs. Both
     * keep the widget acting regardless of player sampling.
     */
    private final MonsterWidget createGhostWidget(String key) {
        MapTiledConfig config = MapTiledConfig.getInstance();

        TiledMapTile tile = config.getMapTile(key);
        TileAttrMap map = config.getAttrMap(key);

        MonsterWidget widget = new MonsterWidget(tile);
        widget.setGhost(true);
        widget.initMapAttrs(map, tile, MapData.getInstance());
        widget.setActionAlways(true);//不受角色的采样影响
        return widget;
    }

    private final MonsterWidget createMonsterWidget(String key) {
        MapTiledConfig config = MapTiledConfig.getInstance();

        TiledMapTile tile = config.getMapTile(key);
        TileAttrMap map = config.getAttrMap(key);

        MonsterWidget widget = new MonsterWidget(tile);
        widget.initMapAttrs(map, tile, MapData.getInstance());
        widget.setActionAlways(true);//不受角色的采样影响
        return widget;
    }

    /**
     * 气功消失监听回调
     */
    @Override
    public boolean onDisappear(MonsterBulletWidget bullet) {
        // Raises the shake flag on each bullet disappearance and returns false.
        isPlayShake = true;

        return false;
    }

    @Override
    public void onDeath(MonsterWidget monster) {
        // Keeps the summon limit check and playDeath's kill list in line with living monsters.
        monsters.removeValue(monster, false);
    }

    /**
     * Copies the map rectangle with set(), so the stored spot does not change if the source
     * rectangle changes, and adds the release direction.
     */
    private class ScorpionPosition extends Rectangle {
        Direction direction;

        public ScorpionPosition(Rectangle rectangle, Direction direction) {
            super();
            set(rectangle);
            this.direction = direction;
        }
    }

    /**
     * Contributes no extra force along x; movement comes from the body velocity.
     */
    @Override
    public float getForceX(float delta) {
        return 0;
    }

    /**
     * Contributes no extra force along y either.
     */
    @Override
    public float getForceY(float delta) {
        return 0;
    }

    /**
     * One-shot poll: returns true once after each life tick, then false until the next tick.
     */
    @Override
    public boolean updateLife() {
        if (updateLife) {
            updateLife = false;
            return true;
        }

        return false;
    }

    /**
     * Always reports not moving to callers.
     */
    @Override
    public boolean isMoving() {
        return false;
    }

}
