package lorvinia.pages.listeners;

/**
 * 在线钻石倒计时器事件
 *
 */
public interface OnlineDiamondTimerListener {
    /**
     * 计时一秒事件
     * @return 返回true关闭倒计时器
     */
    public boolean onTimer();
}
