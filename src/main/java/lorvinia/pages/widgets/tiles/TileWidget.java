/*
 * Base actor for tiles built from map data. initMapAttrs runs the base info, id, skin, collision
 * and animation steps in that order. It then sizes the actor from the skin, or from the collision
 * boundary when the skin has no positive size. The collision and an optional Box2D body come from
 * collision objects, with ground filter data and the widget set as the body's user data. Position
 * changes flow to the collision and the view bounds, and to the body only while it sits at the
 * origin. Side flags decide which directions a movable widget may pass, and doAction tells whether
 * the widget is close enough to a view to act. The temp vector and rectangles are static and
 * shared by every instance.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import lorvinia.models.CollisionWidget;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.TextureTileSkin;
import lorvinia.pages.widgets.tiles.skins.TileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * tile widget
 */
public class TileWidget extends Actor implements CollisionWidget {
    /** used on actionBounds */
    private final static float offset = 100f;
    /** temp */
    protected final static Vector2 tv2 = new Vector2();
    /**
     * tempRect is overwritten by each collision.getBoundary call here and in subclasses, so its
     * contents are only valid right after it is filled.
     */
    protected final static Rectangle tempRect = new Rectangle();
    protected final static Rectangle tempRect2 = new Rectangle();

    /** data */
    protected TiledMapTile tile;
    protected Collision collision;
    /**
     * The size is set once in initMapAttrs. positionChanged only moves these bounds, truncating x
     * and y to whole pixels.
     */
    protected Rectangle viewBounds;
    /** skin */
    protected TileSkin skin;
    /** body */
    protected Body body;
    /** boolean */
    protected boolean fx;
    /**
     * fx and fy are the horizontal and vertical flips taken from a map cell and applied to texture
     * skins.
     */
    protected boolean fy;
    /**
     * moveBy is true only while moveBy() runs. This lets positionChanged know that the collision
     * has already been translated.
     */
    protected boolean moveBy;
    protected boolean moveBodyOnce;
    protected boolean shouldRemove;
    /** id of the widget */
    protected String id;

    /** collision config */
    protected boolean cTop;
    /**
     * Each side flag set to true blocks a movable widget on that side. All four start as true in
     * both constructors.
     */
    protected boolean cBottom;
    protected boolean cLeft;
    protected boolean cRight;

    /** show action's always or not */
    protected boolean actionAlways;
    /** if the tile's action is disabled */
    protected boolean disable;
    /** if the widget is thru able */
    protected boolean thru;

    /**
     * constructor
     * @param skin skin
     */
    public TileWidget(TileSkin skin) {
        this.skin = skin;
        // config : block all sides by default
        cLeft = cRight = cTop = cBottom = true;
    }

    /**
     * constructor
     * @param tile tile
     */
    public TileWidget(TiledMapTile tile) {
        this.tile = tile;
        // config : block all sides by default
        cLeft = cRight = cTop = cBottom = true;
    }

    /**
     * init data
     */
    public void initMapAttrs(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        // Skin is set up before collision, and both before sizing, because the size below falls
        // back to the collision boundary. Any rotation set before this call is copied onto the new
        // collision polygon.
        onInitBaseInfo(attrMap, mapTile, mapData);
        onInitAttrMap(attrMap, mapTile, mapData);
        onInitTileSkin(attrMap, mapTile, mapData);
        onInitCollision(attrMap, mapTile, mapData);
        onInitAnimation(attrMap, mapTile, mapData);

        // set size
        if (skin != null && skin.getWidth() > 0 && skin.getHeight() > 0)
            setSize(skin.getWidth(), skin.getHeight());
        else if (collision != null) {
            // For a 32x48 boundary, the origin becomes (16, 24) and the size 32x48, so rotation
            // turns about the centre. The origin is set only on this branch.
            collision.getBoundary(tempRect);
            setOrigin(tempRect.width / 2, tempRect.height / 2);
            setSize(tempRect.getWidth(), tempRect.getHeight());
        }

        // position
        viewBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
        // This is called directly so that the new collision, view bounds and body take the actor's
        // current position, even if setPosition ran before init.
        positionChanged();
    }

