package lorvinia.pages.listeners;

import lorvinia.pages.widgets.tiles.MonsterWidget;

/**
 * 怪物事件
 *
 */
public interface OnMonsterListener {
    /**
     * 死亡事件
     * @param widget 发生事件的怪物
     */
    public void onDeath( MonsterWidget widget );
}
