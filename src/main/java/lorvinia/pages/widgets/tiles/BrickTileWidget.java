/*
 * Brick tile whose behaviour comes from the "砖块" map attribute: hidden, breakable, random item,
 * movable with a bounce height and texture, and fragment art. Role and bullet collisions reveal
 * hidden bricks or break breakable ones, marking them exploded and removable, and getPieces spawns
 * four BrickChipWidget fragments once. Movable bricks get a kinematic body and bounce up and back
 * to their first non-zero position, optionally switching texture and locking further bounces. A
 * list of touching MonsterWidget instances is kept for callers; adds are ignored after a
 * texture-changing bounce and removals after exploding.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.TextureTileSkin;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Description: 超级玛丽地图中属性为砖块的地图
 */
public class BrickTileWidget extends AnimationTileWidget {

    private boolean hide;
    private boolean broken;
    private boolean randomItem;
    private boolean isExplode;
    private boolean pieces;
    
    /**
     * Height added to y by moving; defaults to 27 when the attribute omits it.
     */
    private float moveY;
    private boolean movable;
    private String movingTexture;

    /**
     * Rest position captured by positionChanged; each bounce returns here.
     */
    Vector2 orgin;
    private boolean moved;

    public ItemWidget carryItem;

    private Array<TextureRegion> breakEffects;

    /**
     * Initial capacity 2; each monster is held at most once.
     */
    Array<MonsterWidget> contacts = new Array<>(2);

    public BrickTileWidget(TiledMapTile tiledTile) {
        super(tiledTile);
    }

    @Override
    public void initMapAttrs(TileAttrMap tileAttrMap, TiledMapTile tiledTile, MapData mapData) {
        // The brick attribute must be present, since brickAttr is used without a null check.
        TileAttr brickAttr = tileAttrMap.getAttr("砖块");
        hide = brickAttr.has("隐藏");
        broken = brickAttr.has("可破碎");
        randomItem = brickAttr.has("随机道具");
        if(brickAttr.has("移动")) {
            movable = true;
            moveY = brickAttr.get("移动.y", Float.class, 27f);
            movingTexture = brickAttr.get("移动.贴图", String.class);
        }
        if(brickAttr.has("碎片贴图") && brickAttr.get("碎片贴图.路径", String.class) != null) {
            PsdAnimation breakAnimation = MapUtil.translate("object", brickAttr.get("碎片贴图.路径", String.class));
            breakEffects = new Array<>(breakAnimation.getKeyFrames());
        }
        // Flags are set before delegating, so any parent step that builds the body already sees
        // movable, which onCreateBody reads.
        super.initMapAttrs(tileAttrMap, tiledTile, mapData);
    }


    @Override
    protected Body onCreateBody(Collision collision) {
        // Movable bricks get a kinematic body, others a static one; both branches return null when
        // the collision has no polygon.
        if(isMoveable()) {
            if(collision.getPolygon() != null) {
                return Box2dWorld.createChainBody(collision.getPolygon(), BodyDef.BodyType.KinematicBody, 0, 0);
            }
        } else {
            if(collision.getPolygon() != null) {
                return Box2dWorld.createChainBody(collision.getPolygon(), BodyDef.BodyType.StaticBody, 0, 0);
            }
        }
        return null;
    }

    public final void getPieces(Array<BrickChipWidget> chipWidgets) {
        // Runs once: the flag is set even when there is no fragment art, so later calls add
        // nothing.
        if (!pieces) {
            pieces = true;
            if (breakEffects != null) {
                // Chips start on a 2x2 grid at these fractions of width and height; for a 32x32
                // brick at (100, 200) the first chip centres at (111.2, 204.8).
                float[] xs = {0.35f, 0.65f};
                float[] ys = {0.15f, 0.55f};
                for (int x = 0; x < xs.length; x++) {
                    for (int y = 0; y < ys.length; y++) {
                        float gravity = 0.4f;
                        float speedY = 4f;
                        // The left column moves left and the right column right, with the upper
                        // row halved: y=0 gives ±0.8, y=1 gives ±0.4.
                        float speedX = (x == 0 ? -0.8f : 0.8f) / (y + 1);
                        float centerX = getX() + getWidth() * xs[x];
                        float centerY = getY() + getHeight() * ys[y];
                        BrickChipWidget brickChipWidget = new BrickChipWidget(breakEffects.random(), gravity, speedY, speedX);
                        brickChipWidget.setPosition(centerX, centerY, Align.center);
                        chipWidgets.add(brickChipWidget);
                    }
                }
            }
        }
    }

