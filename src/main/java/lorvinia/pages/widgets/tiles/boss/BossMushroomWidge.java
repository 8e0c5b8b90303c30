/*
 * Drives a jumping mushroom boss whose Box2D body hops around, switches into a wild mode after
 * enough hits, and may drop items on landing. checkListener activates it once the hero comes
 * within listeningArea. startBossLogic then plays an intro and starts a chain: jump plays a
 * take-off clip and sets the upward velocity, and a low contact calls landing. The completion of
 * the landing clip decides whether to rest, enter wild mode, leave it, or jump again. Every
 * animation step goes through the overridden playOnce, which runs each completion at most once and
 * does nothing after death locks animation. The flags isJumping, isResting, isWilding,
 * isChangeWilding and isSighting are shared by the physics callbacks, act and these completions.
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

public class BossMushroomWidge extends BossWidget implements MovableWidget {

    // 受伤数量
    int injuryCount;
    // 活动次数
    private int wildActiveCount;
    // 狂暴音效的延迟时间
    float time = 2.1f;
    // 狂暴冲量
    private float wildImpulse;
    // 狂暴跳跃最小次数
    private int wildJumpMinCount;
    // 狂暴跳跃最大次数
    private int wildJumpMaxCount;
    // 狂暴，跳跃次数
    int wildingJumpingCount;
    // 休息活动次数
    private int restActiveCount;
    // 休息时间
    private float restTime;
    // 正常跳跃次数
    int jumpingCount;
    // 休息计时器
    float restTimerCounter;
    // 第一次的索敌Y值
    float sightingY;
    /**
     * Horizontal drift saved at landing and reused by the next jump; zero means jump falls back to
     * speed.
     */
    float oldSpeed;
    // 休息活动状态
    boolean isResting;
    /**
     * True from take-off until landing; it blocks a second jump and lets landing act.
     */
    boolean isJumping;
    /**
     * True while a wild jump is climbing, until checkListener moves the body above the hero.
     */
    boolean isSighting;
    // 狂暴
    boolean isWilding;
    // 狂暴切换判断
    boolean isChangeWilding;
    // 场地信息
    Array<Rectangle> area = new Array<>();
    /**
     * Guards playDeath so the body's velocity is cleared only once.
     */
    boolean stop = false;
    boolean playDeath;
    /**
     * Once set, playOnce returns 0 and never calls its listener, which ends every pending
     * animation chain.
     */
    boolean animationLock;
    /**
     * Set one act pass after the wild drop begins and cleared on landing; read through
     * isShowArrow().
     */
    boolean isShowArrow;

    public BossMushroomWidge(TiledMapTile tile) {
        super(tile);
    }

    @Override protected void onInitAttrMap(TileAttrMap map, TiledMapTile tile, MapData data) {

        TileAttr attr = map.getAttr("boss蘑菇");

        // 参数
        lifeSource = attr.get("参数.生命", Integer.class, 10);
        // The configured speed is negated, so a value of 2 becomes a force x of -2 on the first
        // jump.
        speed = -attr.get("参数.速度", Float.class, 0f);
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);
        jumping = attr.get("跳跃参数.跳跃冲量", Float.class, 3f);
        wildImpulse = attr.get("狂暴参数.跳跃冲量", Float.class, 5f);
        wildJumpMinCount = attr.get("狂暴参数.最小次数", Integer.class, 1);
        wildJumpMaxCount = attr.get("狂暴参数.最大次数", Integer.class, 2);
        wildActiveCount = attr.get("狂暴参数.激活次数", Integer.class, 2);
        restActiveCount = attr.get("休息参数.激活次数", Integer.class, 5);
        restTime = attr.get("休息参数.休息时间", Float.class, 5f);
        // 道具
        itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);

        // 多次反弹
        reverseCount = 5;
        // 最顶上不能碰
        spike = true;
        // Life starts full, and injury counts it down by one per hit.
        life = lifeSource;
        // Force starts at zero; jump fills its x from oldSpeed or speed.
        force = new Vector2(0f, 0f);
    }

    @Override protected void onInitTileSkin(TileAttrMap map, TiledMapTile tile, MapData data) {
        // The base setup runs first so that getSkin returns the skin the idle clip is played on.
        super.onInitTileSkin(map, tile, data);
        ((SpineTileSkin) getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override protected Body onCreateBody(Collision collision) {
        body = Box2dWorld.createPolygonBody(
                collision.getPolygon(),
                BodyDef.BodyType.DynamicBody,
                1f,
                0.1f
        );
        // When a jump impulse is configured, gravity is scaled to a fifth, so each hop rises and
        // falls slowly.
        if (jumping > 0) {
            body.setGravityScale(0.2f);
        }
        return body;
    }

    /**
     * Always returns false; its work is done through the side effects below.
     */
    @Override public boolean checkListener(RoleWidget hero) {
        if (!isActive) {
            // Activation uses straight-line pixel distance; for example, a hero 300 px away
            // triggers it with the default range of 400.
            if (tv2.set(getX(), getY()).sub(hero.getX(), hero.getY()).len() <= listeningArea) {
                isActive = true;
                startBossLogic();
            }
        } else if (isSighting) {
            // Relocation waits until the wild jump has carried the boss more than 720 px above the
            // height where it started climbing.
            if (getY() - sightingY > 720f) {
                isSighting = false;
                Vector2 v = Box2dWorld.metre2pix(body);
                // 在主角附近掉下
                v.x = Box2dWorld.metre2pix(hero.getBody().getPosition().x);
                v.x += MathUtils.random(-50f, 50f);
                // Each rectangle clamps x in turn; for example, x = 950 against a rectangle
                // spanning 100 to 900 becomes 900.
                for (Rectangle rec : area) {
                    if (v.x < rec.x) {
                        v.x = rec.x;
                    } else if (v.x > rec.x + rec.width) {
                        v.x = rec.x + rec.width;
                    }
                }
                // setTransform takes metres, so the pixel point is converted back first.
                body.setTransform(Box2dWorld.pix2metre(v), 0f);
                body.setLinearVelocity(0f, -10f);
                // Queued as an action so the arrow flag turns on during a later act pass rather
                // than inside this check.
                addAction(new Action() {
                    @Override public boolean act(float delta) {
                        isShowArrow = true;
                        return true;
                    }
                });
            }
        }
        return false;
    }

    @Override public void act(float delta) {
        super.act(delta);

        // While resting, the timer counts down. Once it drops below zero, the boss enters wild
        // mode if injury queued a switch, and jumps otherwise.
        if (isResting) {
            restTimerCounter -= delta;
            if (restTimerCounter < 0) {
                isResting = false;
                if (isChangeWilding) {
                    isChangeWilding = false;
                    playKuangbao();
                } else {
                    jump();
                }
            }
        } else if (isJumping) {
            // During the airborne clip, a downward velocity switches to the falling clip; the
            // listener is empty because contact drives the landing.
            if (isPlaying(getPlaying("fukong"))) {
                if (body.getLinearVelocity().y < 0) {
                    playOnce(getPlaying("luodi"), new OnPlayOnceListener() {
                        @Override public void onEvent(TileWidget widget, Event event) {}
                        @Override public void onComplete(TileWidget widget) {}
                    });
                }
            }
        }
    }

    /**
     * A contact point more than 20 px above the widget's y counts as a side or top hit, so it
     * flips the drift instead of landing.
     */
    @Override public void checkJumping(Object other, Contact contact) {
        WorldManifold manifold = contact.getWorldManifold();
        for (int i = 0; i < manifold.getNumberOfContactPoints(); i++) {
            Vector2 p = manifold.getPoints()[i];
            Box2dWorld.metre2pix(p);
            if (p.y > getY() + 20f) {
                reverseMoving();
                return;
            }
        }
        // landing returns false when the boss was not airborne, and a jump is tried then; jump
        // ignores the call while inactive or already airborne.
        if (!landing()) {
            jump();
        }
    }

    @Override public boolean isShowArrow() {
        return isShowArrow;
    }

    /**
     * Reports a pending shake once and clears it, so each wild landing gives one shake.
     */
    @Override public boolean isPlayShake() {
        if (isPlayShake) {
            isPlayShake = false;
            return true;
        }
        return false;
    }

    /**
     * 落地
     */
    private final boolean landing() {
        if (isJumping) {
            isShowArrow = false;
            isJumping = false;
            // The current drift is kept for the next jump before force and velocity are cleared.
            oldSpeed = force.x;
            force.set(0f, 0f);
            body.setLinearVelocity(0f, 0f);
            SoundUtil.playSound("sounds/moguluo");
            playOnce(getPlaying("tanqi"), new OnPlayOnceListener() {
                @Override public void onEvent(TileWidget widget, Event event) {}
                @Override public void onComplete(TileWidget widget) {
                    // Velocity is cleared again because the body may have moved while the landing
                    // clip played.
                    body.setLinearVelocity(0f, 0f);
                    if (isChangeWilding) {
                        isChangeWilding = false;
                        playKuangbao();
                    } else {
                        // Rest comes when normal jumps exceed restActiveCount; with the default of
                        // 5, that happens on the sixth landing.
                        if (jumpingCount > restActiveCount) {
                            jumpingCount = 0;
                            play("daiji");
                            isResting = true;
                            restTimerCounter = restTime;
                        } else if (wildingJumpingCount > MathUtils.random(wildJumpMinCount, wildJumpMaxCount)) {
                            wildingJumpingCount = 0;
                            isWilding = false;
                            playOnce(getPlaying("daiji"), new OnPlayOnceListener() {
                                @Override public void onComplete(TileWidget widget) {
                                    jump();
                                }
                            });
                        } else {
                            jump();
                        }
                    }
                    // Items are rolled on every finished landing clip, after the next step has
                    // been chosen.
                    summonItem();
                }
            });
            // 狂暴落地
            if (isWilding) {
                isPlayShake = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 召唤道具
     */
    private final void summonItem() {
        // itemPercent acts as a probability from 0 to 1; at 0.3, roughly three landings in ten
        // spawn items.
        if (MathUtils.random(0f, 1f) <= itemPercent) {
            int count = MathUtils.random(itemMinCount, itemMaxCount);
            for (ItemWidget item : randomItem(count)) {
                // Items appear at the boss's bottom centre and are tossed upward with a small
                // random sideways speed.
                item.setPosition(getX(Align.center), getY());
                item.getBody().setLinearVelocity(MathUtils.random(-0.5f, 0.5f), 1f);
                summoningItems.add(item);
            }
        }
    }

    /**
     * 跳跃
     */
    private final void jump() {
        // These guards stop double jumps and keep an inactive or jumpless boss on the ground.
        if (isActive && jumping > 0 && !isJumping) {
            isJumping = true;
            // Normal and wild jumps feed separate counters, which landing reads to choose between
            // resting and leaving wild mode.
            if (!isWilding) {
                jumpingCount++;
            } else {
                wildingJumpingCount++;
            }
            playOnce(getPlaying("qitiao"), new OnPlayOnceListener() {
                @Override public void onEvent(TileWidget widget, Event event) {}
                @Override public void onComplete(TileWidget widget) {
                    // 上升
                    if (oldSpeed == 0f) {
                        oldSpeed = speed;
                    }
                    force.set(oldSpeed, 0f);
                    Vector2 vec = body.getLinearVelocity();
                    // A wild jump goes straight up with wildImpulse and no drift, and records its
                    // start height for the 720 px test in checkListener.
                    if (isWilding) {
                        body.setLinearVelocity(0f, wildImpulse);
                        force.set(0f, 0f);
                        if (!isSighting) {
                            isSighting = true;
                            sightingY = getY();
                        }
                    } else {
                        // A normal jump keeps the current horizontal velocity and replaces the
                        // vertical one with the jump impulse.
                        body.setLinearVelocity(vec.x, jumping);
                    }
                    playOnce(getPlaying("fukong"), new OnPlayOnceListener() {
                        @Override public void onEvent(TileWidget widget, Event event) {}
                        @Override public void onComplete(TileWidget widget) {}
                    });
                }
            });
        }
    }

    /**
     * Every hit costs one life; reaching zero marks death, and that result is returned to the
     * caller.
     */
    @Override public boolean injury(TileWidget widget, boolean right) {
        life -= 1;
        if (life <= 0) {
            isDeath = true;
        }
        injuryCount++;
        // With the default wildActiveCount of 2, every second hit outside wild mode queues a
        // switch into it.
        if (injuryCount >= wildActiveCount) {
            injuryCount = 0;
            if (!isWilding) {
                isChangeWilding = true;
                // 重置状态
                jumpingCount = 0;
                // A resting boss has its timer zeroed, so the next act ends the rest and plays the
                // wild clip.
                if (isResting) {
                    restTimerCounter = 0f;
                }
            }
        } else if (isWilding) {
            injuryCount = 0;
        }
        return isDeath;
    }

    public void playKuangbao() {
        // The flag is set before the clip so that getPlaying picks the wild variants for the
        // following jump.
        isWilding = true;
        // The roar sound plays time seconds after the wild clip starts.
        addAction(Actions.delay(time,
                new Action() {
                    @Override public boolean act(float delta) {
                        SoundUtil.playSound("sounds/mogukb");
                        return true;
                    }
                }
        ));
        playOnce("kuangbao", new OnPlayOnceListener() {
            @Override public void onComplete(TileWidget widget) {
                jump();
            }
        });
    }

    @Override public void playDeath() {
        // Runs once. The lock is set after the death clip starts, so that clip plays but no later
        // chain step can.
        if (!playDeath) {
            playDeath = true;
            SoundUtil.playSound("sounds/bosove");
            playOnce("siwang", new OnPlayOnceListener() {
                @Override public void onComplete(TileWidget widget) {
                    // When the one-shot finishes, the death clip is played again through play,
                    // which the lock does not block.
                    play("siwang");
                }
            });
            animationLock = true;
            if (body != null && !stop) {
                stop = true;
                body.setLinearVelocity(0f, 0f);
            }
        }
    }

    @Override protected void updateFacing(float increment) {
        // Facing follows the sign of the movement step, but only while the boss is active and not
        // invincible.
        if (!invincible) {
            if (isActive) {
                if (increment < 0 && getFace() == Direction.right) {
                    face(Direction.left);
                } else if (increment > 0 && getFace() == Direction.left) {
                    face(Direction.right);
                }
            }
        }
    }

    @Override public void reverseMoving() {
        // Flips the drift direction, so -2 becomes 2 and the next movement after a wall hit goes
        // the other way.
        if (force != null) {
            force.x = -force.x;
        }
    }

    @Override public boolean isMoving() {
        return false;
    }

    @Override public float getForceX(float delta) {
        return 0;
    }

    @Override public float getForceY(float delta) {
        return 0;
    }

    @Override public void setInDriftSand(SandDriftWidget sandDrift, boolean inside) {}

    @Override public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {}

    @Override public final void startBossLogic() {
        // 开始
        playOnce("kaishi", new OnPlayOnceListener() {
            @Override public void onComplete(TileWidget widget) {
                onBossListener.onStart();
                playOnce(getPlaying("daiji"), new OnPlayOnceListener() {
                    @Override public void onComplete(TileWidget widget) {
                        jump();
                    }
                });
            }
        });
    }

    @Override public boolean play(String name) {
        return super.play(name);
    }

    @Override public float playOnce(String name, final OnPlayOnceListener listener) {
        // While locked, listeners are dropped, so completion-driven steps such as jump stop.
        if (animationLock) {
            return 0f;
        }
        // Both the clip end and a delayed fallback can finish the step; the listener's complete
        // flag makes onComplete run once.
        float stand  = super.playOnce(name, new OnPlayOnceListener() {
            @Override public void onEvent(TileWidget widget, Event event) {
                listener.onEvent(widget, event);
            }

            @Override public void onComplete(TileWidget widget) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(widget);
                }
            }
        });
        // 动画时长结束后保证回调只执行一次
        addAction(Actions.delay(stand,
                new Action() {
                    @Override public boolean act(float delta) {
                        if (!listener.isComplete()) {
                            listener.setComplete(true);
                            // The fallback passes null as the widget; the listeners in this class
                            // do not use it.
                            listener.onComplete(null);
                        }
                        return true;
                    }
                }
        ));
        return stand;
    }

    private final String getPlaying(String name) {
        // Wild mode uses clips prefixed with kb, so tanqi becomes kbtanqi.
        return isWilding ? ("kb" + name) : name;
    }

    @Override public boolean isDeath() {
        return isDeath;
    }

    /**
     * Collects rectangle objects from each group as the clamp bounds for the wild drop; other
     * shapes are skipped.
     */
    @Override public void setBossArea(Array<MapObjects> mapObjectses) {
        for (MapObjects objects : mapObjectses) {
            for (int j = 0; j < objects.getCount(); j++) {
                MapObject object = objects.get(j);
                if (object instanceof RectangleMapObject) {
                    RectangleMapObject rm = (RectangleMapObject) object;
                    Rectangle bound = rm.getRectangle();
                    area.add(bound);
                }
            }
        }
    }

    @Override public boolean doAction(Rectangle bound) {
        return true;
    }

}
