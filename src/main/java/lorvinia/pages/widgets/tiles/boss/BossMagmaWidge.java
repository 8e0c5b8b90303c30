/*
 * A boss tile that wakes once a role comes within its activation range and then runs a looping
 * spell chain driven by animation callbacks. It casts a rolling stone, idles, teleports to a
 * random boss position, then casts rolling stone again, or a volley of falling stone sticks if
 * enough hits have made it wild. Boss and stick positions come from map rectangles given to
 * setBossArea. Damage is ignored while it teleports, and the death animation sets a lock that
 * stops every later playOnce, which ends the chain.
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

public class BossMagmaWidge extends BossWidget implements MovableWidget {
    int wildingJumpingCount;
    int jumpingCount;
    boolean isWilding;
    boolean isShowArrow;
    boolean animationLock;
    int injuryCount;
    /**
     * sticksPois is a scratch copy of stickPositions, refilled on each stick cast so positions can
     * be removed as they are used.
     */
    Array<Rectangle> stickPositions = new Array(), bossPositions = new Array(), sticksPois = new Array();
    /**
     * Horizontal centre of the role, refreshed on every checkListener call once active; it picks
     * which way the rolling stone is spun.
     */
    float rx;
    float sightingY;
    private float rollingStoneExistTime;
    private int wildActiveMinCount;
    private int wildActiveMaxCount;
    private int spellStickMinCount;
    private int spellStickMaxCount;
    // 休息相关
    boolean isResting;
    /**
     * Counted down in act; once it drops below zero isResting is cleared.
     */
    float restTimerCounter;

    public BossMagmaWidge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        TileAttr attr = attrMap.getAttr("boss熔岩");
        lifeSource = attr.get("参数.生命", Integer.class, 10);
        listeningArea = attr.get("参数.激活范围", Float.class, 500.0f);

        rollingStoneExistTime = attr.get("参数.滚石存在时间", Float.class, 3.0f);

        itemPercent = attr.get("道具参数.出现概率", Float.class, 0.0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);

        wildActiveMinCount = attr.get("狂暴参数.激活最小次数", Integer.class, 0);
        wildActiveMaxCount = attr.get("狂暴参数.激活最大次数", Integer.class, 0);

        spellStickMinCount = attr.get("石锥参数.最小数量", Integer.class, 0);
        spellStickMaxCount = attr.get("石锥参数.最大数量", Integer.class, 0);

        spike = true;
        // Starts at full health from the configured life value, which defaults to 10.
        life = lifeSource;
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        super.onInitTileSkin(attrMap, tile, mapData);
        SpineTileSkin skin = getSkin();
        skin.play(getPlaying("daiji"));
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision shape) {
        body = Box2dWorld.createPolygonBody(shape.getPolygon(), BodyDef.BodyType.KinematicBody, 1.0f, 0.1f);

        // jumping is an inherited value; when it is positive the body's gravity scale drops to
        // 0.2.
        if (jumping > 0) {
            body.setGravityScale(0.2f);
        }
        return body;
    }

    @Override
    public boolean checkListener(RoleWidget role) {
        if (!isActive) {
            // Distance is measured between the bottom-left corners of boss and role, reusing the
            // shared tv2 vector instead of allocating one.
            float distance = tv2.set(getX(), getY()).sub(role.getX(), role.getY()).len();
            if (distance <= listeningArea) {
                isActive = true;
                startBossLogic();
            }
        } else {
            rx = role.getX(Align.center);
        }
        // Always returns false, whether or not this call activated the boss.
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // 休息逻辑
        if (isResting) {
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
        // One-shot flag: the first query after a shake was requested returns true and clears it,
        // so later queries return false.
        if (isPlayShake) {
            isPlayShake = false;
            return true;
        }
        return false;
    }

    /**
     * 朝地滚熔岩
     */
    private final void spellRollingStone() {
        if (!isActive) {
            return;
        }
        SoundUtil.playSound("sounds/yanshishengqi");
        // 播放动画
        playOnce(getPlaying("shifa"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {

                // 召唤熔岩
                ObstacleWidget obstacle = createObstacle("53");
                // 序号53滚石
                obstacle.setPosition(getX(), getY());

                // A very large listen area, so the summoned stone reacts no matter where the role
                // is.
                obstacle.setRollingStoneListenArea(10000f);
                obstacle.setDisplayTime(rollingStoneExistTime);

                // rx is the role's centre but getX is the boss's left edge, so a role centred left
                // of that edge gets torque 1000 and any other position gets -1000.
                if (rx < getX()) {
                    obstacle.setRollingStoneTorque(1000);
                } else {
                    obstacle.setRollingStoneTorque(-1000);
                }


                summoningObstacles.add(obstacle);

                // 播放等待动画
                playOnce("daiji", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget widget) {
                        // 瞬移魔法
                        spellTeleport();
                    }
                });
            }
        });
    }

    /**
     * 朝地发射长枪
     */
    private final void spellStickStone() {

        if (!isActive) {
            return;
        }
        SoundUtil.playSound("sounds/bosrongyan");


        playOnce(getPlaying("gongji"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                // 结束狂暴
                isWilding = false;

                // 召唤 长枪
                int count = MathUtils.random(spellStickMinCount, spellStickMaxCount);
                sticksPois.clear();
                sticksPois.addAll(stickPositions);

                for (int i = 0; i < count; i++) {

                    ObstacleWidget obstacle = createObstacle("54");
                    // 序号54石锥，随机取一个未使用的位置
                    int ri = MathUtils.random(sticksPois.size - 1);
                    // Removing the chosen rectangle from the copy means no two sticks in one
                    // volley share a position.
                    Rectangle r = sticksPois.removeIndex(ri);
                    obstacle.setPosition(r.x, r.y);

                    // 长枪落下，落地后不再重置
                    obstacle.dropFallingStone();
                    obstacle.setResetFallingStone(false);

                    summoningObstacles.add(obstacle);
                }

                // 播放等待动画
                playOnce("daiji", new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget widget) {
                        // 瞬移魔法
                        spellTeleport();
                    }
                });
            }
        });
    }

    /**
     * 瞬移魔法
     */
    private final void spellTeleport() {

        if (!isActive) {
            return;
        }
        // Stays true until the second teleport animation finishes, so injury ignores every hit
        // made during the whole teleport.
        protecting = true;

        playOnce(getPlaying("shunyi"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                Rectangle rectangle = bossPositions.random();
                Vector2 p = new Vector2(rectangle.x, rectangle.y);
                // Map rectangles are in pixels while the body lives in Box2D metres, so the point
                // is converted before setTransform.
                Box2dWorld.pix2metre(p);
                body.setTransform(p, 0);


                playOnce(getPlaying("shunyi"), new OnPlayOnceListener() {
                    @Override
                    public void onComplete(TileWidget widget) {
                        protecting = false;
                        if (isWilding) {
                            spellStickStone();
                        } else {
                            spellRollingStone();
                        }
                    }
                });
            }
        });

        // 召唤道具
        summonItem();
    }

    /**
     * 召唤道具
     */
    private final void summonItem() {
        // Random value in 0 to 1, so an itemPercent of 0.3 drops items on roughly 30% of teleports
        // and the default of 0 never does.
        float rand = MathUtils.random(0f, 1f);
        if (rand < itemPercent) {
            Array<ItemWidget> items = randomItem(MathUtils.random(itemMinCount, itemMaxCount));
            for (ItemWidget item : items) {
                item.setPosition(getX(Align.center), getY());// 从boss中心出现
                // Each item gets a small random sideways speed between -0.5 and 0.5 and an upward
                // speed of 1 so the drops scatter.
                item.getBody().setLinearVelocity(MathUtils.random(-0.5f, 0.5f), 1);
                summoningItems.add(item);
            }
        }
    }

    @Override
    public MonsterBulletWidget getSummonBullet() {
        return super.getSummonBullet();
    }

    @Override
    public boolean injury(TileWidget bullet, boolean wild) {
        if (protecting) {
            return false;
        }

        // Every hit that gets past protection costs exactly one life, whatever the bullet is.
        life--;
        if (life <= 0) {
            isDeath = true;
        }

        injuryCount++;
        // The threshold is re-rolled on each hit; with the default bounds of 0 and 0 it is 0, so
        // the first hit makes the boss wild at once.
        if (injuryCount >= MathUtils.random(wildActiveMinCount, wildActiveMaxCount)) {
            injuryCount = 0;
            isWilding = true;
        } else if (isWilding) {
            injuryCount = 0;
        }

        return isDeath;
    }

    @Override
    public void playDeath() {
        SoundUtil.playSound("sounds/bosove");
        playOnce("siwang", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                shouldRemove(true);
            }
        });

        // Set after the death animation is started so that one still plays; every later playOnce
        // returns 0 without calling its listener, so no spell continues.
        animationLock = true;
    }

    @Override
    protected void updateFacing(float dx) {
        if (invincible || !isActive) {
            return;
        }
        if (dx < 0 && getFace() == Direction.right) {
            face(Direction.left);
        } else if (dx > 0 && getFace() == Direction.left) {
            face(Direction.right);
        }
    }

    /**
     * 执行boss战斗逻辑
     */
    @Override
    protected final void startBossLogic() {
        onBossListener.onStart();
        // The fight always opens with a rolling stone, which then feeds the teleport loop.
        spellRollingStone();
    }

    private final String getPlaying(String playing) {
        // Returns the animation name unchanged.
        return playing;
    }

    @Override
    public boolean play(String name) {
        return super.play(name);
    }

    /**
     * 播放一次动画（不允许循环播放），必须传入播放动画名称，同时保证监听器的onComplete方法调用
     *
     * @param name     动画名称
     * @param listener 播放完成后的监听器
     * @return 动画播放时间(如果为0则表示不播放)
     */
    @Override
    public float playOnce(String name, final OnPlayOnceListener listener) {
        // When locked, no animation plays, no fallback is scheduled and the listener never
        // completes.
        if (animationLock) {
            return 0f;
        }

        float animationTime = super.playOnce(name, new OnPlayOnceListener() {
            @Override
            public void onEvent(TileWidget widget, Event event) {
                listener.onEvent(widget, event);
            }

            @Override
            public void onComplete(TileWidget widget) {
                // 避免重复执行completed
                if (listener.isComplete()) {
                    return;
                }
                listener.setComplete(true);

                listener.onComplete(widget);
            }
        });

        // 使用动画播放时间，确保动画播放完毕后继续执行后边逻辑
        addAction(Actions.delay(animationTime, new Action() {
            @Override
            public boolean act(float delta) {
                if (listener.isComplete()) {
                    return true;
                }
                listener.setComplete(true);

                listener.onComplete(null);
                return true;
            }
        }));


        return animationTime;
    }

    @Override
    public boolean isDeath() {
        return isDeath;
    }

    @Override
    public boolean doAction(Rectangle action) {
        // Always reports the action as handled; the boss moves only by teleporting, so the force,
        // routing and moving members below do nothing.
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
    public void setRouting(Polyline routing, MapObject routingObject, MapData mapData) {

    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public void setInDriftSand(SandDriftWidget driftWidget, boolean in) {
        // 无事发生哦
    }

    @Override
    public void setBossArea(Array<MapObjects> mapObjects) {
        for (MapObjects objects : mapObjects) {
            for (int i = 0; i < objects.getCount(); i++) {
                MapObject object = objects.get(i);
                // Only rectangle objects are used, and other shapes are skipped.
                if (object instanceof RectangleMapObject == false) {
                    continue;
                }
                RectangleMapObject mobj = (RectangleMapObject) object;
                Rectangle rectangle = mobj.getRectangle();
                // The boss-position key is checked first, so a rectangle with both keys only
                // becomes a teleport target; one with neither key is ignored.
                if (object.getProperties().containsKey("BOS位置")) {
                    bossPositions.add(rectangle);
                } else if (object.getProperties().containsKey("石锥")) {
                    stickPositions.add(rectangle);
                }
            }
        }
    }
}
