/*
 * Lets an owner decide, per bullet widget, whether it may be removed.
 */
package lorvinia.pages.listeners;

import lorvinia.pages.widgets.tiles.MonsterBulletWidget;

public interface OnMonsterBulletListener {
    /**
     * 消失事件，返回true表示可以移除
     */
    public boolean onDisappear( MonsterBulletWidget widget );
}
