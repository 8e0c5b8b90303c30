package lorvinia.pages.listeners;

/**
 * 选择章节事件
 *
 */
public interface OnChapterListener {
    /**
     *
     * @param chapter 章
     * @param level 关
     * @param isBoss 是否是boss关
     */
    public void onChapterSelected( int chapter, int level, boolean isBoss );
}
