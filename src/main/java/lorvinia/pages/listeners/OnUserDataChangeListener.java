/*
 * User data notifications; MenuShopDialog calls onDiamondChange after saving a purchase.
 */
package lorvinia.pages.listeners;

public interface OnUserDataChangeListener {
    
    /**
     * 更新钻石
     */
    public void onDiamondChange();
    
    /**
     * 更新金币数量
     */
    public void onGoldChange();
    
    /**
     * 弹出广告
     */
    public void onPlayVideo();
}
