/*
 * Models a monster projectile as a Box2D dynamic body whose position is copied onto this actor
 * every frame. A non-null skin path builds a looping animation skin, sizes the widget from it, and
 * creates the widget's own polygon body with gravity off and the monster-bullet collision filter.
 * A null skin path leaves both steps to the tile-based superclass and then applies the stored
 * velocity. doDisappear and doHit each run only once. doHit stores the contact point, and
 * getHitEffect uses it up a single time to play a sound and build the impact widget.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import lorvinia.configs.GameConfig;
import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnMonsterBulletListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.box2d.Box2dFilterData;
import lorvinia.utils.box2d.Box2dWorld;

public class MonsterBulletWidget extends AnimationTileWidget implements MovableWidget {

    /**
     * When non-null, both init hooks take the self-built skin and body branch; when null, the map
     * tile drives setup.
     */
    private String skinPath;
    /**
     * The velocity is kept here so the init hooks can apply it once the body exists.
     */
    private float vx;
    private float vy;
    /**
     * Pixel-space contact point set by doHit and cleared by getHitEffect; while it is non-null, an
     * effect is still pending.
     */
    private Vector2 hitPoint;
    private String hitEffect;
    private boolean isBoss;
    private boolean doDisappear;
    private boolean doHit;
    private OnMonsterBulletListener listener;

    /**
     * vy stays 0 unless setLinearVelocity is called.
     */
    public MonsterBulletWidget(String skin, float vx) {
        super(null);
        this.vx = vx;
        this.skinPath = skin;
    }

    public MonsterBulletWidget(TiledMapTile tile) {
        super(tile);
    }

    /**
     * Before the body exists, only the fields are stored, and onInitCollision applies them later.
     */
    public void setLinearVelocity(float vx, float vy) {
        this.vx = vx;
        this.vy = vy;
        if (body != null) {
            body.setLinearVelocity(vx, vy);
        }
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attr, TiledMapTile tile, MapData data) {
        if (skinPath != null) {
            PsdAnimation animation = MapUtil.translate("skins", skinPath);
            animation.setDuration(0.5f);
            animation.animation.setPlayMode(Animation.PlayMode.LOOP);
            skin = new AnimateTileSkin(animation) {
                @Override
                protected void onAnimationFinished(PsdAnimation pa) {
                    MonsterBulletWidget.this.onAnimationFinished(pa);
                }
            };
            // The skin-branch collision box reads getWidth and getHeight, which this line sets
            // from the animation.
            setSize(skin.getWidth(), skin.getHeight());
        } else {
            super.onInitTileSkin(attr, tile, data);
        }
    }

    @Override
    protected void onInitCollision(TileAttrMap attr, TiledMapTile tile, MapData data) {
        if (skinPath != null) {
            collision = new Collision(getWidth(), getHeight());
            body = onCreateBody(collision);
            body.setUserData(this);
            body.setLinearVelocity(vx, vy);

            // The same filter is set on every fixture, so each part of the body collides as a
            // monster bullet.
            Filter filterData = onCreateBodyFilterData();
            if (filterData != null) {
                for (Fixture fixture : body.getFixtureList()) {
                    fixture.setFilterData(filterData);
                }
            }
        } else {
            super.onInitCollision(attr, tile, data);
            body.setLinearVelocity(vx, vy);
        }
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        Filter filterData = new Filter();
        filterData.groupIndex = Box2dFilterData.monsterBulletGroupIndex;
        filterData.categoryBits = Box2dFilterData.monsterBulletCategoryBits;
        filterData.maskBits = Box2dFilterData.monsterBulletMaskBits;
        return filterData;
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Body result;
        if (collision.getPolygon() != null) {
            result = Box2dWorld.createPolygonBody(collision.getPolygon(),
                    BodyDef.BodyType.DynamicBody, 1f, 0f);
        } else {
            result = null;
        }

        // Zero gravity keeps the bullet on a straight line until doDisappear raises the scale to
        // 0.5.
        result.setGravityScale(0f);
        return result;
    }

    @Override
    public void act(float delta) {
        if (body != null) {
            // Box2D works in metres, so the body position is converted to pixels before it moves
            // the actor.
            Vector2 position = Box2dWorld.metre2pix(body);
            setPosition(position.x, position.y);
        }
        super.act(delta);
    }

    @Override
    public boolean doAction(Rectangle area) {
        return true;
    }

    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData data) {

    }

    public final void doDisappear() {
        // A listener returning true takes over the exit. The flag still stays set, so isActive
        // reports false.
        if (body == null || doDisappear) {
            return;
        }
        doDisappear = true;

        if (listener != null && listener.onDisappear(this)) {
            return;
        }

        // The speed is reset to 100 with the opposite sign, so vx 250 becomes -100. The body
        // reverses and quarters its horizontal speed and gets an upward push, so (8, 0) becomes
        // (-2, 3), then it falls under half gravity.
        vx = vx > 0 ? -100 : 100;
        Vector2 linearVelocity = body.getLinearVelocity();
        body.setLinearVelocity(-linearVelocity.x / 4, 3f);
        body.setGravityScale(0.5f);

        // The fade and the delayed removal both last 0.3 seconds and run side by side, so the
        // widget is removed as it turns invisible.
        addAction(Actions.alpha(0, 0.3f));
        addAction(Actions.delay(0.3f, new Action() {
            @Override
            public boolean act(float delta) {
                shouldRemove(true);
                return true;
            }
        }));
    }

    public final void doHit(Contact contact) {
        if (hitPoint != null || doHit) {
            return;
        }
        doHit = true;
        // Only the first manifold point is used, copied into hitPoint before conversion to pixels.
        Vector2 vector2 = contact.getWorldManifold().getPoints()[0];
        hitPoint = new Vector2(vector2);
        Box2dWorld.metre2pix(hitPoint);
    }

    /**
     * Returns null unless a hit is pending.
     */
    public final PsdAnimateWidget getHitEffect() {
        if (hitPoint == null) {
            return null;
        }

        if (isBoss) {
            SoundString.playSound("sounds/baozha");
        } else {
            SoundString.playSound("sounds/bullethit");
        }

        PsdAnimateWidget hitEffect = null;
        if (this.hitEffect != null) {
            PsdAnimation animation = MapUtil.translate("object", this.hitEffect);
            // The frame duration is the configured total divided by animation.length, so the whole
            // effect always lasts ROLE_BULLET_EFFECT; for example, 0.6 over 6 frames gives 0.1
            // each.
            animation.animation.setFrameDuration(GameConfig.ROLE_BULLET_EFFECT / animation.length);
            hitEffect = new PsdAnimateWidget(animation);
            // centered on the hit point
            hitEffect.setPosition(hitPoint.x, hitPoint.y, Align.center);
        }
        // Clearing the point makes later calls return null, and because doHit stays true, no
        // second effect can be queued.
        hitPoint = null;
        return hitEffect;
    }

    @Override
    public boolean isThrough(MovableWidget relative, Direction direction) {
        // Items and ladders never block the bullet.
        if (relative instanceof ItemWidget || relative instanceof LadderWidget) {
            return true;
        }
        return super.isThrough(relative, direction);
    }

    @Override
    public float getForceX(float delta) {
        // With zero forces, movement comes only from the body's velocity.
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    @Override
    public void updateCollision(MovableWidget relative, TileWidget tile, Direction direction, boolean canPass) {
        // The removal flag simply follows whether the collision allows passage.
        shouldRemove(canPass);
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public void setInDriftSand(SandDriftWidget widget, boolean inDriftSand) {

    }

    public final boolean isActive() {
        // Becomes false as soon as doDisappear starts, whether the listener or the default fade
        // handles it.
        return !doDisappear;
    }

    public void setListener(OnMonsterBulletListener listener) {
        this.listener = listener;
    }

    public void setHitEffect(String hitEffect) {
        this.hitEffect = hitEffect;
    }

    public void setBoss(boolean isBoss) {
        this.isBoss = isBoss;
    }
}
