/*
 * Rope ladder drawn from one PSD layer set. The layers with the smallest and largest x offset
 * become the two side poles and are turned about their centres by a one-second relative action
 * that restarts itself. draw paints every layer in reverse order at its offset. setBaseRotation
 * sets the degrees added per cycle and whether the poles turn in opposite directions, and act
 * drives the action.
 */
package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;

import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;

/**
 * 绳梯
 *
 * 两个侧杆拥有不同的旋转度
 *
 */
public class LadderSkin implements TileSkin {

    PsdAnimation psdAnimation;

    Sprite left, right;

    RelativeTemporalAction relativeTemporalAction;

    /**
     * Degrees added to each pole over one full cycle of the action.
     */
    float baseRotation;
    float leftRotation;
    float rightRotation;

    /**
     * When true, the right pole turns the opposite way to the left.
     */
    boolean opposite;

    /**
     *
     * @param group
     * @param filename
     */
    public LadderSkin(String group, String filename) {

        // Needs at least one layer; with no offsets, both indices stay -1 and the sprite lookup
        // below throws.
        psdAnimation = MapUtil.translate(group, filename);
        int leftIndex = -1;
        int rightIndex = -1;
        int leftMinX = Integer.MAX_VALUE;
        int rightMaxX = Integer.MIN_VALUE;

        Vector2 vector2;

        for (int i = 0; i < psdAnimation.offsets.size; i++) {

            vector2 = psdAnimation.offsets.get(i);

            // The strict comparisons make ties keep the earliest layer, and x is truncated to int;
            // with a single layer, both poles are the same sprite.
            if (vector2.x < leftMinX) {
                leftMinX = (int) vector2.x;
                leftIndex = i;
            }

            if (vector2.x > rightMaxX) {
                rightMaxX = (int) vector2.x;
                rightIndex = i;
            }

        }

        TextureRegion[] regions = psdAnimation.getKeyFrames();
        left = (Sprite) regions[leftIndex];
        right = (Sprite) regions[rightIndex];

        left.setOriginCenter();
        right.setOriginCenter();

        // percentDelta is the share of the one-second duration passed since the last update, so a
        // full cycle adds exactly baseRotation. For example, with 10 and opposite set, the left
        // pole gains 10° and the right loses 10°; the totals carry over from cycle to cycle.
        relativeTemporalAction = new RelativeTemporalAction() {
            @Override
            protected void updateRelative(float percentDelta) {

                if (opposite) {
                    leftRotation += baseRotation * percentDelta;
                    rightRotation -= baseRotation * percentDelta;
                } else {
                    leftRotation += baseRotation * percentDelta;
                    rightRotation += baseRotation * percentDelta;
                }

                left.setRotation(leftRotation);
                right.setRotation(rightRotation);

            }

            @Override
            protected void end() {
                // Restarting at the end keeps the action running, so the poles keep turning by
                // baseRotation each second for as long as act is called.
                restart();
            }
        };

        relativeTemporalAction.setDuration(1);

    }

    public void setBaseRotation(float degrees, boolean opposite) {
        this.baseRotation = degrees;
        this.opposite = opposite;
    }

    @Override
    public void act(float deltaTime) {
        relativeTemporalAction.act(deltaTime);
    }

    @Override
    public void draw(Batch batch, float x, float y, float degrees, float alpha, float scale) {

        TextureRegion[] regions = psdAnimation.getKeyFrames();

        // 按倒序绘制各帧
        for (int i = regions.length - 1; i >= 0; i--) {

            // Poles are drawn with whatever rotation the action last set; other layers are drawn
            // unrotated.
            Sprite sprite = (Sprite) regions[i];

            Vector2 offset = psdAnimation.offsets.get(i);
            sprite.setPosition(x + offset.x, y + offset.y);
            sprite.draw(batch);

        }

    }

    @Override
    public float getWidth() {
        return psdAnimation.width;
    }

    @Override
    public float getHeight() {
        return psdAnimation.height;
    }

}
