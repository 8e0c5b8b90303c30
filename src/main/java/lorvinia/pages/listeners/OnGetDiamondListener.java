/*
 * Single no-argument callback, carrying no count or source.
 */
package lorvinia.pages.listeners;

/**
 * 获得钻石事件
 *
 */
public interface OnGetDiamondListener {
    public void onGetDiamond();
}
