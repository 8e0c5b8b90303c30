/*
 * A collectible or chest tile backed by a dynamic Box2D body whose gravity starts switched off.
 * Initialization reads the item attribute to pick at most one kind (chest contents, currency,
 * ammo, timed boosts, life or fall) and its amounts. It then builds a collision box, a skin and
 * the body, and chests get separate closed and open animations. Each act copies the body position
 * to the actor and then lets one movement mode steer the body: an opened chest waiting to settle,
 * a point leader pulling it toward a tile, or drift sand holding it. openChest, moveTo, setDroping
 * and setInDriftSand switch between these modes from outside.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvinia.configs.Config;
import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Box2dPointLeader;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateArrayTileSkin;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

public class ItemWidget extends AnimationTileWidget implements MovableWidget {

    /**
     * When false, act stops advancing the point leader, so a moveTo target no longer pulls the
     * item.
     */
    public boolean eatable = true;
    public boolean active = true;

    public boolean chest;
    public boolean chestOpen;

    PsdAnimation chestCloseAnimation, chestOpenAnimation;

    public boolean itemChest;
    /**
     * Number of items a gift chest yields; when above zero, openChest lifts the body before its
     * callback fires.
     */
    public int items;

    public boolean isGold;
    public int gold;
    public boolean isDiamond;
    public int diamond;

    public boolean isBullet;
    public int bullet;

    public boolean isSpeed;
    public float speed;
    public float speedDuration;

    public boolean isShield;
    public float invincible;

    public boolean isJump;
    public float jumping;
    public float jumpingDuration;

    public boolean isLife;
    public int life;

    public boolean isMagnet;
    public float magnetRadius;
    public float magnet;

    public boolean isTime;
    public float time;

    public boolean growUp;
    public float growUpScale;
    public float growUpDuration;

    public boolean fall;
    public boolean randomItem;
    protected String id;

    /**
     * Set by moveTo; while non-null, isMoving reports true and act advances it each frame if the
     * item is eatable.
     */
    private Box2dPointLeader pointLeader;
    /**
     * Only ever set to zero, so act replaces downward velocity in drift sand with zero.
     */
    private float driftForce;
    private boolean inDriftSand;

    public ItemWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap tileAttrMap, TiledMapTile tile, MapData mapData) {

        // The branches are exclusive: the first matching key wins, so a tile tagged with several
        // kinds only gets the earliest one in this chain.
        TileAttr itemAttr = tileAttrMap.getAttr("item");
        if (itemAttr.has("变大")) {
            growUp = true;
            growUpScale = itemAttr.get("变大.拉伸比例", Float.class, 1.25f);
            growUpDuration = itemAttr.get("变大.持续时间", Float.class, 10f);
        } else if (itemAttr.has("礼品箱")) {
            // split turns a range such as "3~7" into {3, 7}, and MathUtils.random is inclusive, so
            // items is drawn from 3 to 7; a missing range gives {0, 0} and thus zero items.
            int itemsRange[] = split(itemAttr.get("礼品箱.道具", String.class));
            items = MathUtils.random(itemsRange[0], itemsRange[1]);
            chest = true;
        } else if (itemAttr.has("宝箱")) {
            int goldRange[] = split(itemAttr.get("宝箱.金币", String.class));
            gold = MathUtils.random(goldRange[0], goldRange[1]);

            int diamondRange[] = split(itemAttr.get("宝箱.钻石", String.class));
            diamond = MathUtils.random(diamondRange[0], diamondRange[1]);
            // A range with a negative lower bound, such as "-3~2", maps each draw from -3 to 0 to
            // zero, so four of the six outcomes give no diamonds.
            if (diamond < 0) {
                diamond = 0;
            }

            chest = true;

        } else if (itemAttr.has("gold")) {
            isGold = true;
            gold = itemAttr.get("gold.val", Integer.class, 1);
        } else if (itemAttr.has("钻石")) {
            isDiamond = true;
            diamond = itemAttr.get("钻石.val", Integer.class, 1);
        } else if (itemAttr.has("chest")) {
            chest = true;
            gold = MathUtils.random(itemAttr.get("chest.min", Integer.class, 5), itemAttr.get("chest.max", Integer.class, 10));
        } else if (itemAttr.has("bullet")) {
            isBullet = true;
            bullet = itemAttr.get("bullet.val", Integer.class, 1);
        } else if (itemAttr.has("speed")) {
            isSpeed = true;
            speed = itemAttr.get("speed.val", Float.class, 50f);
            // The boost amount comes from the tile, but the duration comes from Config, so it is
            // not set per tile; time and invincible below work the same way.
            speedDuration = Config.SPEED.getVal();
        } else if (itemAttr.has("time")) {
            isTime = true;
            time = Config.TIME.getVal();
        } else if (itemAttr.has("invincible")) {
            isShield = true;
            invincible = Config.NIUBILITY.getVal();
        } else if (itemAttr.has("life")) {
            life = itemAttr.get("life.val", Integer.class, 1);
            isLife = true;
        } else if (itemAttr.has("jumping")) {
            isJump = true;
            jumping = itemAttr.get("jumping.val", Float.class, 100f);
            jumpingDuration = Config.JUMP.getVal();
        } else if (itemAttr.has("magnet")) {
            isMagnet = true;
            magnetRadius = itemAttr.get("magnet.radius", Float.class, 200f);
            magnet = Config.MAGNET.getVal();
        } else if (itemAttr.has("fall")) {
            fall = true;
        }

        // The id is read from the whole attribute map, not from the item attribute.
        id = tileAttrMap.get("id", String.class);
    }

    @Override
    protected void onInitCollision(TileAttrMap tileAttrMap, TiledMapTile tile, MapData mapData) {
        super.onInitCollision(tileAttrMap, tile, mapData);

        // When the tile defines no collision shape, the fallback is a box two pixels smaller than
        // the widget; onCreateBody trims one more pixel per side.
        if (collision == null) {
            collision = new Collision(getWidth() - 2, getHeight() - 2);
        }
    }


    @Override
    protected void onInitTileSkin(TileAttrMap tileAttrMap, TiledMapTile tile, MapData mapData) {

        if (isChest()) {
            TileAttr skinAttr = tileAttrMap.getAttr("skin");
            PsdAnimationArray array = MapUtil.translateArray("skins", skinAttr.get("fs.path", String.class));
            chestOpenAnimation = array.get("open");
            chestCloseAnimation = array.get("close");
            // Forwards animation-finished callbacks from the skin to this widget's own handler.
            skin = new AnimateTileSkin(chestCloseAnimation) {
                @Override
                protected void onAnimationFinished(PsdAnimation animation) {
                    ItemWidget.this.onAnimationFinished(animation);
                }
            }.setOriginCenter(true);

            // The open animation plays a single time over the tile's duration, while the closed
            // animation keeps its own settings.
            chestOpenAnimation.loop = 1;
            chestOpenAnimation.setDuration(skinAttr.get("fs.t", Float.class));

            // Shifts every frame offset of both animations by the same (ox, oy) so open and closed
            // frames stay aligned; for example, offset (2, 0) with ox 3 becomes (5, 0).
            float ox = skinAttr.get("fs.ox", Float.class, 0f);
            float oy = skinAttr.get("fs.oy", Float.class, 0f);
            for (Vector2 offset : chestCloseAnimation.offsets) {
                offset.set(offset.x + ox, offset.y + oy);
            }

            for (Vector2 offset : chestOpenAnimation.offsets) {
                offset.set(offset.x + ox, offset.y + oy);
            }

        } else {
            if (tileAttrMap != null && tileAttrMap.getAttr("skin") != null) {
                TileAttr skinAttr = tileAttrMap.getAttr("skin");
                PsdAnimationArray array = MapUtil.translateArray("skins", skinAttr.get("fs.path", String.class));
                array.setPlayMode(Animation.PlayMode.LOOP);
                array.setDuration(skinAttr.get("fs.t", Float.class, 1f));
                skin = new AnimateArrayTileSkin(array);
            } else {
                super.onInitTileSkin(tileAttrMap, tile, mapData);
            }
        }
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Body body = null;
        // Each side moves in by one pixel: a 30x30 box at (0, 0) becomes 28x28 at (1, 1).
        if (collision.getRect() != null) {

            Rectangle rectangle = collision.getRect();
            rectangle.x += 1;
            rectangle.y += 1;
            rectangle.width -= 2;
            rectangle.height -= 2;
            body = Box2dWorld.createPolygonBody(rectangle, BodyDef.BodyType.DynamicBody, 1f, 10f);
        } else if (collision.getPolygon() != null) {
            body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1f, 10f);
        }

        // Gravity starts off so the item hovers until setDroping, openChest or a leader moves it;
        // fixed rotation keeps the sprite upright.
        body.setGravityScale(0f);
        body.setFixedRotation(true);

        return body;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        Filter filter = new Filter();

        filter.groupIndex = Box2dFilterData.itemGroupIndex;
        filter.categoryBits = Box2dFilterData.itemCategoryBits;
        filter.maskBits = Box2dFilterData.itemMaskBits;

        return filter;
    }

    @Override
    public float getForceX(float delta) {
        // Items apply no driving force of their own; their motion comes only from the velocity and
        // gravity set on the body.
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    @Override
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean inDriftSand) {
        // Entering or leaving resets the drift force to zero; entering also halts the body and
        // switches its gravity off, so it stops sinking.
        this.inDriftSand = inDriftSand;
        driftForce = 0f;
        if (inDriftSand) {
            body.setLinearVelocity(0, 0);
            body.setGravityScale(0);
        }
    }

    @Override
    public void updateCollision(MovableWidget other, TileWidget tileWidget, Direction direction, boolean isClient) {
        if (direction == Direction.bottom && firstDrop == fall) {
            firstDrop = true;
            SoundString.playSound("sounds/goldDrop");
        }
    }

    @Override
    public boolean isThrough(MovableWidget movableWidget, Direction direction) {
        return true;
    }


    private boolean firstDrop;

    /**
     * Only switches falling on; passing false leaves the current gravity scale unchanged.
     */
    public void setDroping(boolean droping) {

        if (droping) {
            body.setGravityScale(0.45f);
        }
    }

    private Rectangle moveTo;
    private Runnable moveToListener;

    /**
     * Stores the callback that act fires once the vertical speed drops below 0.5. A chest with
     * items is first launched upward at 2 with light gravity, so the callback waits until it slows
     * near the top of its rise; an item-less chest at rest fires it on the next act.
     */
    public void openChest(final Runnable runnable) {
        chestOpen = true;

        moveToListener = runnable;

        if (items > 0) {
            body.setLinearVelocity(0, 2);
            body.setGravityScale(0.1f);
        }

        if (chestOpenAnimation != null) {
            this.getAnimateTileSkin().setDrawing(chestOpenAnimation);
        }
        // Blink the chest by fading its alpha back and forth.
        addAction(Actions.forever(Actions.sequence(
                Actions.color(new Color(1, 1, 1, 0.3f), 0.25f),
                Actions.color(new Color(1, 1, 1, 1), 0.25f)
        )));
    }

    /**
     * Replaces any earlier leader with one pulling this body toward the given tile's body; from
     * then on isMoving is true.
     */
    public final void moveTo(TileWidget tileWidget) {
        this.pointLeader = new Box2dPointLeader(tileWidget.getBody(), body, 10);
    }

    public void setLinearVelocity(float x, float y) {
        body.setLinearVelocity(x, y);
    }

    public void setLinearVelocityY(float y) {
        // Keeps the current horizontal velocity and changes only the vertical one.
        Vector2 vector2 = body.getLinearVelocity();
        body.setLinearVelocity(vector2.x, y);
    }

    public void setGravityScale(float gravityScale) {
        body.setGravityScale(gravityScale);
    }

    @Override
    public void act(float delta) {
        if (body != null) {
            // The body position is converted from metres to pixels first, so the actor matches
            // physics before any mode adjusts velocity; only one mode runs per frame, in this
            // priority order.
            Vector2 position = Box2dWorld.metre2pix(body);
            setPosition(position.x, position.y);

            Vector2 vector2 = body.getLinearVelocity();
            if (chestOpen && moveToListener != null) {
                // Once the rise slows, the body is frozen in place, and the callback runs exactly
                // once because the listener is then cleared.
                if (Math.abs(vector2.y) < 0.5f) {
                    body.setLinearVelocity(vector2.x, 0);
                    body.setGravityScale(0);
                    moveToListener.run();
                    moveToListener = null;
                }

            } else if (eatable && pointLeader != null) {
                pointLeader.act(delta);
            } else if (inDriftSand && vector2.y < 0) {
                // Only downward motion is overridden, with zero, so the item stops sinking but can
                // still move up.
                vector2.y = driftForce;
                body.setLinearVelocity(vector2);
            }
        }

        super.act(delta);
    }

    public final Rectangle getMoveTo() {
        return moveTo;
    }

    public boolean isChestOpen() {
        return chestOpen;
    }

    @Override
    public boolean isMoving() {
        return pointLeader != null;
    }

    @Override
    public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {
    }

    public boolean isRandomItem() {
        return randomItem;
    }

    public boolean isChest() {
        return chest;
    }

    public boolean isEatable() {
        return eatable;
    }

    public void setEatable(boolean eatable) {
        this.eatable = eatable;
    }

    public void setHiding(boolean hiding) {
        // Hiding deactivates the body so it drops out of the physics simulation; this method does
        // not change the actor's visibility.
        if (body != null) {
            body.setActive(!hiding);
        }
    }

    /**
     * Parses "from~to" into two ints. A null string, or one without '~', gives {0, 0}, and a side
     * that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    private int[] split(String str) {
        int from, to;
        from = to = 0;

        if (str != null && str.contains("~")) {
            String ss[] = str.split("~");
            from = Integer.parseInt(ss[0]);
            to = Integer.parseInt(ss[1]);
        }

        return new int[]{from, to};
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
