/*
 * Callback for one animation run: onComplete must be implemented, while onEvent is an empty
 * default to override for spine events. The complete flag is only stored here, so the caller
 * checks and sets it.
 */
package lorvinia.pages.listeners;

import com.esotericsoftware.spine.Event;

import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * 播放一次动画的回调；complete标记保证onComplete只执行一次
 *
 */
public abstract class OnPlayOnceListener {

    private boolean complete;

    /**
     * 动画播放完毕
     * @param tile 播放动画的方块，可能为null
     */
    public abstract void onComplete(TileWidget tile);

    /**
     * spine动画事件
     */
    public void onEvent(TileWidget tile, Event event) {
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
