/*
 * Callbacks from the main menu for locked levels, item info, upgrades and opening dialogs.
 */
package lorvinia.pages.listeners;

import lorvinia.configs.Config;

/**
 * 主界面上的事件
 *
 */
public interface OnMenuListener {
    /**
     * 点击了一个没有解锁的关卡
     */
    public void onClickNullLevel();
    
    /**
     * Receives the chosen Config.Item as given.
     */
    public void onOpenItemInfoDialog( Config.Item item );
    
    /**
     * 升级武器
     * @param index 在升级信息中的索引，如：攻击升级1、攻击升级2
     */
    public boolean onUpgradeItem( Config.Item item, int index );
    
    public void onOpenByDiamondDialog();
    
    public void onOpenItemDialog( String keyName );
}