    /**
     * init base info
     */
    protected void onInitBaseInfo(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        if (attrMap != null) {
            // Any action value other than always, including the showing default, leaves
            // actionAlways false.
            actionAlways = attrMap.get("action", String.class, "showing").equals("always");
            thru = attrMap.get("thru", Boolean.class, false);

            // thru opens the top, left and right sides but leaves cBottom unchanged. A block
            // attribute below then overrides all four sides.
            if (thru)
                cLeft = cRight = cTop = false;

            // collision
            TileAttr block = attrMap.getAttr("block");
            if (block != null) {
                // all takes precedence over none. With neither, a side blocks only when it is
                // listed, so a block attribute listing no side opens all four.
                if (block.has("all"))
                    cLeft = cBottom = cRight = cTop = true;
                else if (block.has("none"))
                    cBottom = cLeft = cRight = cTop = false;
                else {
                    cBottom = block.has("bottom");
                    cLeft = block.has("left");
                    cRight = block.has("right");
                    cTop = block.has("top");
                }
            }
        }
    }

    /**
     * init attr map
     */
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        if (attrMap != null)
            id = attrMap.get("id", String.class);
    }

    /**
     * init widget's skin
     */
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        if (tile != null) {
            TextureTileSkin tileSkin = new TextureTileSkin(tile);
            // fx and fy are still false here unless setRotation(cell) ran first. setRotation
            // reapplies them to a texture skin that already exists.
            tileSkin.setFlip(fx, fy);
            skin = tileSkin;
        }
    }

    /**
     * init collision
     */
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        // get mapObjects data
        Array<MapObject> mapObjects = null;
        if (attrMap != null)
            mapObjects = attrMap.getCollision();
        // Collision objects from the attributes take precedence. The tile's own collision property
        // is used only when the attributes give none.
        if (mapTile != null && mapObjects == null)
            mapObjects = (Array<MapObject>) mapTile.getProperties().get("collision");

        // init collision and body
        if (mapObjects != null && mapObjects.size > 0 && mapTile != null) {
            // Only the first collision object is used, and nothing is built without a map tile and
            // at least one object.
            collision = new Collision(mapTile, mapObjects.first(), mapData);
            // rotation of the map cell, set before the collision existed
            if (collision.getPolygon() != null)
                collision.getPolygon().setRotation(getRotation());
            // The polygon already carries the current rotation when the body is made from it.
            body = onCreateBody(collision);

            // set body's filter data
            if (body != null) {
                // Every fixture gets the same filter. A null filter leaves the fixtures' existing
                // filter data in place.
                Filter filter = onCreateBodyFilterData();
                if (filter != null)
                    for (Fixture fixture : body.getFixtureList())
                        fixture.setFilterData(filter);
                // set user data
                body.setUserData(this);

                // init tempRect
                collision.getBoundary(tempRect);
            }
        }
    }

    /** @return created body */
    protected Body onCreateBody(Collision collision) {
        // The default body is a static chain along the polygon outline, placed at (0, 0).
        // positionChanged moves it later.
        return collision.getPolygon() != null ?
                Box2dWorld.createChainBody(collision.getPolygon(), BodyDef.BodyType.StaticBody, 0, 0) :
                null;
    }

    /** @return filter data */
    protected Filter onCreateBodyFilterData() {
        Filter filter = new Filter();
        // Box2D checks a shared non-zero group index before category and mask bits, so every tile
        // using this filter shares one group rule.
        filter.groupIndex = Box2dFilterData.groundGroupIndex;

        filter.categoryBits = Box2dFilterData.groundCategoryBits;
        filter.maskBits = Box2dFilterData.groundMaskBits;
        return filter;
    }

    /**
     * init animations
     */
    protected void onInitAnimation(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        if (attrMap != null) {
            TileAttr anim = attrMap.getAttr("animation");
            if (anim != null) {
                if (anim.has("rotate360")) {
                    boolean clockwise = anim.get("rotate360.clockwise", Boolean.class, false);
                    float duration = anim.get("rotate360.duration", Float.class, 1.5F);

                    // addAction
                    RotateByAction rotateBy = new RotateByAction();
                    // Positive scene2d rotation is counterclockwise, so clockwise uses -360.
                    // Wrapped in forever, the tile turns a full circle every duration seconds, 1.5
                    // by default.
                    rotateBy.setAmount(clockwise ? -360 : 360);
                    rotateBy.setDuration(duration);
                    addAction(Actions.forever(rotateBy));
                }
            }
        }
    }

    /**
     * set the widget's rotation by mapTileLayer's cell
     * @param cell cell
     */
    public void setRotation(TiledMapTileLayer.Cell cell) {
        if (cell != null) {
            // Only the three quarter-turn constants change the rotation. The flip flags are only
            // ever switched on here, so a cell without flips does not clear earlier ones.
            if (cell.getRotation() == TiledMapTileLayer.Cell.ROTATE_90)
                setRotation(90);
            else if (cell.getRotation() == TiledMapTileLayer.Cell.ROTATE_180)
                setRotation(180);
            else if (cell.getRotation() == TiledMapTileLayer.Cell.ROTATE_270)
                setRotation(270);
            // flipY
            if (cell.getFlipVertically())
                fy = true;
            // flip x
            if (cell.getFlipHorizontally())
                fx = true;

            // set rotation
            if (collision != null && collision.getPolygon() != null)
                collision.getPolygon().setRotation(getRotation());
            // flip the skin built before
            if (skin instanceof TextureTileSkin)
                ((TextureTileSkin) skin).setFlip(fx, fy);
        }
    }

    /**
     * destroy widget
     */
    public final void doDestroy() {
        if (body != null) {
            // Clearing the reference makes a second call, and any code that checks body, skip the
            // destroyed body.
            Box2dWorld.destroy(body);
            body = null;
        }
    }

    /**
     * set should remove
     * @param remove remove
     */
    public final void shouldRemove(boolean remove) {
        // Passing true destroys the body at once. Passing false later does not rebuild it.
        this.shouldRemove = remove;

        // destroy body
        if (remove)
            doDestroy();
    }

    /**
     * widget's should remove
     * @return remove
     */
    public final boolean shouldRemove() {
        return shouldRemove;
    }

    @Override
    public void moveBy(float x, float y) {
        // The flag stops positionChanged from snapping the collision to the truncated actor
        // position during super.moveBy. The collision is translated by the exact delta instead.
        moveBy = true;
        super.moveBy(x, y);
        if (collision != null)
            collision.translate(x, y);
        moveBy = false;
    }

    @Override
    protected void positionChanged() {
        // set collision's mapPosition here
        if (!moveBy && collision != null) {
            // The positions are cast to int, so x 10.7 places the collision at 10.
            collision.setPosition((int) getX(), (int) getY());
        }

        // set view bounds
        if (viewBounds == null)
            viewBounds = new Rectangle();
        viewBounds.setPosition((int) getX(), (int) getY());

        // set body position by getX/getY
        if (body != null) {
            // get body position
            Vector2 bodyPosition = body.getPosition();
            // The body is placed only while it is at exactly (0, 0), its position after creation.
            // Once it has moved, later actor moves no longer reach it.
            if (bodyPosition.x == 0 && bodyPosition.y == 0) {
                // convert the widget's pixel position to metres
                Vector2 position = tv2.set(getX(), getY());
                Box2dWorld.pix2metre(position);

                // A circle body is offset by half its radius on both axes, and only when both x
                // and y are non-zero. For example, radius 32 px adds pix2metre(16) to each
                // coordinate.
                if (collision.getCircle() != null && getX() != 0 && getY() != 0) {
                    // centring the body's position : push half of the body's radius
                    Circle circle = collision.getCircle();
                    position.add(Box2dWorld.pix2metre(circle.radius / 2), Box2dWorld.pix2metre(circle.radius / 2));
                }

                // The angle is set to 0, so the actor's rotation is not passed to the body here.
                body.setTransform(position, 0);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Hidden widgets do not advance their skin, while actions still run through super.act.
        if (skin != null && isVisible()) {
            skin.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (skin != null) {
            skin.draw(batch, getX(), getY(), getRotation(), getColor().a, getScaleX());
        }

        onDrawDebug(batch, parentAlpha);
    }

    /**
     * use while drawing debug
     * @param batch batch
     * @param parentAlpha alpha
     */
    protected void onDrawDebug(Batch batch, float parentAlpha) {
        // Collision outlines are drawn only while DebugUtils.debug is set.
        if (DebugUtils.debug)
            if (collision != null) {
                collision.drawDebug(batch, parentAlpha);
            }
    }

    /**
     * view bounds
     * @return viewBounds
     */
    @Override
    public Rectangle getViewBounds() {
        return viewBounds;
    }

    /**
     * collisionData
     * @return collision
     */
    @Override
    public Collision getCollision() {
        return collision;
    }

    /**
     * body
     * @return body
     */
    public Body getBody() {
        return body;
    }

    /**
     * set action's disable
     * @param disable disable
     */
    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * get if action-disable
     * @return disable
     */
    public boolean isDisable() {
        return disable;
    }

    /**
     * get if the widget is thru able
     * @return thru
     */
    public boolean isThru() {
        return thru;
    }

    /**
     * return id
     * @return id
     */
    public String getId() {
        return id;
    }

    @Override
    public boolean isCollision(Collision other) {
        // Without collision data the widget never collides.
        if (collision != null)
            return collision.isCollision(other);
        return false;
    }

    /**
     * A monster meeting a non-monster tile decides through its own isThrough, and obstacles pass
     * every tile. Otherwise the direction picks a side flag: direct bottom with cBottom true
     * returns false. Any other direction passes.
     */
    @Override
    public boolean isThrough(MovableWidget widget, Direction direct) {
        // monsters decide by themselves
        if (widget instanceof MonsterWidget && !(this instanceof MonsterWidget))
            return ((MonsterWidget) widget).isThrough(widget, direct);

        // obstacles always pass
        if (widget instanceof ObstacleWidget)
            return true;

        // check through able
        if (direct == Direction.bottom)
            return !cBottom;
        else if (direct == Direction.top)
            return !cTop;
        else if (direct == Direction.left)
            return !cLeft;
        else if (direct == Direction.right)
            return !cRight;

        return true;
    }

    @Override
    public boolean doAction(Rectangle viewBounds) {
        // show always
        if (actionAlways)
            return true;
        // show while the given bounds overlap this widget's expanded bounds
        Rectangle rect = Pools.obtain(Rectangle.class);
        // The bounds grow by offset, 100 px, on every side. A 32x32 tile at (0, 0) tests against
        // the rectangle (-100, -100, 232, 232).
        rect.set(this.viewBounds.x - offset, this.viewBounds.y - offset,
                this.viewBounds.width + offset + offset, this.viewBounds.height + offset + offset);
        boolean flag = viewBounds.overlaps(rect);
        // The pooled rectangle goes back to the pool before returning, so it must not be kept past
        // this point.
        Pools.free(rect);
        return flag;
    }

    public void setActionAlways(boolean actionAlways) {
        this.actionAlways = actionAlways;
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
    }

    @Override
    public boolean hasEvent(MovableWidget widget, Direction direct) {
        // Base tiles raise no events, and updateCollision below is empty as well.
        return false;
    }

    @Override
    public void updateCollision(MovableWidget widget, TileWidget other, Direction direct, boolean enter) {
    }

    /** cast by user */
    public <T> T getSkin() {
        // This is an unchecked cast to the caller's type. A wrong type throws ClassCastException
        // at the assignment, which is why SpineTileWidget checks instanceof first.
        return (T) skin;
    }
}
