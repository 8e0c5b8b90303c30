/*
 * A platform tile whose reaction to a role landing on it is set by the ladder attribute. Drop
 * platforms start falling, and disappear platforms vanish after a delay. With reset, a hidden
 * platform reappears, and a dropped platform that does not hover is led back to its recorded
 * origin. Contacts arrive through addContacts and removeContacts; act advances the optional route
 * and the return trip, then copies the body position to the actor. isShowing drives both draw and
 * isThrough, so a hidden platform neither renders nor blocks.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Box2dRoadLeader;
import lorvinia.pages.models.Box2dRoute;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateArrayTileSkin;
import lorvinia.pages.widgets.tiles.skins.TextureTileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimationArray;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

public class LadderWidget extends TileWidget implements MovableWidget {

    private boolean drop;
    private boolean hover;
    /**
     * True from the moment a role lands on a drop platform until the role leaves or the return
     * trip ends.
     */
    private boolean droping;
    private boolean disappear;
    private float disappearDelay;
    /**
     * Cleared after the disappear delay; while false the platform is not drawn and lets everything
     * through.
     */
    private boolean isShowing;
    private boolean reset;
    private float resetDelay;
    private float speed;
    private Box2dRoute route;
    private float routeDelay;
    private MapData mapData;
    /**
     * Bottom-left corner of the collision boundary at the first nonzero position; it is the target
     * of the return trip.
     */
    private Vector2 origin;
    private Box2dRoadLeader roadLeader;

    public LadderWidget(TiledMapTile tiledMapTile) {
        super(tiledMapTile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap tileAttrMap, TiledMapTile tile, MapData mapData) {
        super.onInitAttrMap(tileAttrMap, tile, mapData);

        this.mapData = mapData;
        // This one speed is shared by the route, the initial downward velocity of a drop and the
        // return trip.
        this.speed = tileAttrMap.get("speed", Float.class, 1f);
        this.routeDelay = tileAttrMap.get("routeDelay", Float.class, 0f);

        TileAttr ladderAttr = tileAttrMap.getAttr("ladder");
        // The flags are independent, but addContacts acts on only one of them, checking drop
        // before disappear.
        drop = ladderAttr.has("drop");
        hover = ladderAttr.has("hover");
        disappear = ladderAttr.has("disappear");
        if (disappear) {
            disappearDelay = ladderAttr.get("disappear.delay", Float.class, 1f);
        }

        this.reset = ladderAttr.has("reset");
        if (reset) {
            this.resetDelay = ladderAttr.get("reset.delay", Float.class, 1f);
        }

        isShowing = true;
    }

    @Override
    protected void onInitTileSkin(TileAttrMap tileAttrMap, TiledMapTile tile, MapData mapData) {

        if (this.tile != null) {
            if (tileAttrMap.has("skin")) {
                tileAttrMap.getAttr("skin");
                PsdAnimationArray array = MapUtil.translateArray("skins", "ob8");
                array.setPlayMode(Animation.PlayMode.LOOP);
                skin = new AnimateArrayTileSkin(array.setDuration(0.5f));
                System.out.println("oid w: " + this.id);
            } else {
                // Without a skin attribute, the tile's own texture is drawn, flipped as the tile
                // was placed.
                TextureTileSkin tileSkin = new TextureTileSkin(this.tile);
                tileSkin.setFlip(fx, fy);
                this.skin = tileSkin;
            }
        }
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        Filter filter = new Filter();
        filter.groupIndex = Box2dFilterData.ladderGroupIndex;
        filter.categoryBits = Box2dFilterData.ladderCategoryBits;
        filter.maskBits = Box2dFilterData.ladderMaskBits;
        return filter;
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        // Drop platforms need a dynamic body so gravity can pull them once a role lands; other
        // platforms are kinematic and move only by the velocities set on them, such as by the
        // route.
        if (drop) {
            body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1f, 1f);
            body.setGravityScale(0f);
            body.setFixedRotation(true);
        } else {
            body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.KinematicBody, 0f, 1f);
            body.setGravityScale(0);
            body.setFixedRotation(true);
        }

        return body;
    }

    @Override
    public void act(float delta) {
        // The route moves the body first, and a finished return trip then clears the leader and
        // the drop state; only after that is the body position copied to the actor.
        if (route != null) {
            route.act(delta, this);
        }

        if (roadLeader != null && roadLeader.act(delta, this)) {
            roadLeader = null;
            droping = false;
        }

        Vector2 leftBottom = Box2dWorld.metre2pix(body);
        setPosition(leftBottom.x, leftBottom.y);

        // Only animated array skins need ticking here; texture skins are static.
        if (skin instanceof AnimateArrayTileSkin) {
            skin.act(delta);
        }
        super.act(delta);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();

        // A (0, 0) position is ignored, so origin comes from the first real placement; it is
        // captured only once, so later moves while falling cannot overwrite it.
        if (getX() != 0 || getY() != 0) {
            if (reset && origin == null) {
                collision.getBoundary(tempRect);
                origin = new Vector2(tempRect.x, tempRect.y);
            }
        }
    }

    /**
     * When a role leaves a falling platform, the platform stops dead. For reset platforms that do
     * not hover, a leader then starts moving it back to origin at speed; leaving a platform that
     * is not falling changes nothing.
     */
    public final void removeContacts(TileWidget tile) {
        if (tile instanceof RoleWidget) {
            if (droping) {
                droping = false;
                body.setGravityScale(0f);
                body.setLinearVelocity(0f, 0f);

                if (!hover && reset && roadLeader == null) {
                    roadLeader = new Box2dRoadLeader(this, origin, speed);
                }
            }
        }
    }

    /**
     * A role landing on a drop platform starts it falling at speed with 0.30 gravity and cancels
     * any return trip in progress, so the platform can be caught again on its way back.
     */
    public final void addContacts(TileWidget tile) {
        if (tile instanceof RoleWidget) {
            if (drop) {
                droping = true;
                body.setGravityScale(0.30f);
                body.setLinearVelocity(0, -speed);

                roadLeader = null;
            } else if (disappear) {
                // Each landing queues its own delayed hide. The sound plays only if the platform
                // was still showing, so repeated landings hide it silently, and with reset each
                // landing also queues its own reappearance after resetDelay.
                addAction(Actions.delay(disappearDelay, new Action() {
                    @Override
                    public boolean act(float delta) {

                        if (isShowing) {
                            SoundString.playSound("sounds/woodHide");
                        }
                        isShowing = false;

                        if (reset) {
                            addAction(Actions.delay(resetDelay, new Action() {
                                @Override
                                public boolean act(float delta) {
                                    isShowing = true;
                                    return true;
                                }
                            }));
                        }
                        return true;
                    }
                }));
            }
        }
    }

    @Override
    public boolean isMoving() {
        return route != null;
    }

    @Override
    public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {

        route = new Box2dRoute(polyline, mapObject, mapData, speed, routeDelay);
    }

    public final Box2dRoute getRoute() {
        return route;
    }

    @Override
    public boolean isThrough(MovableWidget movableWidget, Direction direction) {

        // Hidden platforms, bullets and items always pass; any other widget is blocked only when
        // the contact direction is bottom.
        if (!isShowing) {
            return true;
        } else if (movableWidget instanceof BulletWidget) {
            return true;
        } else if (movableWidget instanceof ItemWidget) {
            return true;
        } else if (direction == Direction.bottom) {
            return false;
        }

        return true;
    }

    @Override
    public boolean doAction(Rectangle rect) {
        return true;
    }

    @Override
    public void draw(Batch batch, float delta) {
        // A hidden platform is skipped entirely when drawing, though its body still exists.
        if (isShowing) {
            super.draw(batch, delta);
        }
    }

    @Override
    protected void onDrawDebug(Batch batch, float delta) {
        super.onDrawDebug(batch, delta);

        // With debugging on, draws the route polyline and a one-tile box at the route's target.
        if (DebugUtils.debug) {
            if (route != null && route.getPolyline() != null) {
                DebugUtils.draw(batch, route.getPolyline(), Color.WHITE);
                if (route.getTo() != null) {
                    tempRect.setSize(mapData.getTileWidth(), mapData.getTileHeight());
                    tempRect.setPosition(route.getTo().x, route.getTo().y);
                    DebugUtils.draw(batch, tempRect, Color.WHITE);
                }
            }
        }
    }

    public final boolean isShowing() {
        return isShowing;
    }

    public boolean isHover() {
        return hover;
    }

    public boolean isDrop() {
        return drop;
    }

    public boolean isDisappear() {
        return disappear;
    }

    @Override
    public float getForceX(float delta) {
        // Ladders apply no force of their own, and they ignore drift sand.
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    @Override
    public void setInDriftSand(SandDriftWidget sandDriftWidget, boolean inDriftSand) {
    }
}
