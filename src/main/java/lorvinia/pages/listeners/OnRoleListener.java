/*
 * Update callbacks for role state: gold, life, time, bullets, diamonds and a grow-up play.
 */
package lorvinia.pages.listeners;

public interface OnRoleListener {
    /**
     * 更新赤金数量
     */
    public void onUpdateGold();
    
    /**
     * 更新生命数量
     */
    public void onUpdateLife( boolean life );
    
    /**
     * 更新时间
     */
    public void onUpdateTime();
    
    public void onUpdateBullet();
    
    public void onPlayGrowUp( boolean big );
    
    public void onUpdateDiamond();
}
