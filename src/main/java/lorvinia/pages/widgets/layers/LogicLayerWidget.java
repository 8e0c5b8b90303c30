/*
 * Runs the gameplay layer of a tiled level: while the map is scanned it turns tagged tiles into
 * role, monster, boss, item, ladder, obstacle, portal, guide and save-point widgets kept in typed
 * lists, and it serves as the Box2D contact listener that settles pickups, stomps, damage, one-way
 * platforms and which contacts the solver keeps. Each act() steps the physics world first, then
 * acts the visible widgets, sweeps effect widgets against tiles, and runs per-frame passes that
 * prune finished widgets, spawn brick pieces and hidden items, and move the camera. Game events go
 * out through the OnGameListener, and deaths respawn the role at the latest save point touched. A
 * player tile must exist, because init, HUD updates and most contact branches read the role field.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;


import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.tools.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.Line;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.listeners.OnRoleListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapRect;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.AirWallWidget;
import lorvinia.pages.widgets.tiles.BrickChipWidget;
import lorvinia.pages.widgets.tiles.BrickTileWidget;
import lorvinia.pages.widgets.tiles.BulletWidget;
import lorvinia.pages.widgets.tiles.DiamondWidget;
import lorvinia.pages.widgets.tiles.GoldWidget;
import lorvinia.pages.widgets.tiles.GuideWidget;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.LadderWidget;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.ParticleWidget;
import lorvinia.pages.widgets.tiles.PortalWidget;
import lorvinia.pages.widgets.tiles.PsdAnimateWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.SavePointWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.boss.Boss1Widget;
import lorvinia.pages.widgets.tiles.boss.Boss2Widge;
import lorvinia.pages.widgets.tiles.boss.Boss3Widge;
import lorvinia.pages.widgets.tiles.boss.Boss4Widge;
import lorvinia.pages.widgets.tiles.boss.BossArrowWidget;
import lorvinia.pages.widgets.tiles.boss.BossCrocodileWidge;
import lorvinia.pages.widgets.tiles.boss.BossMagmaWidge;
import lorvinia.pages.widgets.tiles.boss.BossWidget;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Serves as both the role listener and the contact listener: it passes itself into every
 * RoleWidget it builds and registers itself with Box2dWorld in onMapInit, so HUD callbacks and
 * physics callbacks both land on this object.
 */
public class LogicLayerWidget extends MapLayerWidget implements OnRoleListener, ContactListener {
    /**
     * Static scratch line shared by all instances of the layer.
     */
    private static final Line tempLine = new Line();
    /**
     * Portal ends built from tagged tiles; touching any entry portal teleports the role to the
     * bottom center of exit.
     */
    PortalWidget exit;
    PortalWidget entry;


    /**
     * Scratch list that getCollision refills for each axis tried in updateCollision; after the
     * sweep it holds the hits of the last axis tested, which are then scanned for bricks marked
     * for removal.
     */
    private Array<TileWidget> collisionTiles = new Array<TileWidget>();
    /**
     * Bricks broken during the current frame: cleared at the start of act, filled by contact
     * callbacks and by the sweep, then drained by updateBrokenBrick and updateHiddenItem.
     */
    private Array<BrickTileWidget> breakBricks = new Array<BrickTileWidget>();
    /**
     * Bricks bumped from below this frame; the contains check in beginContact keeps each brick
     * here once, so its sound and hidden item fire once per frame.
     */
    private Array<BrickTileWidget> movedBricks = new Array<BrickTileWidget>();
    /**
     * Buffer for chips given off by broken bricks and breaking obstacles; updateBrokenBrick moves
     * them into effects and clears it every frame.
     */
    private Array<BrickChipWidget> brickPieces = new Array<BrickChipWidget>();
    /**
     * Portals, the boss arrow and brick chips; this is the only list that updateCollision sweeps
     * against tiles, and finished entries are pruned in updateBrokenBrick.
     */
    private Array<MovableWidget> effects = new Array<MovableWidget>();
    /**
     * Holds the single role; sized for one entry.
     */
    private Array<MovableWidget> players = new Array<MovableWidget>(1);
    private Array<MovableWidget> monsters = new Array<MovableWidget>();
    private Array<MovableWidget> bosses = new Array<MovableWidget>();
    /**
     * Shared by role bullets added through addBullet and bullets summoned by monsters;
     * updateBulletStatus prunes both kinds.
     */
    private Array<MovableWidget> bullets = new Array<MovableWidget>();
    private Array<MovableWidget> ladders = new Array<MovableWidget>();
    private Array<MovableWidget> obstacles = new Array<MovableWidget>();
    private Array<MovableWidget> airwalls = new Array<MovableWidget>();
    private Array<MovableWidget> items = new Array<MovableWidget>();
    private Array<MovableWidget> savePoints = new Array<MovableWidget>();
    private Array<MovableWidget> guidePoints = new Array<MovableWidget>();
    private Array<MovableWidget> driftSands = new Array<MovableWidget>();

    /**
     * Distinct attribute maps of plain items (not chests, not gold) met while building the map,
     * kept index by index with itemTiles.
     */
    private Array<TileAttrMap> itemTileAttrMaps = new Array<TileAttrMap>();
    private Array<TiledMapTile> itemTiles = new Array<TiledMapTile>();
    /**
     * One-way tiles the role is currently allowed to stand on; entries are added in preSolve when
     * the role is above the tile and removed in endContact.
     */
    private Array<TileWidget> contactEnableThrus = new Array<TileWidget>();
    /**
     * One-way tiles already judged and rejected in the previous frame; a tile in here stays
     * passable without being judged again.
     */
    private Array<TileWidget> lastFrameThrus = new Array<TileWidget>();
    /**
     * One-way tiles judged during this frame's physics step; it becomes lastFrameThrus at the end
     * of act.
     */
    private Array<TileWidget> thisFrameThrus = new Array<TileWidget>();
    /**
     * Boundary of the widget before its move, the reference edge from which clipped forces are
     * measured.
     */
    private Rectangle collisionRect = new Rectangle();
    private Rectangle tempRect = new Rectangle(), tempRect2 = new Rectangle();
    private Vector2 tempVector2 = new Vector2(), tempVector3 = new Vector2();
    /**
     * Trial copy of a widget's collision, offset by the proposed force on one axis to find what it
     * would hit.
     */
    private Collision temp = new Collision();
    /**
     * Carries the move direction into the tile viewport query and the tile hit callbacks.
     */
    private MapRect mapRect = new MapRect();

    private Array<MapLayerWidget> layers;
    private OnGameListener onGameListener;
    private RoleWidget role;
    /**
     * Latest save point the role touched, or null; respawns use it before rolePoint.
     */
    private SavePointWidget savePoint;
    /**
     * Map cell where the player tile sat, the fallback respawn spot when no save point has been
     * touched.
     */
    private SavePointWidget rolePoint;
    /**
     * Save point flagged as the victory goal; it stays hidden while a boss is present and is shown
     * once that boss dies.
     */
    private SavePointWidget victoryPoint;
    private GuideWidget guide;
    private EffectLayerWidget effectLayer;
    /**
     * Arrow that follows a boss along x and is shown or hidden as the boss reports.
     */
    private BossArrowWidget bossDropArrow;
    private BossWidget boss;
    /**
     * Gold the level can yield: item gold counted at build time plus the gold of hidden carries
     * from onSetCarries.
     */
    private int maxGold;
    /**
     * Background tint reported by the boss listener; when non-null draw fills the view with it
     * first.
     */
    Color bgColor;
    /**
     * True from the moment an entry portal is touched until the teleport action has run, so
     * repeated contacts in between queue no second teleport.
     */
    boolean doExit;
    /**
     * Once set by reaching the victory point, act stops all updates and role contacts are ignored.
     */
    boolean isVictory;
    /**
     * Game time restored into the role by setGameTime and by both resurrect methods.
     */
    private float gameTime;

    /**
     * layers is the full layer list in collision order; getCollision walks it and treats the entry
     * equal to this layer specially.
     */
    public LogicLayerWidget(Array<MapLayerWidget> layers, OnGameListener onGameListener) {
        super();
        this.layers = layers;
        this.onGameListener = onGameListener;

        //创建的粒子效果不会被使用
        new ParticleWidget("particle/star.particle");

    }

    /**
     * Must be set before the first act or pickup, because hit effects, jump effects, dead monsters
     * and chest loot are all handed to effectLayer.
     */
    public final void setEffectLayer(EffectLayerWidget effectLayer) {
        this.effectLayer = effectLayer;
    }

