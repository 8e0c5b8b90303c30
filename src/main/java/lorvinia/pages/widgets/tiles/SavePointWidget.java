package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;

/**
 * loading or saving position
 * for moving widget
 */
public class SavePointWidget extends AnimationTileWidget implements MovableWidget {
    /**
     * flag if the widget is on-position or be on-route
     */
    private boolean isOn;
    /** victory point */
    private boolean isVictory;
    /** position */
    private int mx;
    private int my;
    /** if the save point is available */
    private boolean active = true;

    /**
     * constructor
     */
    public SavePointWidget(int mx, int my) {
        // There is no tile, so the base skin and collision setup find nothing to build from.
        super((TiledMapTile) null);
        setMapPosition(mx, my);
        // hide on beginning
        setVisible(false);
    }

    /**
     * constructor
     * @param tile tile
     */
    public SavePointWidget(TiledMapTile tile) {
        super(tile);
    }

    /**
     * constructor
     */
    public SavePointWidget(Rectangle boundary) {
        super((TiledMapTile) null);
        // init position and size
        setPosition(boundary.x, boundary.y);
        setSize(boundary.getWidth(), boundary.getHeight());
        // hide on beginning
        setVisible(false);
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        // The base builds a collision only from map objects on a non-null tile, so a tileless save
        // point reaches the fallback below.
        super.onInitCollision(attrMap, mapTile, mapData);

        // check if collision
        if (collision == null) {
            // init data
            collision = new Collision(getWidth(), getHeight());
            // The fallback collision is a box of the widget's current size, so the Rectangle
            // constructor's size decides it.
            body = onCreateBody(collision);

            // set body's filter data
            if (body != null) {
                // These are the same filter and user-data steps as in TileWidget, so contacts
                // resolve back to this widget.
                Filter filter = onCreateBodyFilterData();
                if (filter != null) {
                    for (Fixture fixture : body.getFixtureList()) {
                        fixture.setFilterData(filter);
                    }
                }
                // set user data
                body.setUserData(this);

                // init tempRect
                collision.getBoundary(tempRect);
            }
        }
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        // isVictory must already be set when initMapAttrs runs. Setting it later applies no scale
        // or centred origin and starts no play.
        super.onInitTileSkin(attrMap, mapTile, mapData);

        // check if victory
        if (isVictory) {
            // victory setting
            getAnimateTileSkin().setScaleSupport(true);
            getAnimateTileSkin().setOriginCenter(true);
            // play skin
            getAnimateTileSkin().play(0);
        }
    }

    /**
     * set map position
     * @param mx x
     * @param my y
     */
    public final void setMapPosition(int mx, int my) {
        this.mx = mx;
        this.my = my;
    }

    public int getMx() {
        return mx;
    }

    public int getMy() {
        return my;
    }

    /**
     * solve savePoint positions
     * @param on if the widget is onPlayWidget position
     */
    public void setOn(boolean on) {
        isOn = on;

        // display by if on position
        if (skin != null) {
            // This assumes any skin here is an AnimateTileSkin. Being on position loops the
            // animation with play(-1), and leaving stops it.
            if (on)
                ((AnimateTileSkin) skin).play(-1);
            else ((AnimateTileSkin) skin).stop();
        }
    }

    /**
     * @return if the widget is onPlayWidget position
     */
    public boolean isOn() {
        return isOn;
    }

    public boolean isVictory() {
        return isVictory;
    }

    public void setVictory(boolean isVictory) {
        this.isVictory = isVictory;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (skin != null && isVisible()) {
            // The scale is passed through, so the zero scale set by hide() collapses the drawing
            // until show() grows it.
            skin.draw(batch, getX(), getY(), getRotation(), getColor().a, getScaleX());
        }

        onDrawDebug(batch, parentAlpha);
    }

    /**
     * hide the widget
     */
    public void hide() {
        setVisible(false);
        // The body stops taking contacts while hidden. Alpha 0 and scale 0 are the starting values
        // that show() animates from.
        body.setActive(false);
        setColor(1, 1, 1, 0);
        setScale(0);
    }

    /**
     * show the widget
     */
    public void show() {
        setVisible(true);
        // The fade and the swing-out scale both run for 0.75 s. The body is switched back on only
        // after the same 0.75 s, once the widget is fully shown.
        addAction(Actions.alpha(1, 0.75F));
        addAction(Actions.scaleTo(1, 1, 0.75F, Interpolation.swingOut));
        addAction(Actions.delay(0.75F, new Action() {
            @Override
            public boolean act(float delta) {
                body.setActive(true);
                // Returning true ends this action after its single run.
                return true;
            }
        }));
    }

    /**
     * This flag is separate from the body's active state, and hide() and show() do not change it.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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
    public void setInDriftSand(SandDriftWidget sand, boolean inDrift) {
    }

    @Override
    public void setRouting(Polyline poly, MapObject path, MapData data) {
    }
}
