package lorvinia.pages.listeners;

import lorvinia.pages.widgets.tiles.AnimationTileWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;

/**
 * 游戏运行时产生的事件
 *
 */
public interface OnGameListener {
    /**
     * 升级时间变化通知
     */
    public void onTime( float time );
    
    /**
     * 返回主界面事件
     */
    public void onBack();
    
    /**
     * 重新开始游戏事件
     */
    public void onRestart();
    
    /**
     * 全部收集完毕事件
     */
    public void onVictory();
    
    /**
     * Resurrect event without the nextLevel flag. next and listener mean the same as in the
     * documented overload below. Implementers must provide both overloads, since neither has a
     * default body.
     */
    public boolean onResurrect( boolean next, OnUserDataChangeListener listener );
    
    /**
     * 复活事件
     * @param next 复活成功关闭当前窗口并进入下一关
     * @param listener 购买钻石监听
     */
    public boolean onResurrect( boolean next, boolean nextLevel, OnUserDataChangeListener listener );
    
    /**
     * 购买钻石事件
     */
    public void onByDiamond();
    
    /**
     * 有滚石滚下
     */
    public void onRollingStone( final ObstacleWidget stone );
    
    /**
     * 有物品生成事件
     */
    public void onGetItem( AnimationTileWidget widget );
    
    /**
     * 显示按钮
     */
    public void onShowButtons();
    
    /**
     * boss生命变化事件
     */
    public void onBossLife( int life, int maxLife );
    
    /**
     * 震动事件
     */
    public void onShake();
    
    /**
     * 金币变化事件
     * @param gold 得到的金币数量
     * @param maxGold 地图里能得到的金币总数
     */
    public void onGold( int gold, int maxGold );
    
    /**
     * 生命变化事件
     * @param life 剩余数量
     * @param Bzoom 是否触发生命增长
     */
    public void onLife( int life, boolean Bzoom );
    
    /**
     * 子弹数量变化事件
     * @param bullets 剩余数量
     * @param maxBullets 总数量
     */
    public void onBullet( int bullets, int maxBullets );
    
    /**
     * 众钻石变化事件
     */
    public void onDiamond( int diamond );
    
    /**
     * 引导事件
     */
    public void onGuide( String name );
    
    /**
     * 警告
     */
    public void onShowWarning();
}