    @Override
    protected void onMapInit(MapData mapData, TiledMapTileLayer tiledMapTileLayer) {
        // i runs over columns and j over rows, matching getCell(x, y); the grid size comes from
        // the inherited tiles array.
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                TiledMapTileLayer.Cell cell = tiledMapTileLayer.getCell(i, j);
                if (cell != null && cell.getTile() != null) {
                    TiledMapTile tile = cell.getTile();
                    // The returned widget is ignored; onCreateTileWidget stores each widget in its
                    // own typed list.
                    onCreateTileWidget(i, j, cell, tile);
                }
            }
        }

        //获取地图中的RolePoint之后才执行
        map.setCenter((int) role.getX(), (int) role.getY(), false);

        // HUD values are pushed only after the scan, because they read role and the final maxGold.
        onUpdateGold();
        onUpdateLife(false);
        onUpdateBullet();

        // Registered last, so no contact callback runs before every list and the role are in
        // place.
        Box2dWorld.setContactListener(this);
    }

    @Override
    protected TileWidget onCreateTileWidget(int i, int j, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        // A tile without an attribute map gets no widget at all.
        TileAttrMap attrMap = getAttrMap(tile);
        TileWidget tileWidget = null;

        if (attrMap != null) {

            // Keys are tested in this fixed order and the first match wins, so a tile with several
            // keys becomes only the first matching type.
            if (attrMap.has("boss\u4e0b\u843d")) {
                bossDropArrow = new BossArrowWidget(tile);
                tileWidget = bossDropArrow;
                effects.add(bossDropArrow);
            } else if (attrMap.has("\u4f20\u9001\u95e8\u5165\u53e3")) {
                entry = new PortalWidget(tile);
                entry.setEntry(true);
                tileWidget = entry;
                effects.add(entry);
            } else if (attrMap.has("\u4f20\u9001\u95e8\u51fa\u53e3")) {
                exit = new PortalWidget(tile);
                tileWidget = exit;
                effects.add(exit);
            } else if (attrMap.has("player")) {
                // The layer is passed as both listener arguments, so the role reports HUD changes
                // and other events back here.
                role = new RoleWidget(tile, this, this);
                tileWidget = role;
                players.add(role);
                // Only the cell coordinates are kept; respawn code multiplies them by the tile
                // size.
                rolePoint = new SavePointWidget(i, j);
            } else if (attrMap.has("boss\u8611\u83c7")) {
                // The boss field keeps only the last boss tile scanned, while bosses lists every
                // one.
                boss = new Boss1Widget(tile);
                tileWidget = boss;
                bosses.add(boss);
            } else if (attrMap.has("boss\u5ca9\u77f3")) {
                boss = new Boss2Widge(tile);
                tileWidget = boss;
                bosses.add(boss);
            } else if (attrMap.has("boss\u673a\u68b0")) {
                boss = new Boss3Widge(tile);
                tileWidget = boss;
                bosses.add(boss);
            } else if (attrMap.has("boss\u874e\u5b50")) {
                boss = new Boss4Widge(tile);
                tileWidget = boss;
                bosses.add(boss);
            } else if (attrMap.has("boss\u7194\u5ca9")) {
                boss = new BossMagmaWidge(tile);
                tileWidget = boss;
                bosses.add(boss);
            } else if (attrMap.has("boss\u9cc4\u9c7c")) {
                boss = new BossCrocodileWidge(tile);
                tileWidget = boss;
                bosses.add(boss);
            } else if (attrMap.has("\u602a\u7269")) {
                tileWidget = new MonsterWidget(tile);
                monsters.add((MovableWidget) tileWidget);
            } else if (attrMap.has("ladder")) {
                tileWidget = new LadderWidget(tile);
                ladders.add((MovableWidget) tileWidget);
            } else if (attrMap.has("obstacle")) {
                tileWidget = new ObstacleWidget(tile);
                obstacles.add((MovableWidget) tileWidget);
            } else if (attrMap.has("item")) {
                tileWidget = new ItemWidget(tile);
                items.add((MovableWidget) tileWidget);
            } else if (attrMap.has("airwall")) {
                tileWidget = new AirWallWidget(tile);
                airwalls.add((MovableWidget) tileWidget);
            } else if (attrMap.has("savePoint")) {
                // victoryPoint keeps the last save point tagged as a victory point.
                SavePointWidget savePoint = new SavePointWidget(tile);
                savePoint.setVictory(attrMap.has("victoryPoint"));
                savePoint.setMapPosition(i, j);
                tileWidget = savePoint;

                savePoints.add(savePoint);

                if (savePoint.isVictory())
                    victoryPoint = savePoint;
            } else if (attrMap.has("guide")) {
                tileWidget = new GuideWidget(tile);
                guidePoints.add((MovableWidget) tileWidget);
            } else if (attrMap.has("\u6d41\u6c99")) {
                tileWidget = new SandDriftWidget(tile);
                driftSands.add((MovableWidget) tileWidget);
            }

        }

        // Every widget gets its map attributes and its pixel position from its cell; e.g. cell (3,
        // 2) with 32 px tiles lands at (96, 64).
        if (tileWidget != null) {
            Actor actor = tileWidget;
            if (actor instanceof TileWidget)
                ((TileWidget) actor).initMapAttrs(attrMap, tile, map);

            if (actor instanceof ItemWidget) {
                ItemWidget itemWidget = (ItemWidget) actor;
                //箱子的物品不需要加入itemTiles
                if (!itemWidget.isChest() && !itemWidget.isGold && !itemTileAttrMaps.contains(attrMap, false)) {
                    itemTileAttrMaps.add(attrMap);
                    itemTiles.add(tile);
                }
                //统计最大可收集金币数量
                maxGold += itemWidget.gold;
            }

            actor.setPosition(i * map.getTileWidth(), j * map.getTileHeight());
        }

        // Checked after every tile, so once both a boss and a victory point exist each later tile
        // hides the point again and attaches a new listener; the result is the same whichever of
        // the two was scanned first.
        if (boss != null && victoryPoint != null) {
            victoryPoint.hide();
            boss.setOnBossListener(new BossWidget.OnBossListener() {
                @Override
                public void onStart() {
                    onGameListener.onShowButtons();
                }

                @Override
                public void onColor(Color color) {
                    bgColor = color;
                }
            });
        }

        // Always null; callers get widgets through the typed lists instead.
        return null;
    }

    /**
     * Dispatches on the body user data of both fixtures. Branches are tried in order and use
     * exact-class tests via has(), so a sand-drift pair never reaches the role branch and a
     * BossWidget only enters the monster branch through the isInstance test.
     */
    @Override
    public void beginContact(Contact contact) {
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        Object dataA = fixtureA.getBody().getUserData();
        Object dataB = fixtureB.getBody().getUserData();

        // Sand drift only toggles the in-sand flag of the other body; endContact clears it.
        if (has(SandDriftWidget.class, dataA, dataB)) {
            SandDriftWidget sandDrift = get(SandDriftWidget.class, dataA, dataB);
            Object other = getOther(sandDrift, dataA, dataB);
            if (other instanceof MovableWidget)
                ((MovableWidget) other).setInDriftSand(sandDrift, true);
        } else if (has(RoleWidget.class, dataA, dataB)) {
            // The role field is the filter, so this branch assumes the RoleWidget in the contact
            // is that role.
            Object other = getOther(role, dataA, dataB);
            // tempRect holds the role boundary and rolePosition its body position in pixels; later
            // branches compare against both.
            role.getCollision().getBoundary(tempRect);
            Vector2 rolePosition = Box2dWorld.metre2pix(role.getBody(), tempVector2);

            // After victory the role ignores monsters, pickups and portals, but the foot check
            // below still runs.
            if (!isVictory) {
                if (other instanceof MonsterWidget) {
                    MonsterWidget monsterWidget = (MonsterWidget) other;
                    if (monsterWidget.getBody() != null) {
                        //怪物的位置
                        Vector2 monsterPosition = Box2dWorld.metre2pix(monsterWidget.getBody(), tempVector3);
                        monsterWidget.getCollision().getBoundary(tempRect2);
                        // The checks run in a fixed order: an invincible monster is a platform
                        // that restores jumps, an invincible role kills non-boss monsters
                        // outright, a reviving or protecting monster is ignored, a boss always
                        // hurts, and a regular monster is stomped only from above, otherwise it
                        // hurts.
                        if (!monsterWidget.isDeath()) {
                            if (monsterWidget.isInvincible()) {//无敌状态恢复可以跳起来的状态
                                role.resetJumpCount();
                            } else if (role.isInvincible()) {
                                if (!(monsterWidget instanceof BossWidget)) {
                                    SoundString.playSound("sounds/trampleMonster");
                                    monsterWidget.injury(role, true);
                                }
                            } else if (((monsterWidget.isReviveable() && monsterWidget.isReviving() && rolePosition.y <= monsterPosition.y + tempRect2.height * GameConfig.MONSTER_KILL_HEIGHT_PERCENT) || monsterWidget.isProtecting())
                                    || (!monsterWidget.isReviveable() && monsterWidget.isReviving())) {
                                //不作任何事
                            } else if (monsterWidget instanceof BossWidget) {
                                role.hurtBy(monsterWidget);
                            } else if (role.isKillMonster(monsterWidget) && rolePosition.y > monsterPosition.y + tempRect2.height * GameConfig.MONSTER_KILL_HEIGHT_PERCENT) {
                                SoundString.playSound("sounds/trampleMonster");
                                role.setJumpIpulse();
                                monsterWidget.injury(role, false);
                            } else
                                role.hurtBy(monsterWidget);
                        }
                    }
                } else if (other instanceof MonsterBulletWidget) {
                    MonsterBulletWidget monsterBulletWidget = (MonsterBulletWidget) other;
                    // isActive stops one bullet from hitting twice before it disappears.
                    if (monsterBulletWidget.isActive()) {
                        monsterBulletWidget.doDisappear();
                        monsterBulletWidget.doHit(contact);
                        monsterBulletWidget.getCollision().getBoundary(tempRect2);
                        // The role is hit when its bottom is below the bullet's mid-height; e.g. a
                        // bullet at y 50 with height 20 hurts a role whose bottom is under 60, and
                        // above that the role bounces off as if stomping.
                        if (tempRect.y < (tempRect2.y + (tempRect2.height / 2))) {
                            role.hurtBy(monsterBulletWidget);
                        } else {
                            SoundString.playSound("sounds/trampleMonster");
                            role.setJumpIpulse();
                        }
                    }
                } else if (other instanceof ItemWidget) {
                    ItemWidget itemWidget = (ItemWidget) other;
                    // Items are also collected in preSolve; both paths need the item eatable and
                    // active, which popItem withholds for 0.3 s.
                    if (itemWidget.isEatable() && itemWidget.isActive())
                        doGetItem(itemWidget);
                } else if (other instanceof ObstacleWidget) {
                    ObstacleWidget obstacle = (ObstacleWidget) other;
                    // Clip-route obstacles react only when checkClipRoute accepts the role's
                    // collision; other obstacles always get the hit event.
                    if (obstacle.isClipRoute()) {
                        if (obstacle.checkClipRoute(role.getCollision())) {
                            obstacle.updateCollision(role, obstacle, Direction.center, true);
                        }
                    } else {
                        obstacle.updateCollision(role, obstacle, Direction.center, true);
                    }
                } else if (other instanceof SavePointWidget) {
                    SavePointWidget tmpPoint = (SavePointWidget) other;

                    // A role that is dead or out of lives cannot win or claim save points.
                    if (!role.isDeath() && role.getLife() != 0) {
                        if (tmpPoint.isVictory()) {
                            // The victory point must be visible, which it is only after the boss
                            // died when a boss exists, and active, which it stops being as soon as
                            // victory fires once.
                            if (tmpPoint.isVisible() && tmpPoint.isActive()) {
                                if (boss != null) {
                                    boss.doVictory();
                                }

                                isVictory = true;

                                tmpPoint.setActive(false);
                                onGameListener.onVictory();
                            }
                        } else {
                            tmpPoint.updateCollision(role, tmpPoint, Direction.center, true);

                            // A save point already current is not re-lit; switching turns off the
                            // old one, so only one save point is on at a time.
                            if (savePoint == null || !savePoint.equals(tmpPoint)) {
                                //取消上一个复活点状态
                                if (savePoint != null)
                                    savePoint.setOn(false);

                                //更新当前复活点
                                savePoint = tmpPoint;
                                savePoint.setOn(true);
                                //点亮复活点效果
                                if (tmpPoint.isVisible()) {
                                    SoundString.playSound("sounds/spawnPoints");
                                }
                            }
                        }
                    }
                } else if (other instanceof BrickTileWidget) {
                    BrickTileWidget brickTileWidget = (BrickTileWidget) other;
                    // Only the first contact point is used; it and the role body position are
                    // turned into pixels to test for a head bump.
                    Vector2 contactPoint = contact.getWorldManifold().getPoints()[0];
                    Box2dWorld.metre2pix(tempVector2.set(contactPoint));
                    Box2dWorld.metre2pix(tempVector3.set(role.getBody().getPosition()));
                    // Head bump test: the contact lies within a horizontal offset of the role
                    // center, below the brick's y plus 10, and within a vertical offset of the
                    // role's body y plus its collision height.
                    if (Math.abs(tempVector2.x - tempVector3.x) < GameConfig.ROLE_BRICK_TOP_OFFSET_X && tempVector2.y < (brickTileWidget.getY() + 10) && Math.abs(tempVector2.y - (tempVector3.y + tempRect.height)) <= GameConfig.ROLE_BRICK_TOP_OFFSET_Y) {
                        if (brickTileWidget.isHide()) {
                            brickTileWidget.setShowing(true);
                            role.resetJumpCount();
                            SoundString.playSound("sounds/headCollision");
                        } else if (brickTileWidget.isBroken() || brickTileWidget.isMoveable()) {//头顶碰撞砖块
                            if (brickTileWidget.isBroken()) {//是否因为角色碰撞而破碎
                                brickTileWidget.broken();
                                breakBricks.add(brickTileWidget);
                                // Breaking a brick by head leaves the role a jump count of 2.
                                role.setJumpCount(2);
                            } else if (brickTileWidget.isMoveable()) {
                                // The flag passed to moving is true unless the brick carries gold
                                // with more than 1 coin left, in step with updateHiddenItem, which
                                // hands out one coin per bump.
                                brickTileWidget.moving(brickTileWidget.getCarryItem() == null || !brickTileWidget.getCarryItem().isGold
                                        || brickTileWidget.getCarryItem().gold <= 1);
                                if (!movedBricks.contains(brickTileWidget, false)) {
                                    movedBricks.add(brickTileWidget);
                                    SoundString.playSound("sounds/headCollision");
                                }
                            } else {
                                SoundString.playSound("sounds/headCollision");
                            }
                        } else {
                            SoundString.playSound("sounds/headCollision");
                        }
                    } else if (Math.abs(tempVector2.y - tempVector3.y) <= 30 && !brickTileWidget.isHide()) {
                        // A side contact within 30 px of the role's body height on a visible brick
                        // restores the jump count.
                        role.resetJumpCount();
                    }
                } else if (other instanceof GuideWidget) {
                    GuideWidget guideWidget = (GuideWidget) other;
                    // A guide fires its image only while off; updateRoleCollision turns it off
                    // once the role leaves it, so it can fire again later.
                    if (!guideWidget.isOn()) {
                        guide = guideWidget;
                        guide.setOn(true);
                        onGameListener.onGuide(guide.getImageName());
                    }
                } else if (other instanceof OverlayLayerWidget.CoverTileWidget) {
                    OverlayLayerWidget.CoverTileWidget coverTileWidget = (OverlayLayerWidget.CoverTileWidget) other;
                    coverTileWidget.updateCollision(role, coverTileWidget, Direction.center, true);
                } else if (other instanceof GoldWidget) {
                    GoldWidget gold = (GoldWidget) other;
                    role.pickUpItem(gold);
                    gold.shouldRemove(true);
                    playItemGetEffect(gold);
                } else if (other instanceof DiamondWidget) {
                    DiamondWidget diamond = (DiamondWidget) other;
                    role.pickUpItem(diamond);
                    diamond.shouldRemove(true);
                    playItemGetEffect(diamond);
                } else if (other instanceof PortalWidget) {
                    PortalWidget portal = (PortalWidget) other;
                    // Only entry portals teleport, and only when an exit exists and no teleport is
                    // pending.
                    if (portal.isEntry()) {
                        if (exit != null && !doExit) {
                            doExit = true;
                            GameConfig.CAMERA_BOSS = true;

                            // The teleport is queued as an action and runs on the next act of this
                            // layer, outside the physics step, since body transforms cannot be set
                            // while Box2D is in its step.
                            addAction(new Action() {
                                @Override
                                public boolean act(float delta) {
                                    Vector2 exitPosition = new Vector2(exit.getX(Align.center), exit.getY());
                                    Box2dWorld.pix2metre(exitPosition);
                                    role.getBody().setTransform(exitPosition, 0);
                                    exit.setVisible(false);

                                    onGameListener.onShowWarning();
                                    doExit = false;
                                    return true;
                                }
                            });

                            // The boss camera flag stays on for half a second after the touch,
                            // then this delayed action clears it.
                            addAction(Actions.delay(0.5f, new Action() {
                                @Override
                                public boolean act(float delta) {
                                    GameConfig.CAMERA_BOSS = false;
                                    return true;
                                }
                            }));
                        }
                    }
                }
            }

            // Exact class tests: only map objects, plain TileWidgets and plain LadderWidgets count
            // as ground here.
            if (other instanceof MapObject || other.getClass().equals(TileWidget.class) || other.getClass().equals(LadderWidget.class)) {
                WorldManifold manifold = contact.getWorldManifold();
                Vector2[] points = manifold.getPoints();
                boolean isFootCollision = false;
                for (Vector2 point : points) {
                    if (role.isFootPoint(point)) {
                        isFootCollision = true;
                    }
                }

                // Any manifold point at the role's feet counts; a ladder must also be showing to
                // restore jumps.
                if (isFootCollision && (!(other instanceof LadderWidget) || ((LadderWidget) other).isShowing())) {
                    role.resetJumpCount();
                }
            }

        } else if (has(MonsterWidget.class, dataA, dataB) || isInstance(BossWidget.class, dataA, dataB)) {
            // has() needs the exact MonsterWidget class, so bosses come in through isInstance;
            // dead monsters react to nothing.
            MonsterWidget monsterWidget = get(MonsterWidget.class, dataA, dataB);
            Object other = getOther(monsterWidget, dataA, dataB);

            if (monsterWidget.isDeath())
                return;

            if (other instanceof BrickTileWidget) {
                ((BrickTileWidget) other).addContacts(monsterWidget);
            } else if (other instanceof AirWallWidget) {
                // The monster reverses only when it meets an air wall other than the one it last
                // touched, so staying in one wall does not flip it every contact; endContact
                // forgets the wall.
                if (monsterWidget.getContactAirWallWidget() == null || !monsterWidget.getContactAirWallWidget().equals(other)) {
                    monsterWidget.setContactAirWallWidget((AirWallWidget) other);
                    monsterWidget.reverseMoving();
                }
            } else if (other instanceof BulletWidget) {
                // Protecting bosses ignore bullets, but the boss life is reported to the HUD on
                // every bullet contact.
                if (monsterWidget instanceof BossWidget) {
                    if (!monsterWidget.isProtecting()) {
                        BulletWidget bullet = (BulletWidget) other;
                        if (bullet.isActive()) {
                            bullet.doHit(contact);
                            bullet.doDisappear();

                            monsterWidget.injury(bullet, false);
                        }
                    }

                    onGameListener.onBossLife(monsterWidget.getLife(), monsterWidget.getLifeSource());
                } else {
                    //子弹碰撞怪物
                    BulletWidget bullet = (BulletWidget) other;
                    if (bullet.isActive()) {
                        bullet.doHit(contact);
                        bullet.doDisappear();

                        monsterWidget.injury(bullet, false);
                    }
                }
            }

            // Jump checks run for every other body except save points and bullets.
            if (!(other instanceof SavePointWidget) && !(other instanceof BulletWidget))
                monsterWidget.checkJumping(other, contact);
        } else if (has(BulletWidget.class, dataA, dataB)) {
            BulletWidget bullet = get(BulletWidget.class, dataA, dataB);
            Object other = getOther(bullet, dataA, dataB);

            if (bullet.isActive()) {
                // Role bullets vanish on plain tiles, map objects and raw rectangles, all tested
                // by exact class or type.
                if (other.getClass().equals(TileWidget.class) || other instanceof MapObject || other instanceof Rectangle) {
                    bullet.doDisappear();
                    bullet.doHit(contact);
                } else if (other.getClass().equals(BrickTileWidget.class)) {//子弹碰撞砖块
                    BrickTileWidget brick = (BrickTileWidget) other;
                    bullet.doDisappear();
                    bullet.doHit(contact);
                    // Only blast bricks break from bullets; other bricks just stop the bullet.
                    if (brick.isBlast()) {
                        brick.broken();
                        breakBricks.add(brick);
                    }

                }
            }
        } else if (has(ObstacleWidget.class, dataA, dataB)) {
            ObstacleWidget obstacleWidget = get(ObstacleWidget.class, dataA, dataB);
            Object other = getOther(obstacleWidget, dataA, dataB);
            // Solid map objects and bricks always count as ground; other tiles only when they are
            // one-way tiles.
            if (other instanceof MapObject || other instanceof BrickTileWidget) {
                //碰撞事件是调用再判断碰撞的，此处只是提前将数据保存下来
                if (obstacleWidget.isFallingStone() && obstacleWidget.isFalling() && !obstacleWidget.isBreak()) {
                    obstacleWidget.setShouldBreak(true);
                }

                obstacleWidget.setTouchGround(true);
            } else if (other instanceof TileWidget) {
                TileWidget tileWidget = (TileWidget) other;
                if (tileWidget.isThru()) {
                    if (obstacleWidget.isFallingStone() && obstacleWidget.isFalling() && !obstacleWidget.isBreak()) {
                        obstacleWidget.setShouldBreak(true);
                    }
                    obstacleWidget.setTouchGround(true);
                }
            }
        } else if (has(MonsterBulletWidget.class, dataA, dataB)) {
            MonsterBulletWidget bullet = get(MonsterBulletWidget.class, dataA, dataB);
            Object other = getOther(bullet, dataA, dataB);

            // Monster bullets have no active check and vanish on the same kinds of ground as role
            // bullets.
            if (other.getClass().equals(TileWidget.class) || other instanceof MapObject || other instanceof Rectangle) {
                bullet.doDisappear();
                bullet.doHit(contact);
            }
        }
    }

    @Override
    public void endContact(Contact contact) {
        // Null checks guard against contacts whose fixtures or bodies are already gone, and any
        // exception in this method is caught and dropped.
        if (contact == null)
            return;

        try {
            Fixture fixtureA = contact.getFixtureA();
            Fixture fixtureB = contact.getFixtureB();

            if (fixtureA == null || fixtureB == null || fixtureA.getBody() == null || fixtureB.getBody() == null)
                return;

            Object dataA = fixtureA.getBody().getUserData();
            Object dataB = fixtureB.getBody().getUserData();

            if (has(SandDriftWidget.class, dataA, dataB)) {
                SandDriftWidget sandDrift = get(SandDriftWidget.class, dataA, dataB);
                Object other = getOther(sandDrift, dataA, dataB);
                if (other instanceof MovableWidget)
                    ((MovableWidget) other).setInDriftSand(sandDrift, false);
            } else if (has(LadderWidget.class, dataA, dataB)) {
                // A ladder contact that preSolve disabled never registered with addContacts, so
                // only enabled contacts are undone.
                if (contact.isEnabled()) {
                    LadderWidget ladderWidget = get(LadderWidget.class, dataA, dataB);
                    Object other = getOther(ladderWidget, dataA, dataB);
                    if (other instanceof TileWidget) {
                        ladderWidget.removeContacts((TileWidget) other);
                        if (other instanceof RoleWidget) {
                            role.removeContacts(ladderWidget);
                        }
                    }
                }
            } else if (has(RoleWidget.class, dataA, dataB)) {
                Object other = getOther(role, dataA, dataB);

                // Leaving a one-way tile withdraws its permission, so the next touch is judged
                // again in preSolve.
                if (other instanceof TileWidget) {
                    TileWidget tileWidget = (TileWidget) other;
                    if (tileWidget.isThru()) {
                        contactEnableThrus.removeValue(tileWidget, false);
                    }
                }

                // Undoes the addContacts calls made in preSolve for this body.
                role.removeContacts(other);
            } else if (has(MonsterWidget.class, dataA, dataB)) {
                MonsterWidget monsterWidget = get(MonsterWidget.class, dataA, dataB);
                Object other = getOther(monsterWidget, dataA, dataB);

                if (other instanceof TileWidget) {
                    TileWidget tileWidget = (TileWidget) other;
                    // Keeps the brick's contact list to monsters still touching it, which
                    // updateBrokenBrick kills when the brick breaks or moves.
                    if (tileWidget instanceof BrickTileWidget) {
                        ((BrickTileWidget) tileWidget).removeContacts(monsterWidget);
                    }
                }

                if (monsterWidget.getContactAirWallWidget() != null && monsterWidget.getContactAirWallWidget().equals(other))
                    monsterWidget.setContactAirWallWidget(null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        // Runs before the solver for each touching pair on every step. Box2D re-enables contacts
        // each step, so every setEnabled here holds only for the current step, and branch order
        // decides which rule a pair falls under.
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        Object dataA = fixtureA.getBody().getUserData();
        Object dataB = fixtureB.getBody().getUserData();

        if (has(ObstacleWidget.class, dataA, dataB)) {
            ObstacleWidget obstacleWidget = get(ObstacleWidget.class, dataA, dataB);
            Object other = getOther(obstacleWidget, dataA, dataB);

            // Obstacle-role contacts send the hit event but are then always disabled, so the role
            // passes through.
            boolean roleCollision = other instanceof RoleWidget;

            if (roleCollision && !isVictory) {
                if (obstacleWidget.isClipRoute()) {
                    if (obstacleWidget.checkClipRoute(role.getCollision())) {
                        obstacleWidget.updateCollision(role, obstacleWidget, Direction.center, true);
                    }
                } else {
                    obstacleWidget.updateCollision(role, obstacleWidget, Direction.center, true);
                }
            }

            //只有固定类型的obstacle需要碰撞
            if (!roleCollision && !(other instanceof MonsterWidget) && !(other instanceof AirWallWidget) && !(other instanceof ObstacleWidget) &&
                    !(other instanceof ItemWidget) && !(other instanceof SavePointWidget) && !(other instanceof GuideWidget))
                contact.setEnabled(obstacleWidget.getBody() != null ? obstacleWidget.getBody().getType() == BodyDef.BodyType.DynamicBody : false);
            else
                contact.setEnabled(false);

            // Reached after the enable decision: the role and the listed widget kinds never
            // collide with an obstacle, while other bodies collide only while the obstacle body is
            // dynamic; only kept contacts get friction 0.5.
            if (contact.isEnabled())
                contact.setFriction(0.5f);
        } else if (has(GuideWidget.class, dataA, dataB)
                || has(SavePointWidget.class, dataA, dataB)
        ) {
            //Never collision
            contact.setEnabled(false);
        } else if (has(GoldWidget.class, dataA, dataB)
                || has(DiamondWidget.class, dataA, dataB)) {
            // Gold and diamonds collide with nothing; role pickups for them happen in
            // beginContact.
            contact.setEnabled(false);
        } else if (has(ItemWidget.class, dataA, dataB)) {
            ItemWidget itemWidget = get(ItemWidget.class, dataA, dataB);
            Object other = getOther(itemWidget, dataA, dataB);

            boolean roleCollision = other instanceof RoleWidget;

            // The role never collides with items; touching one collects it if eatable and active.
            if (roleCollision) {
                contact.setEnabled(false);
                if (itemWidget.isEatable() && itemWidget.isActive())
                    doGetItem(itemWidget);
            } else {
                // Moving items and opened chests pass through everything.
                if (!itemWidget.isMoving() && !(itemWidget.isChest() && itemWidget.isChestOpen())) {
                    boolean brickCollision = other instanceof BrickTileWidget;
                    // Items fall through a brick while the brick itself is moving.
                    if (brickCollision && ((BrickTileWidget) other).isMoving()) {
                        contact.setEnabled(false);
                    } else if (other instanceof LadderWidget) {
                        if (itemWidget.isMoving())
                            contact.setEnabled(false);
                        else if (itemWidget.getBody() != null && itemWidget.getBody().getGravityScale() != 0) {
                            itemWidget.getCollision().getBoundary(tempRect);
                            ((LadderWidget) other).getCollision().getBoundary(tempRect2);

                            // An item rests on a ladder only from above 70% of its height; e.g. a
                            // ladder at y 100 with height 40 holds an item whose bottom is above y
                            // 128.
                            if (tempRect.y > tempRect2.y + tempRect2.height * .7f) {
                                contact.setEnabled(true);
                                contact.setFriction(1000);
                            } else
                                contact.setEnabled(false);
                        } else
                            contact.setEnabled(false);
                    } else if (brickCollision || other instanceof MapObject) {
                        // High friction keeps items from sliding on bricks and map objects.
                        contact.setFriction(1000);
                    } else if (roleCollision) {
                        contact.setEnabled(false);
                        if (itemWidget.isEatable() && itemWidget.isActive())
                            doGetItem(itemWidget);
                    } else if (other instanceof OverlayLayerWidget.CoverTileWidget) {
                        contact.setEnabled(false);
                    }
                } else
                    contact.setEnabled(false);
            }
        } else if (has(LadderWidget.class, dataA, dataB)) {
            LadderWidget ladderWidget = get(LadderWidget.class, dataA, dataB);
            Object other = getOther(ladderWidget, dataA, dataB);
            // A disappearing ladder that is not showing lets everything through.
            if (ladderWidget.isDisappear() && !ladderWidget.isShowing()) {
                contact.setEnabled(false);
            } else if (other instanceof MapObject || other.getClass().equals(TileWidget.class) || other.getClass().equals(BrickTileWidget.class)) {
                contact.setFriction(10000);
                contact.setRestitution(0);
                contact.setTangentSpeed(0);

                contact.setEnabled(true);
            } else if (other.getClass().equals(BrickChipWidget.class)) {
                contact.setEnabled(false);
            } else if (other instanceof MonsterWidget) {
                MonsterWidget monsterWidget = (MonsterWidget) other;

                // Ground monsters stand on a ladder only from its top: a manifold point must be at
                // their feet and the normal's y at least 0.2; dead or flying monsters pass
                // through.
                if (!monsterWidget.isDeath() && !monsterWidget.isFlying()) {
                    contact.setFriction(0);

                    WorldManifold worldManifold = contact.getWorldManifold();
                    Vector2[] points = worldManifold.getPoints();

                    boolean collision = false;
                    for (Vector2 point : points) {
                        if (monsterWidget.isFootPoint(point)) {
                            collision = true;
                        }
                    }

                    if (collision) {
                        Vector2 normal = worldManifold.getNormal();
                        if (normal.y < 0.2f) {
                            contact.setEnabled(false);
                        }
                    } else {
                        contact.setEnabled(false);
                    }
                } else
                    contact.setEnabled(false);
            } else if (other instanceof RoleWidget) {
                // A drop ladder lets the role pass while it moves upward at 0.1 m/s or more.
                if (contact.isEnabled() && ladderWidget.isDrop() && role.getBody().getLinearVelocity().y >= 0.1f) {
                    contact.setEnabled(false);
                } else {
                    Vector2 roleVector = Box2dWorld.metre2pix(role.getBody(), tempVector2);
                    Vector2 conactVector = Box2dWorld.getContactPoint(contact);
                    // Otherwise the role collides only when its body y is within 20 px of the
                    // contact point, meaning it stands on top.
                    contact.setEnabled(Math.abs(roleVector.y - conactVector.y) < 20);

                    if (contact.isEnabled()) {
                        // Zero friction while walking, high friction and no bounce while standing
                        // still, so the role walks freely but does not slide.
                        if (role.isMoving())
                            contact.setFriction(0f);
                        else {
                            contact.setFriction(1000);
                            contact.setRestitution(0);
                        }

                        role.addContacts(ladderWidget);
                        ladderWidget.addContacts(role);
                    }
                }
            }
        } else if (has(RoleWidget.class, dataA, dataB)) {
            RoleWidget roleWidget = get(RoleWidget.class, dataA, dataB);
            Object other = getOther(roleWidget, dataA, dataB);

            if (other instanceof ItemWidget
                    || other instanceof OverlayLayerWidget.CoverTileWidget
                    || other instanceof MonsterBulletWidget) {
                contact.setEnabled(false);
            } else if (other instanceof MonsterWidget) {
                MonsterWidget monsterWidget = (MonsterWidget) other;
                // The role collides only with invincible monsters, which serve as platforms; other
                // contacts are settled in beginContact.
                contact.setEnabled(monsterWidget.isInvincible());
                if (contact.isEnabled())
                    roleWidget.addContacts(monsterWidget);
            } else if (other instanceof BrickTileWidget) {
                BrickTileWidget brickTileWidget = (BrickTileWidget) other;
                // Hidden bricks let the role through until a head bump in beginContact reveals
                // them.
                if (brickTileWidget.isHide()) {
                    contact.setEnabled(false);
                } else {
                    contact.setEnabled(true);
                    roleWidget.addContacts(brickTileWidget);
                }
            } else if (other instanceof TileWidget) {
                TileWidget tileWidget = (TileWidget) other;
                // One-way tile rule: a tile already allowed stays solid; an unjudged tile is solid
                // only when the role's bottom is above the tile's bottom, and that grants it
                // permission; a tile rejected last frame stays passable without a new check.
                if (tileWidget.isThru()) {
                    if (contactEnableThrus.contains(tileWidget, false)) {
                        contact.setEnabled(true);
                    } else if (!lastFrameThrus.contains(tileWidget, false)) {
                        thisFrameThrus.add(tileWidget);
                        roleWidget.getCollision().getBoundary(tempRect);
                        tileWidget.getCollision().getBoundary(tempRect2);
                        if (tempRect.y > tempRect2.y) {
                            contactEnableThrus.add(tileWidget);
                            contact.setEnabled(true);
                        } else {
                            contact.setEnabled(false);
                        }
                    } else {
                        contact.setEnabled(false);
                    }
                }
                // Friction on one-way tiles follows the same walk/stand rule as ladders; all kept
                // tile contacts are registered on the role.
                if (contact.isEnabled()) {
                    if (tileWidget.isThru()) {
                        if (roleWidget.isMoving()) {
                            contact.setFriction(0.0f);
                        } else {
                            contact.setFriction(1000);
                        }
                    }

                    roleWidget.addContacts(tileWidget);
                }
            } else if (other instanceof MapObject) {
                // Map object contacts are always solid for the role and use the walk/stand
                // friction rule.
                contact.setEnabled(true);
                if (roleWidget.isMoving())
                    contact.setFriction(0.0f);
                else
                    contact.setFriction(1000);

                roleWidget.addContacts(other);
            }
        } else if (isInstance(BossWidget.class, dataA, dataB)) {
            // Reached only by pairs no earlier exact-class branch took; bosses let bullets and
            // cover tiles through here, since beginContact already handles bullet hits.
            BossWidget bossWidget = get(BossWidget.class, dataA, dataB);
            Object other = getOther(bossWidget, dataA, dataB);
            if (other instanceof MonsterBulletWidget ||
                    other instanceof OverlayLayerWidget.CoverTileWidget ||
                    other instanceof BulletWidget) {
                contact.setEnabled(false);
            }
        } else if (has(MonsterWidget.class, dataA, dataB)) {
            MonsterWidget monsterWidget = get(MonsterWidget.class, dataA, dataB);
            Object other = getOther(monsterWidget, dataA, dataB);

            if (other instanceof MonsterBulletWidget || other instanceof OverlayLayerWidget.CoverTileWidget) {
                contact.setEnabled(false);
            } else if (monsterWidget.isInvincible()) {
                contact.setEnabled(true);
                contact.setFriction(1000);
            } else if (monsterWidget.isDeath()) {
                contact.setEnabled(false);
            } else if (monsterWidget.isMoveLockX()) {
                contact.setFriction(1000);
            } else {
                contact.setFriction(0);
            }
        } else if (has(BulletWidget.class, dataA, dataB)) {
            // Bullets never collide physically; their hits are handled in beginContact.
            contact.setEnabled(false);
        } else if (has(MonsterBulletWidget.class, dataA, dataB)) {
            contact.setEnabled(false);
        } else if (has(DiamondWidget.class, dataA, dataB)) {
            DiamondWidget diamond = get(DiamondWidget.class, dataA, dataB);
            Object other = getOther(diamond, dataA, dataB);
            if (other instanceof RoleWidget) {
                contact.setEnabled(false);
                // Only new diamonds are picked up here; the contact is disabled whatever the other
                // body is.
                if (diamond.isNew) {
                    role.pickUpItem(diamond);
                    diamond.shouldRemove(true);
                    playItemGetEffect(diamond);
                }
            }
            contact.setEnabled(false);
        } else if (has(GoldWidget.class, dataA, dataB)) {
            GoldWidget goldWidget = get(GoldWidget.class, dataA, dataB);
            Object other = getOther(goldWidget, dataA, dataB);
            if (other instanceof RoleWidget) {
                contact.setEnabled(false);
                if (goldWidget.isNew) {
                    role.pickUpItem(goldWidget);
                    goldWidget.shouldRemove(true);
                    playItemGetEffect(goldWidget);
                }
            }
            contact.setEnabled(false);
        } else if (has(BrickChipWidget.class, dataA, dataB)) {
            BrickChipWidget brickChipWidget = get(BrickChipWidget.class, dataA, dataB);
            Object other = getOther(brickChipWidget, dataA, dataB);
            // Brick chips bounce off solid ground with friction 10 and restitution 0.5 and pass
            // through everything else.
            if (other instanceof MapObject || other.getClass().equals(TileWidget.class) || other.getClass().equals(BrickTileWidget.class)) {
                contact.setEnabled(true);
                contact.setFriction(10);
                contact.setRestitution(0.5f);
            } else
                contact.setEnabled(false);
        } else if (has(TileWidget.class, dataA, dataB)) {
            // Exact plain TileWidget pairs only: a tile marked for removal stops colliding right
            // away.
            TileWidget tile = get(TileWidget.class, dataA, dataB);
            if (tile.shouldRemove())
                contact.setEnabled(false);
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    @Override
    public void onUpdateGold() {
        // Reports current gold against the level maximum.
        onGameListener.onGold(role.getGold(), maxGold);
    }

    @Override
    public void onUpdateDiamond() {
        onGameListener.onDiamond(role.getDiamond());
    }

    /**
     * Reports life unless the game is won, then respawns the role if it died with lives left.
     */
    @Override
    public void onUpdateLife(boolean hasAni) {
        if (!isVictory)
            onGameListener.onLife(role.getLife(), hasAni);

        // Respawn is 10 px above the save point, or at the start cell when no save point was
        // touched.
        if (role.getLife() > 0 && role.isDeath()) {//还有生命时在复活点复活
            role.playHurt();

            if (savePoint != null)
                role.forcePosition(savePoint.getX(), savePoint.getY() + 10);
            else
                role.forcePosition(rolePoint.getMx() * map.getTileWidth(), rolePoint.getMy() * map.getTileHeight());

            role.setDeath(false);
        }
    }

    @Override
    public void onUpdateBullet() {
        onGameListener.onBullet(role.getBulletCount(), role.getMaxBulletCount());
    }

    @Override
    public void onUpdateTime() {
        onGameListener.onTime(role.getGameTime());
    }

    @Override
    public void onPlayGrowUp(boolean playAnim) {

    }

    /**
     * Continues with a single life; the start-cell fallback uses the row above the start cell,
     * unlike onUpdateLife.
     */
    public void resurrectOne() {
        role.setLife(1);
        role.setGameTime(gameTime);
        role.playHurt();

        if (savePoint != null)
            role.forcePosition(savePoint.getX(), savePoint.getY() + 10);
        else
            role.forcePosition(rolePoint.getMx() * map.getTileWidth(), (rolePoint.getMy() + 1) * map.getTileHeight());

        role.setDeath(false);
    }

    /**
     * Same as resurrectOne but restores the configured full life count.
     */
    public void resurrect() {
        role.setLife(Config.LIFE.getVal());
        role.setGameTime(gameTime);
        role.playHurt();

        if (savePoint != null)
            role.forcePosition(savePoint.getX(), savePoint.getY() + 10);
        else
            role.forcePosition(rolePoint.getMx() * map.getTileWidth(), (rolePoint.getMy() + 1) * map.getTileHeight());

        role.setDeath(false);
    }

    /**
     * Nothing updates after victory, and while the role plays its grow-up display only the role
     * acts.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (!isVictory) {
            if (role.isPlayingGrowUp()) {//玩家角色在成长展示中时，只更新角色行为
                role.act(delta);
            } else {
                // Per-frame lists are cleared before the physics step, because preSolve and
                // beginContact refill them during Box2dWorld.act.
                thisFrameThrus.clear();
                breakBricks.clear();
                movedBricks.clear();

                DebugUtils.resetCounter("preSolve");
                DebugUtils.timing();

                // Stepping the world first means contact callbacks have run before widgets act and
                // before the status passes read their flags.
                Box2dWorld.act(delta);

                // Scenery and pickups act before the role, bullets and monsters.
                act(delta, driftSands, savePoints, guidePoints, effects, ladders, obstacles, items);
                act(delta, players, bullets, monsters, bosses);

                // Status passes run in this order; updateBrokenBrick and updateHiddenItem come
                // last so they see every brick broken or moved by contacts and the sweep.
                updateCollision(delta, effects);
                updateRoleCollision();
                updateObstacleCollision();
                updateBulletStatus();
                updateMonsterStatus();
                updateItemStatus();
                updateBrokenBrick();
                updateHiddenItem();

                // Rolls this frame's judged one-way tiles into last frame's set, so a rejected
                // tile is re-judged every second frame while the role overlaps it.
                lastFrameThrus.clear();
                lastFrameThrus.addAll(thisFrameThrus);

            }
        }
    }

    /**
     * Widgets without view bounds always act; others act only when doAction accepts the current
     * view.
     */
    private final void act(float delta, Array<MovableWidget>... movables) {
        Rectangle boundary = map.getViewBounds();
        for (Array<MovableWidget> movableList : movables) {
            for (MovableWidget movableWidget : movableList) {
                if (movableWidget.getViewBounds() != null && !movableWidget.doAction(boundary))
                    continue;

                movableWidget.act(delta);
            }
        }
    }

    /**
     * Moves each visible, moving widget by its force one axis at a time, clipping the move against
     * tiles from getCollision so it stops flush with the first blocking tile.
     */
    private final void updateCollision(float delta, Array<MovableWidget> movables) {
        // Forces are capped at the tile size minus 5 so one step cannot skip a whole tile; with 32
        // px tiles a force of 40 becomes 27.
        float mapTileWidth = map.getTileWidth() - 5;
        float mapTileHeight = map.getTileHeight() - 5;

        Rectangle boundary = map.getViewBounds();

        for (int i = 0; i < movables.size; i++) {
            MovableWidget widget = movables.get(i);
            if (!widget.doAction(boundary) || !widget.isMoving())
                continue;

            float forceX = widget.getForceX(delta);
            float forceY = widget.getForceY(delta);

            if (Math.abs(forceX) > mapTileWidth) {
                if (forceX > 0)
                    forceX = mapTileWidth;
                else
                    forceX = -mapTileWidth;
            }

            if (Math.abs(forceY) > mapTileHeight) {
                if (forceY > 0)
                    forceY = mapTileHeight;
                else
                    forceY = -mapTileHeight;
            }

            Collision old = widget.getCollision();
            old.getBoundary(collisionRect);

            // x is resolved first from the old boundary, then y, again from the old boundary
            // rather than the x-shifted one.
            if (forceX != 0) {
                collisionTiles.clear();
                temp.set(old);
                temp.offset(forceX, 0);

                if (forceX < 0) {
                    mapRect.dir = Direction.left;
                } else {
                    mapRect.dir = Direction.right;
                }

                getCollision(widget, temp, mapRect, collisionTiles);

                if (collisionTiles.size > 0) {
                    if (forceX < 0) {
                        float minX = Integer.MIN_VALUE;
                        for (TileWidget tmp : collisionTiles) {

                            // Pass-through tiles get only a non-blocking event when they have one
                            // and never clip the move.
                            if (tmp.isThrough(widget, mapRect.dir)) {
                                if (tmp.hasEvent(widget, mapRect.dir)) {
                                    tmp.updateCollision(widget, tmp, mapRect.dir, false);
                                    widget.updateCollision(widget, tmp, mapRect.dir, false);
                                }
                                continue;
                            }

                            tmp.updateCollision(widget, tmp, mapRect.dir, true);
                            widget.updateCollision(widget, tmp, mapRect.dir, true);
                            tmp.getCollision().getBoundary(tempRect);
                            minX = Math.max(tempRect.x + tempRect.width, minX);
                        }

                        // Moving left stops at the rightmost blocking edge plus 0.2; a widget at x
                        // 100 hitting a tile whose right edge is 96 moves by -3.8.
                        if (minX != Integer.MIN_VALUE)
                            forceX = minX - collisionRect.x + 0.2f;
                    } else {
                        float maxX = Integer.MAX_VALUE;
                        for (TileWidget tmp : collisionTiles) {

                            if (tmp.isThrough(widget, mapRect.dir)) {
                                if (tmp.hasEvent(widget, mapRect.dir)) {
                                    tmp.updateCollision(widget, tmp, mapRect.dir, false);
                                    widget.updateCollision(widget, tmp, mapRect.dir, false);
                                }
                                continue;
                            }

                            tmp.updateCollision(widget, tmp, mapRect.dir, true);
                            widget.updateCollision(widget, tmp, mapRect.dir, true);
                            tmp.getCollision().getBoundary(tempRect);
                            maxX = Math.min(tempRect.x, maxX);
                        }

                        // Moving right stops at the leftmost blocking edge; a right edge of 130
                        // meeting a tile at x 134 moves by 4.
                        if (maxX != Integer.MAX_VALUE)
                            forceX = maxX - (collisionRect.x + collisionRect.width);
                    }
                }
            }

            if (forceY != 0) {
                collisionTiles.clear();
                temp.set(old);
                temp.offset(0, forceY);

                if (forceY < 0) {
                    mapRect.dir = Direction.bottom;
                } else {
                    mapRect.dir = Direction.top;
                }

                getCollision(widget, temp, mapRect, collisionTiles);

                if (collisionTiles.size > 0) {
                    // Moving up stops the widget's top at the lowest blocking tile bottom.
                    if (forceY > 0) {
                        float maxY = Integer.MAX_VALUE;
                        for (TileWidget tmp : collisionTiles) {
                            if (tmp.isThrough(widget, mapRect.dir)) {
                                if (tmp.hasEvent(widget, mapRect.dir)) {
                                    tmp.updateCollision(widget, tmp, mapRect.dir, false);
                                    widget.updateCollision(widget, tmp, mapRect.dir, false);
                                }
                                continue;
                            }

                            tmp.updateCollision(widget, tmp, mapRect.dir, true);
                            widget.updateCollision(widget, tmp, mapRect.dir, true);
                            tmp.getCollision().getBoundary(tempRect);
                            maxY = Math.min(tempRect.y, maxY);
                        }

                        if (maxY != Integer.MAX_VALUE)
                            forceY = maxY - (collisionRect.y + collisionRect.height);

                    } else {
                        float centX = collisionRect.x + collisionRect.width / 2;
                        tempLine.set(centX, collisionRect.y + collisionRect.height, centX, collisionRect.y);

                        float minY = Integer.MIN_VALUE;
                        for (TileWidget tmp : collisionTiles) {
                            tmp.getCollision().getBoundary(tempRect);
                            // Falling only lands on tiles whose top is at most 10 px above the
                            // widget's bottom; with a top of 64, a bottom of 60 lands but a bottom
                            // of 50 is left alone.
                            if (collisionRect.y > tempRect.y + tempRect.height - 10) {
                                if (tmp.isThrough(widget, mapRect.dir)) {
                                    if (tmp.hasEvent(widget, mapRect.dir)) {
                                        tmp.updateCollision(widget, tmp, mapRect.dir, false);
                                        widget.updateCollision(widget, tmp, mapRect.dir, false);
                                    }
                                    continue;
                                }

                                tmp.updateCollision(widget, tmp, mapRect.dir, true);
                                widget.updateCollision(widget, tmp, mapRect.dir, true);

                                minY = Math.max(tempRect.y + tempRect.height, minY);
                            }
                        }

                        // Landing sets the bottom on the highest top; a bottom at 66 falling by 5
                        // onto a top of 64 moves by -2.
                        if (minY != Integer.MIN_VALUE)
                            forceY = minY - collisionRect.y;
                    }
                }
            }

            // The role never moves horizontally past the map's left or right edge.
            if (widget instanceof RoleWidget) {
                float nextX = collisionRect.x + forceX;
                if (nextX < 0 || (nextX + collisionRect.width) > map.getMapWidth())
                    forceX = 0;
            }

            ((Actor) widget).moveBy(forceX, forceY);

            // Bricks marked for removal by the sweep are added to breakBricks once, so they
            // shatter this frame.
            for (TileWidget tile : collisionTiles) {
                if (tile instanceof BrickTileWidget && tile.shouldRemove()) {
                    BrickTileWidget brickTileWidget = (BrickTileWidget) tile;
                    if (!breakBricks.contains(brickTileWidget, false)) {
                        breakBricks.add(brickTileWidget);
                    }
                }
            }
        }
    }

    private final void updateRoleCollision() {
        // The magnet opens closed chests it covers and pulls loose eatable items toward the role;
        // items already moving are left alone.
        if (role.getMagnet().isOn()) {
            Rectangle magnetRect = (Rectangle) role.getMagnet().getTag();
            for (MovableWidget movable : items) {
                ItemWidget itemWidget = (ItemWidget) movable;
                if (itemWidget.getCollision().isCollision(magnetRect) && itemWidget.eatable) {
                    if (itemWidget.isChest() && !itemWidget.isChestOpen()) {
                        doGetItem(itemWidget);
                    } else if (!itemWidget.isChest() && !itemWidget.isMoving())
                        itemWidget.moveTo(role);
                }
            }

        }

        // The guide turns off once the role leaves it, letting it fire again later.
        if (guide != null && guide.isOn() && !guide.isCollision(role.getCollision())) {
            guide.setOn(false);
        }

        if (role.isPlayJumpEffect()) {
            PsdAnimation psdAnimation = MapUtil.translate("object", "eff3");
            // The jump effect's frames are spread over a fixed duration; a 0.3 s effect with 6
            // frames gives 0.05 s per frame.
            psdAnimation.animation.setFrameDuration(GameConfig.ROLE_JUMP_EFFECT / psdAnimation.length);
            PsdAnimateWidget actor = new PsdAnimateWidget(psdAnimation);
            actor.setPosition(role.getX(Align.center) - 60, role.getY(), Align.center);
            effectLayer.addEffect(actor);
        }

        //角色掉出地图
        role.getCollision().getBoundary(tempRect);
        // Falling below body y 0 kills the role once; onUpdateLife then respawns it when the death
        // animation ends.
        if (role.getBody().getPosition().y < 0 && !role.isDeath()) {
            SoundString.playSound("sounds/collisionSunkens");
            role.playDeath(new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tile) {
                    onUpdateLife(true);
                }
            });
        }

        // The camera follows the role with a fixed offset each frame.
        map.setCenter((int) role.getX() + GameConfig.CAMERA_OFFSET_X, (int) role.getY() + GameConfig.CAMERA_OFFSET_Y, true);
    }

    private final void updateObstacleCollision() {
        Rectangle boundary = map.getViewBounds();
        for (MovableWidget movableWidget : obstacles) {
            ObstacleWidget obstacleWidget = ((ObstacleWidget) movableWidget);
            //检测会滚的石头
            if (obstacleWidget.checkListener(role, boundary) && obstacleWidget.isRollingStone()) {
                onGameListener.onRollingStone(obstacleWidget);
            }
            if (obstacleWidget.isShouldBreak())
                obstacleWidget.getPieces(brickPieces);
        }

        // Removal walks by index and steps back after each removal so no entry is skipped.
        for (int i = 0; i < obstacles.size; i++) {
            if (((ObstacleWidget) obstacles.get(i)).shouldRemove()) {//判断是否需要清除物品
                obstacles.removeIndex(i);
                i--;
            }
        }
    }

    /**
     * Removed bullets leave the list; live ones hand any pending hit effect to the effect layer.
     */
    private final void updateBulletStatus() {
        for (int i = 0; i < bullets.size; i++) {
            MovableWidget movableWidget = bullets.get(i);
            PsdAnimateWidget effect = null;
            if (movableWidget.shouldRemove()) {
                bullets.removeIndex(i);
                i--;
            } else if (movableWidget instanceof BulletWidget) {
                effect = ((BulletWidget) movableWidget).getHitEffect();
            } else if (movableWidget instanceof MonsterBulletWidget) {
                effect = ((MonsterBulletWidget) movableWidget).getHitEffect();
            }
            if (effect != null)
                effectLayer.addEffect(effect);
        }
    }

    private final void updateMonsterStatus() {
        updateMonsterStatus(monsters);
        updateMonsterStatus(bosses);
    }

    private final void updateMonsterStatus(Array<MovableWidget> monsters) {
        // tmp keeps the last monster seen, so the boss block below can run for a non-monster entry
        // that follows a boss.
        MonsterWidget tmp = null;
        for (int i = 0; i < monsters.size; i++) {
            MovableWidget movable = monsters.get(i);
            if (movable instanceof MonsterWidget) {
                tmp = (MonsterWidget) movable;
                // Dead bosses stay in their list and show the victory point; other dead monsters
                // move to the effect layer to finish dying there.
                if (tmp.isDeath()) {
                    tmp.playDeath();
                    if (movable instanceof BossWidget) {
                        if (victoryPoint != null) {
                            victoryPoint.show();
                        }
                    } else {
                        monsters.removeIndex(i);
                        i--;
                        effectLayer.addEffect(tmp);
                    }
                } else {
                    // Living monsters check the role and may summon bullets, which join the shared
                    // bullet list.
                    tmp.checkListener(role);
                    if (tmp.hasSummonBullet()) {
                        MonsterBulletWidget bullet = tmp.getSummonBullet();
                        bullets.add(bullet);
                    }
                }
            }

            // Boss effects: camera shake, the drop arrow following the boss x plus 10, summoned
            // obstacles, monsters, items and effects, and life updates.
            if (tmp instanceof BossWidget) {
                BossWidget bossWidget = (BossWidget) tmp;

                if (bossWidget.isPlayShake()) {
                    onGameListener.onShake();
                }

                if (bossDropArrow != null) {
                    bossDropArrow.setX(bossWidget.getX() + 10);
                    bossDropArrow.setVisible(bossWidget.isShowArrow());
                }

                if (bossWidget.hasSummonObstacle()) {
                    ObstacleWidget obstacleWidget = bossWidget.getSummonObstacle();
                    if (obstacleWidget != null) {
                        obstacles.add(obstacleWidget);
                    }
                }

                if (bossWidget.hasSummonMonster()) {
                    MonsterWidget monster = bossWidget.getSummonMonster();
                    if (monster != null) {
                        // A summoned monster joins the list passed in, the one being iterated, so
                        // it is visited later in this same loop.
                        monsters.add(monster);
                    }
                }

                if (bossWidget.hasSummonItem()) {
                    ItemWidget item = bossWidget.getSummonItem();
                    if (item != null) {
                        popItem(item, true);
                    }
                }

                if (bossWidget.hasSummoningEffects()) {
                    MovableWidget effect = bossWidget.getSummoningEffects();
                    if (effect != null) {
                        effectLayer.addEffect(effect);
                    }
                }

                // The HUD gets the boss life only when updateLife reports a change.
                if (bossWidget.updateLife()) {
                    onGameListener.onBossLife(bossWidget.getLife(), bossWidget.getLifeSource());
                }
            }
        }
    }

    /**
     * Items marked for removal leave the list.
     */
    private final void updateItemStatus() {
        for (int i = 0; i < items.size; i++) {
            ItemWidget item = (ItemWidget) ((items.get(i)));

            //需要删除物品
            if (item.shouldRemove()) {
                items.removeIndex(i);
                i--;

                //销毁的物品还需要移动
                if (item.getMoveTo() != null) {
                    // An item still flying to a target is un-marked and handed to the effect
                    // layer, so it keeps moving.
                    item.shouldRemove(false);
                    effectLayer.addEffect(item);
                }
            }
        }
    }

    private final void updateBrokenBrick() {//更新碎了的或者砖块移动
        //更新碎砖效果
        for (BrickTileWidget breakBrick : breakBricks) {
            // Monsters standing on a breaking brick die spinning, credited to the role, and the
            // brick forgets them.
            breakBrick.getPieces(brickPieces);
            for (MonsterWidget monsterWidget : breakBrick.getContacts()) {
                monsterWidget.rotationDeath();
                monsterWidget.injury(role, true);
            }
            breakBrick.cleanContacts();
        }
        //更新砖块移动碰撞效果
        for (BrickTileWidget brickTileWidget : movedBricks) {
            // Bumped bricks also kill the monsters on them but keep their contact list.
            for (MonsterWidget monsterWidget : brickTileWidget.getContacts()) {
                monsterWidget.rotationDeath();
                monsterWidget.injury(role, true);
            }
        }
        //更新所有和砖块相关效果
        for (BrickChipWidget piece : brickPieces)
            effects.add(piece);
        // Chips join effects and finished effects are pruned; this is the only place effects
        // shrink.
        for (int i = 0; i < effects.size; i++) {
            MovableWidget movable = effects.get(i);
            if (movable.shouldRemove()) {
                effects.removeIndex(i);
                i--;
            }
        }
        brickPieces.clear();
    }

    /**
     * Both broken and bumped bricks release their hidden items with the pop animation.
     */
    private final void updateHiddenItem() {
        for (BrickTileWidget breakedBrick : breakBricks)
            updateHiddenItem(breakedBrick, true);
        for (BrickTileWidget breakedBrick : movedBricks)
            updateHiddenItem(breakedBrick, true);
    }

    /**
     * A brick releases its carried item, or failing that one random item, and popItem launches it.
     */
    private final void updateHiddenItem(BrickTileWidget brickTileWidget, boolean hasAnimate) {
        ItemWidget newItemWidget = null;

        ItemWidget itemWidget;
        if ((itemWidget = brickTileWidget.getCarryItem()) != null) {
            //判断是否为金币，如果金币数量大于1，则减去一个
            if (itemWidget.isGold && itemWidget.gold > 1) {
                // Gold with more than one coin pays out one new coin and keeps the rest; a carry
                // of 3 gives a coin and keeps 2, and at 1 the carry itself is handed out and
                // cleared.
                newItemWidget = createItem("18");
                newItemWidget.setPosition(itemWidget.getX(), itemWidget.getY());
                itemWidget.gold--;
            } else {//其他情况只要保留一个就行
                brickTileWidget.setCarryItem(null);
                newItemWidget = itemWidget;
            }
        } else if (brickTileWidget.isRandomItem()) {
            // The random flag is cleared so a brick gives at most one random item.
            brickTileWidget.setRandomItem(false);
            newItemWidget = createRandomItemTmx();
            newItemWidget.setPosition(brickTileWidget.getX(), brickTileWidget.getY());
        }

        //有必要才弹起来
        popItem(newItemWidget, hasAnimate);
    }

    /**
     * Picks an id uniformly from the chest item table and builds it with createItem.
     */
    private final ItemWidget createRandomItem() {
        //物品随机
        int randomIndex = MathUtils.random(GameConfig.CHEST_RANDOM_ITEMS.length - 1);
        return createItem(GameConfig.CHEST_RANDOM_ITEMS[randomIndex]);
    }

    /**
     * Same as createRandomItem but draws from the brick item table.
     */
    private final ItemWidget createRandomItemTmx() {
        //物品随机
        int randomIndex = MathUtils.random(GameConfig.BRICK_RANDOM_ITEMS.length - 1);
        return createItem(GameConfig.BRICK_RANDOM_ITEMS[randomIndex]);
    }

    /**
     * Builds a standalone item from the tiled config by id, with attributes from the shared map
     * data; it always acts, even off-screen.
     */
    protected final ItemWidget createItem(String id) {
        MapTiledConfig mapTiledConfig = MapTiledConfig.getInstance();
        TiledMapTile tile = mapTiledConfig.getMapTile(id);
        TileAttrMap tileAttrMap = mapTiledConfig.getAttrMap(id);
        ItemWidget itemWidget = new ItemWidget(tile);
        itemWidget.initMapAttrs(tileAttrMap, tile, MapData.getInstance());
        itemWidget.setActionAlways(true);
        return itemWidget;
    }

    private final void popItem(final ItemWidget item, boolean hasAnimate) {
        // Items without a physics body are not popped or listed.
        if (item != null && item.getBody() != null) {
            // The item is not eatable for 0.3 s, so a popped item cannot be eaten the moment it
            // appears.
            item.setEatable(false);
            item.setDroping(true);
            item.setActionAlways(true);
            item.setHiding(false);

            if (hasAnimate) {
                // Upward velocity only when animated; gold is sent straight to the role.
                item.setLinearVelocityY(7.5f);
            }

            if (item.isGold) {
                item.moveTo(role);
            }

            addAction(Actions.delay(0.3f, new Action() {
                @Override
                public boolean act(float delta) {
                    item.setEatable(true);
                    return true;
                }
            }));

            items.add(item);
        }
    }

    /**
     * Queues a gold coin that drops from the chest at a random x offset within 25 px and then
     * flies to the role.
     */
    private final void playChestGoldEffect(final ItemWidget itemWidget, float delay) {
        addAction(Actions.delay(delay, new Action() {
            @Override
            public boolean act(float delta) {
                float offset = MathUtils.random(-25, 25);
                GoldWidget goldWidget = new GoldWidget(MapUtil.translateArray("skins", "ob18"), -700.0f, 500f, offset);
                goldWidget.setPosition(itemWidget.getX(Align.center) + offset, itemWidget.getY(Align.center), Align.center);
                goldWidget.dropAndMoveTo(role);
                effectLayer.addEffect(goldWidget);
                return true;
            }
        }));
    }

    /**
     * Queues a random chest item launched up and sideways with low gravity into the items list.
     */
    private final void playChestItemEffect(final ItemWidget itemWidget, float delay) {
        addAction(Actions.delay(delay, new Action() {
            @Override
            public boolean act(float delta) {
                itemWidget.getCollision().getBoundary(tempRect);
                ItemWidget item = createRandomItem();
                item.setPosition(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2, Align.center);
                // Horizontal speed between -1.5 and 1.5 and upward speed 4.5 spread the loot.
                item.setLinearVelocity(MathUtils.random(-1.5f, 1.5f), 4.5f);
                item.setGravityScale(.3f);
                items.add(item);
                return true;
            }
        }));
    }

    /**
     * Same as the gold effect but for a diamond, with a 35 px offset range.
     */
    private final void playChestDiamondEffect(final ItemWidget itemWidget, float delay) {
        addAction(Actions.delay(delay, new Action() {
            @Override
            public boolean act(float delta) {
                float offset = MathUtils.random(-35, 35);
                DiamondWidget diamondWidget = new DiamondWidget(MapUtil.translateArray("skins", "ob49"), -700.0f, 500f, offset);
                diamondWidget.setPosition(itemWidget.getX(Align.center) + offset, itemWidget.getY(Align.center), Align.center);
                diamondWidget.dropAndMoveTo(role);
                effectLayer.addEffect(diamondWidget);
                return true;
            }
        }));
    }

    private final void doGetItem(final ItemWidget itemWidget) {
        // Chests open once; the loot runs in the open callback and the chest is credited to the
        // role at once.
        if (itemWidget.chest) {
            if (!itemWidget.isChestOpen()) {
                itemWidget.openChest(new Runnable() {
                    @Override
                    public void run() {
                        // Loot comes out 0.15 s apart; with 3 items they appear at 0, 0.15 and 0.3
                        // s and the chest is removed at 0.6 s.
                        if (itemWidget.items > 0) {
                            for (int i = 0; i < itemWidget.items; i++) {
                                playChestItemEffect(itemWidget, i * 0.15f);
                            }

                            addAction(Actions.delay((itemWidget.items + 1) * 0.15f, new Action() {
                                @Override
                                public boolean act(float delta) {
                                    itemWidget.shouldRemove(true);
                                    return true;
                                }
                            }));
                        } else {
                            // Gold and diamonds are mixed in random order; 2 gold and 1 diamond
                            // give 3 drops and removal at 0.45 s.
                            Array<Boolean> equallyRandoms = new Array<Boolean>(itemWidget.gold + itemWidget.diamond);
                            for (int i = 0; i < itemWidget.gold; i++) {
                                equallyRandoms.add(false);
                            }

                            for (int i = 0; i < itemWidget.diamond; i++) {
                                equallyRandoms.add(true);
                            }

                            equallyRandoms.shuffle();

                            for (int i = 0; i < equallyRandoms.size; i++) {
                                if (equallyRandoms.get(i)) {
                                    playChestDiamondEffect(itemWidget, i * 0.15f);
                                } else {
                                    playChestGoldEffect(itemWidget, i * 0.15f);
                                }
                            }

                            addAction(Actions.delay(equallyRandoms.size * 0.15f, new Action() {
                                @Override
                                public boolean act(float delta) {
                                    itemWidget.shouldRemove(true);
                                    return true;
                                }
                            }));
                        }
                    }
                });

                role.pickUpItem(itemWidget);
            }
        } else {
            // A falling item makes every visible item not yet removed start dropping.
            if (itemWidget.fall) {
                Rectangle bounds = map.getViewBounds();
                for (int i = 0; i < items.size; i++) {
                    ItemWidget tmpWidget = (ItemWidget) items.get(i);

                    if (tmpWidget.shouldRemove())
                        continue;

                    if (tmpWidget.getCollision().isCollision(bounds)) {
                        tmpWidget.setDroping(true);
                    }
                }
            }

            // The item is credited, marked for removal and dropped from always-act mode, so
            // updateItemStatus removes it this frame.
            role.pickUpItem(itemWidget);

            itemWidget.shouldRemove(true);
            itemWidget.setActionAlways(false);//立刻更新状态

            playItemGetEffect(itemWidget);
            onGameListener.onGetItem(itemWidget);
        }
    }

    /**
     * Shows a star burst midway between the item and the role, shifted by configured offsets.
     */
    private final void playItemGetEffect(TileWidget model) {
        ParticleWidget starWidget = new ParticleWidget("particle/star.particle");
        starWidget.setPosition((model.getX(Align.center) + role.getX(Align.center)) / 2 + GameConfig.xingxingX, (model.getY(Align.center) + role.getY(Align.center)) / 2 + GameConfig.xingxingY, Align.center);
        effectLayer.addEffect(starWidget);
    }

    /**
     * Gathers the tiles that collision would hit: first the tile viewport is set from its
     * boundary, then each layer is asked in list order.
     */
    protected final void getCollision(MovableWidget widget, Collision collision, MapRect mapRect, Array<TileWidget> results) {
        map.getTileViewport(collision.getBoundary(tempRect), mapRect);

        for (MapLayerWidget layer : layers) {//按图层顺序检测
            if (layer.equals(this)) {
                // This layer adds only widget-specific blockers: air walls for monsters, obstacles
                // for the role, and ladders other than the widget itself for both.
                if (widget instanceof MonsterWidget) {
                    for (MovableWidget tmp : airwalls) {
                        if (tmp.isCollision(collision))
                            results.add((TileWidget) tmp);
                    }
                }
                if (widget instanceof RoleWidget) {
                    for (MovableWidget tmp : obstacles) {
                        if (tmp.isCollision(collision))
                            results.add((TileWidget) tmp);
                    }
                }
                if (widget instanceof RoleWidget || widget instanceof MonsterWidget) {
                    for (MovableWidget tmp : ladders) {
                        if (!tmp.equals(widget) && tmp.isCollision(collision))
                            results.add((TileWidget) tmp);
                    }
                }
            } else
                layer.getCollision(collision, mapRect, results);
        }
    }

    /**
     * Each polyline's first vertex picks its owners: every monster, boss, ladder or obstacle whose
     * view bounds contain that point gets the route.
     */
    public void setRoutings(Array<MapObjects> arrays) {
        for (MapObjects arrayLayer : arrays) {
            for (int i = 0; i < arrayLayer.getCount(); i++) {
                MapObject object = arrayLayer.get(i);
                Polyline line = MapUtil.createPolyline(object);
                if (line != null) {
                    float[] vector = line.getTransformedVertices();

                    // More than two coordinates means the line has more than one point.
                    if (vector.length > 2) {
                        int x = (int) vector[0];
                        int y = (int) vector[1];

                        for (MovableWidget monster : monsters) {
                            if (monster.getViewBounds().contains(x, y))
                                monster.setRouting(line, object, map);
                        }

                        for (MovableWidget monster : bosses) {
                            if (monster.getViewBounds().contains(x, y))
                                monster.setRouting(line, object, map);
                        }

                        for (MovableWidget movable : ladders) {
                            if (movable.getViewBounds().contains(x, y))
                                movable.setRouting(line, object, map);
                        }

                        for (MovableWidget movable : obstacles) {
                            if (movable.getViewBounds().contains(x, y))
                                movable.setRouting(line, object, map);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each guide covered by a rectangle object takes that object's name property as its image
     * name.
     */
    public void setGuides(Array<MapObjects> arrays) {
        for (MapObjects arrayLayer : arrays) {
            for (int i = 0; i < arrayLayer.getCount(); i++) {
                MapObject object = arrayLayer.get(i);

                if (object instanceof RectangleMapObject) {
                    Rectangle rectangle = ((RectangleMapObject) object).getRectangle();
                    for (MovableWidget widget : guidePoints) {
                        GuideWidget guideWidget = (GuideWidget) widget;
                        if (guideWidget.getCollision().isCollision(rectangle)) {
                            guideWidget.setImageName(object.getProperties().get("name", String.class));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds invisible rectangle save points from map objects; they have no tile attributes.
     */
    public void setSavePoints(Array<MapObjects> mapObjects) {
        for (MapObjects arrayLayer : mapObjects) {
            for (int i = 0; i < arrayLayer.getCount(); i++) {
                MapObject object = arrayLayer.get(i);

                if (object instanceof RectangleMapObject) {
                    Rectangle rectangle = ((RectangleMapObject) object).getRectangle();
                    SavePointWidget savePointWidget = new SavePointWidget(rectangle);
                    savePointWidget.initMapAttrs(null, null, null);
                    savePoints.add(savePointWidget);
                }
            }
        }
    }

    /**
     * Boss areas go only to the last boss scanned; with no boss they are ignored.
     */
    public void setBossArea(Array<MapObjects> mapObjects) {
        if (boss != null) {
            boss.setBossArea(mapObjects);
        }
    }

    /**
     * Hidden carries are counted into the gold maximum and the HUD is refreshed.
     */
    @Override
    public void onSetCarries(Array<HiddenItemLayerWidget.ItemPack> carries) {
        for (HiddenItemLayerWidget.ItemPack itemPack : carries) {
            maxGold += itemPack.carry.gold;
        }
        onUpdateGold();
    }

    /**
     * Draws the tint first, then scenery, then obstacles, monsters, items, bullets and effects, so
     * later lists appear on top.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (bgColor != null) {
            DebugUtils.fill(batch, map.getViewBounds(), bgColor);
        }

        draw(batch, parentAlpha, savePoints, guidePoints, airwalls);
        draw(batch, parentAlpha, obstacles, monsters, items, bullets, effects);
    }

    private final void draw(Batch batch, float parentAlpha, Array<MovableWidget>... arrays) {
        Rectangle boundary = map.getViewBounds();
        for (Array<MovableWidget> array : arrays) {
            for (MovableWidget movableWidget : array) {
                // The role and widgets outside the view are skipped; players, bosses, ladders and
                // drift sands are not drawn here.
                if (movableWidget.equals(role) || !movableWidget.doAction(boundary))//RoleWidget手动绘制
                    continue;
                movableWidget.draw(batch, parentAlpha);
            }
        }
    }

    /**
     * Role bullets join the shared list that monster bullets also use.
     */
    public final void addBullet(BulletWidget bullet) {
        bullets.add(bullet);
    }

    public final RoleWidget getRoleWidget() {
        return role;
    }

    /**
     * Returns the lists draw() leaves out, in this order: bosses, a one-entry list with the role,
     * ladders, drift sands.
     */
    public final Array<Array<MovableWidget>> getFrontWidget() {
        Array<MovableWidget> arr = new Array<MovableWidget>();
        arr.add(role);

        Array<Array<MovableWidget>> movables = new Array<Array<MovableWidget>>();
        movables.add(bosses);
        movables.add(arr);
        movables.add(ladders);
        movables.add(driftSands);

        return movables;
    }

    public int getMaxGold() {
        return maxGold;
    }

    /**
     * Stores the time for later resurrections and also gives it to the role.
     */
    final public void setGameTime(float gameTime) {
        this.gameTime = gameTime;
        this.role.setGameTime(this.gameTime);
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        // Effects, save points, guides, air walls and drift sands are not given the stage here.
        setStage(stage, ladders, obstacles, items, players, bullets, monsters, bosses);
    }

    public final void setStage(Stage stage, Array<MovableWidget>... arrays) {
        for (Array<MovableWidget> array : arrays) {
            setStage(stage, array);
        }
    }

    public final void setStage(Stage stage, Array<MovableWidget> arrays) {
        for (MovableWidget movableWidget : arrays) {
            ((TileWidget) movableWidget).setStage(stage);
        }
    }

    /**
     * Exact class match on either side, so subclasses do not count; false when either side is
     * null.
     */
    private final boolean has(Class clazz, Object dataA, Object dataB) {
        if (dataA == null || dataB == null)
            return false;
        return dataA.getClass().equals(clazz) || dataB.getClass().equals(clazz);
    }

    /**
     * Instance test, so subclasses count; dataA wins when both match, and null comes back when
     * neither matches or either side is null.
     */
    private final <T> T get(Class<T> clazz, Object dataA, Object dataB) {
        if (dataA == null || dataB == null)
            return null;
        else if (clazz.isInstance(dataA))
            return (T) dataA;
        else if (clazz.isInstance(dataB))
            return (T) dataB;
        return null;
    }

    /**
     * Returns the side not equal to filter; null when neither equals it or either side is null.
     */
    private final Object getOther(Object filter, Object dataA, Object dataB) {
        if (dataA == null || dataB == null)
            return null;
        if (dataA.equals(filter))
            return dataB;
        if (dataB.equals(filter))
            return dataA;
        return null;
    }

    /**
     * Like has but with instance tests, so subclasses count.
     */
    private final boolean isInstance(Class clazz, Object dataA, Object dataB) {
        if (dataA == null || dataB == null)
            return false;

        return clazz.isInstance(dataA) || clazz.isInstance(dataB);
    }
}
