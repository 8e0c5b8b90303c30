package lorvinia.pages.listeners;

/**
 * 选择章节事件
 *
 */
public interface OnChapterListener {
    /**
     *
     * @param index   章
     * @param level 关
     * @param needDiamond 是否需要钻石才能解锁
     */
    public void onChapterSelected( int index, int level, boolean needDiamond );
}
