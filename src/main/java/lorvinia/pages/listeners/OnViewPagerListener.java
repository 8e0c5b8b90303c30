package lorvinia.pages.listeners;

/**
 * 头标处换页事件
 *
 */
public interface OnViewPagerListener {
    /**
     * 切换页
     */
    public void onPagging( int page );
}
