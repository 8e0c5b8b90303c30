package lorvinia.pages.widgets.tiles;

/**
 * config about action tile-widgets
 */
public class TileConfig {

    /** skin */
    public static final String skin = "skin";
    /** 流沙 */
    public static final String driftSand = "流沙";
    /** 随机道具 */
    public static final String randomItem = "随机道具";

    /** 路径 */
    public static final String path = "路径";
    /** 怪物 */
    public static final String monster = "怪物";

    /** 砖块 */
    public static final String brick = "砖块";
    /** 可破碎的，破碎砖块 */
    public static final String brickBroken = "可破碎";
    /** 隐藏的，砖块 */
    public static final String brickHide = "隐藏";
    /** 移动 */
    public static final String brickMoving = "移动";
    /** 贴图，贴图砖块 */
    public static final String brickTexture = "贴图";
    /** 碎片贴图 */
    public static final String brickClipTexture = "碎片贴图";

}
