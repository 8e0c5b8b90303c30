/*
 * Shared base for bosses, built on MonsterWidget. The first time the role comes within
 * listeningArea, checkListener starts the subclass's startBossLogic. After that, the subclass
 * fills five FIFO queues of items, monsters, obstacles, bullets and effects, and the game logic
 * drains each by pairing its has... check with its get... call. isPlayShake and updateLife are
 * read-and-reset signals that are true once per change. Dropped items and obstacles are built from
 * MapTiledConfig attributes and set to act always.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import lorvinia.configs.GameConfig;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * boss基类：激活标记、召唤队列（道具/怪物/障碍/子弹/特效，逻辑层每帧取一个）、震屏和箭头标记、boss区域
 */
public abstract class BossWidget extends MonsterWidget {
    /** 角色进入激活范围后开始战斗 */
    protected boolean isActive;
    /** 需要震屏，读取后复位 */
    protected boolean isPlayShake;
    /** 掉落道具的概率和数量 */
    protected float itemPercent;
    protected int itemMinCount;
    protected int itemMaxCount;
    protected OnBossListener onBossListener;

    /**
     * Filled by subclasses and drained from the front, so summons appear in the order they were
     * queued.
     */
    protected Array<ItemWidget> summoningItems = new Array<ItemWidget>();
    protected Array<MonsterWidget> summoningMonsters = new Array<MonsterWidget>();
    protected Array<ObstacleWidget> summoningObstacles = new Array<ObstacleWidget>();
    protected Array<MonsterBulletWidget> summoningBullets = new Array<MonsterBulletWidget>();
    protected Array<MovableWidget> summoningEffects = new Array<MovableWidget>();

    /** 上次报告的生命 */
    private int reportedLife;

    public BossWidget(TiledMapTile tile) {
        super(tile);
    }

    /** 开始战斗 */
    protected abstract void startBossLogic();

    /** 地图bosquyu层的对象 */
    public abstract void setBossArea(Array<MapObjects> layers);

    public void setOnBossListener(OnBossListener onBossListener) {
        this.onBossListener = onBossListener;
    }

    /** 角色到达胜利点 */
    public void doVictory() {
    }

    public boolean isPlayShake() {
        // Returning true also clears the flag, so each shake request is seen by one caller only.
        if (isPlayShake) {
            isPlayShake = false;
            return true;
        }
        return false;
    }

    /** 已启动战斗 */
    private boolean started;

    /** 角色进入激活范围时启动boss逻辑（一次）；在范围内返回true */
    @Override
    public boolean checkListener(RoleWidget role) {
        // Straight-line distance from boss to role; e.g. a boss at (100, 0) and a role at (40, 0)
        // are 60 apart, inside a listeningArea of 80. Farther away returns false without starting
        // anything.
        if (tv2.set(getX(), getY()).sub(role.getX(), role.getY()).len() > listeningArea)
            return false;
        // The started flag limits startBossLogic to one call even though this returns true on
        // every call in range.
        if (!started) {
            started = true;
            startBossLogic();
        }
        return true;
    }

    public boolean isShowArrow() {
        return false;
    }

    /** @return 生命是否在上次调用后改变 */
    public boolean updateLife() {
        // E.g. life 50 then 45: the next call returns true and records 45, and the call after that
        // returns false.
        if (life != reportedLife) {
            reportedLife = life;
            return true;
        }
        return false;
    }

    public boolean hasSummonObstacle() {
        return summoningObstacles.size > 0;
    }

    public ObstacleWidget getSummonObstacle() {
        // Array.removeIndex throws on an empty queue, so call hasSummonObstacle first; the same
        // holds for the other getters.
        return summoningObstacles.removeIndex(0);
    }

    public boolean hasSummonMonster() {
        return summoningMonsters.size > 0;
    }

    public MonsterWidget getSummonMonster() {
        return summoningMonsters.removeIndex(0);
    }

    public boolean hasSummonItem() {
        return summoningItems.size > 0;
    }

    public ItemWidget getSummonItem() {
        return summoningItems.removeIndex(0);
    }

    public boolean hasSummoningEffects() {
        return summoningEffects.size > 0;
    }

    public MovableWidget getSummoningEffects() {
        return summoningEffects.removeIndex(0);
    }

    /** 召唤的子弹，取完为止 */
    @Override
    public MonsterBulletWidget getSummonBullet() {
        // Unlike the other queues, this one keeps the inherited hasSummonBullet flag in step,
        // turning it false once the last bullet is taken.
        MonsterBulletWidget bullet = summoningBullets.removeIndex(0);
        hasSummonBullet = summoningBullets.size > 0;
        return bullet;
    }

    /** 随机掉落的道具 */
    protected Array<ItemWidget> randomItem(int count) {
        Array<ItemWidget> items = new Array<ItemWidget>(count);
        for (int i = 0; i < count; i++) {
            // MathUtils.random(n) is inclusive, so every entry of BOSS_RANDOM_ITEMS, the last
            // included, can be picked, and repeats are allowed.
            String id = GameConfig.BOSS_RANDOM_ITEMS[MathUtils.random(GameConfig.BOSS_RANDOM_ITEMS.length - 1)];
            items.add(init(new ItemWidget(MapTiledConfig.getInstance().getMapTile(id)), id));
        }
        return items;
    }

    protected ObstacleWidget createObstacle(String id) {
        return init(new ObstacleWidget(MapTiledConfig.getInstance().getMapTile(id)), id);
    }

    /** 用配置表的属性初始化，并且始终更新 */
    private <T extends TileWidget> T init(T widget, String id) {
        MapTiledConfig config = MapTiledConfig.getInstance();
        widget.initMapAttrs(config.getAttrMap(id), config.getMapTile(id), MapData.getInstance());
        widget.setActionAlways(true);
        return widget;
    }

    public interface OnBossListener {
        /** 战斗开始 */
        void onStart();

        /** 背景颜色，null为清除 */
        void onColor(Color color);
    }
}