    @Override
    public boolean isThrough(MovableWidget role, Direction orientation) {
        if(role instanceof RoleWidget) {
            // A hidden brick blocks a role only when the orientation is Direction.top; other
            // directions fall through to the parent rule.
            if (hide && orientation == Direction.top) {
                return false;
            }
        } else if(role instanceof ItemWidget) {
            // Items always pass through a hidden brick.
            if (hide) {
                return true;
            }
        }
        return super.isThrough(role, orientation);
    }

    @Override
    public void updateCollision(MovableWidget role, TileWidget oldRoleTile, Direction orientation, boolean propagation) {
        if(role instanceof RoleWidget) {
            RoleWidget roleWidget = (RoleWidget) role;
            if (hide) {
                // Revealing sets only showing; hide stays true, so isThrough still treats the
                // brick as hidden until setShowing clears it.
                showing = true;
            } else if (broken && (orientation == Direction.top && roleWidget.getJumpIpulse() > 0f)) {
                // Reached only for a visible, breakable brick hit from the top while the role's
                // jump impulse is positive.
                SoundString.playSound("sounds/brickBroken");
                isExplode = true;
                shouldRemove(true);
            }
        } else if(role instanceof BulletWidget) {
            // 如果被射中
            if (hide && (orientation == Direction.left || orientation == Direction.right)) {
                // Bullets count only from left or right: they reveal a hidden brick, otherwise
                // break a breakable one.
                showing = true;
            } else if(isBlast() && (orientation == Direction.left || orientation == Direction.right)) {
                isExplode = true;
                shouldRemove(true);
            }
        }
    }

    private boolean showing;
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A hidden brick is drawn only after it has been revealed.
        if (hide) {
            if (showing) {
                super.draw(batch, parentAlpha);
            }
        } else {
            super.draw(batch, parentAlpha);
        }
    }

    public final void cleanContacts() {
        contacts.clear();
    }

    public final void removeContacts(MonsterWidget monsterWidget) {
        // Once exploded, removals are ignored, so getContacts still lists the monsters that were
        // touching at the break.
        if(!isExplode) {
            contacts.removeValue(monsterWidget, false);
        }
    }

    public final void addContacts(MonsterWidget monsterWidget) {
        // After a texture-changing bounce no new monsters are recorded.
        if(moved) return ;
        // Compared by identity (false), so the same monster is never added twice.
        if(!contacts.contains(monsterWidget, false)) {
            contacts.add(monsterWidget);
        }
    }

    public final Array<MonsterWidget> getContacts() {
        // Returns the live array, so callers' changes affect this brick's list.
        return contacts;
    }

    public void setRandomItem(boolean randomItem) {
        this.randomItem = randomItem;
    }

    public boolean isRandomItem() {
        return this.randomItem;
    }

    public final boolean isExplode() {
        return isExplode;
    }

    public final boolean isBlast() {
        // Bullet breakage follows the same flag as breakage by a role.
        return isBroken();
    }

    public boolean isBroken() {
        return broken;
    }

    public final void broken() {
        SoundString.playSound("sounds/brickBroken");
        isExplode = true;
        shouldRemove(true);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Records the first non-zero position as the bounce origin; a brick whose position stays
        // (0, 0) never gets one.
        if (orgin == null && (getX() != 0 || getY() != 0)) {
            orgin = new Vector2(getX(), getY());
        }
    }

    public void moving(boolean changeTexture) {
        // Once the texture has changed, further bounces are ignored.
        if(moved) {
            return ;
        }
        float x = getX();
        float y = getY();
        // Returns to orgin rather than the starting y, so a bounce begun while raised still ends
        // at rest; with moveY 27 a brick at y 200 rises to 227 and is back at 200 after 0.3 s.
        addAction(Actions.sequence(
                Actions.moveTo(x, y + moveY, 0.15f),
                Actions.moveTo(orgin.x, orgin.y, 0.15f)
        ));
        if(changeTexture) {
            moved = true;
            if(skin instanceof TextureTileSkin) {
                ((TextureTileSkin) skin).setTexture(movingTexture);
            }
        }
    }

    public void setCarryItem(ItemWidget carryItem) {
        this.carryItem = carryItem;
        // A carried item replaces the random item and is set hidden and uneatable.
        if(this.carryItem != null) {
            this.randomItem = false;
            this.carryItem.setEatable(false);
            this.carryItem.setHiding(true);
        }
    }

    public ItemWidget getCarryItem() {
        return this.carryItem;
    }

    public boolean isHide() {
        return hide;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        // Clears hide permanently, so isThrough and draw treat the brick as an ordinary one
        // afterwards.
        hide = false;
    }

    public boolean isMoveable() {
        return this.movable;
    }

    public boolean isMoving() {
        // True while any action is pending, including the bounce sequence.
        return getActions().size > 0;
    }

    public boolean isMoved() {
        return moved;
    }
}
