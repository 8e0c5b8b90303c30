package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * 方块皮肤.<br>
 *
 */
public interface TileSkin {
    /**
     * 执行皮肤动作，动画等更新操作
     *
     * @param delta
     */
    void act(float delta);

    /**
     * 绘制图像
     *
     * @param batch
     * @param x
     * @param y
     * @param rotation
     * @param parentAlpha
     * @param scale
     */
    void draw(Batch batch, float x, float y, float rotation, float parentAlpha, float scale);

    /**
     * 获得皮肤的宽度.
     *
     * @return
     */
    float getWidth();

    /**
     * 获得皮肤的高度.
     *
     * @return
     */
    float getHeight();
}
