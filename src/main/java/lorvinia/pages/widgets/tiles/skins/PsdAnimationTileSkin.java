/*
 * Holds animations keyed by name and draws whichever one was last chosen, on a clock that act
 * advances. play(key) switches and restarts; playOnce also forces NORMAL mode, returns the
 * duration, and has draw call the listener once the clock passes the end. Scale and flip are
 * applied to the whole array. Frames are tinted by either a Color or a plain alpha and placed
 * horizontally from their offset, width and scale.
 */
package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;

public class PsdAnimationTileSkin implements TileSkin {

    private PsdAnimationArray drawingArray;

    /**
     * Null until a key is played, and draw paints nothing while it is null.
     */
    private PsdAnimation drawing;

    private float stateTime;

    /** 绘图起点是否居中设置，用于旋转 */
    protected boolean originCenter;

    private boolean isPlaying;

    /** 当前播放的动画key */
    private String playKey;

    private float scale = 1f;
    /**
     * Pending callback from playOnce; play(key) clears it, and it is also cleared once it fires.
     */
    private OnPlayOnceListener listener;

    public PsdAnimationTileSkin(PsdAnimationArray drawingArray) {

        this.drawingArray = drawingArray;

        isPlaying = true;

    }

    /**
     * 切换到指定key的动画并从头播放
     *
     */
    public void play(String playKey) {
        // The play mode is left unchanged, so a key last used by playOnce stays NORMAL. Any
        // pending playOnce callback is dropped.
        drawing = drawingArray.get(playKey);
        this.playKey = playKey;
        listener = null;
        stateTime = 0;
    }

    /**
     * 播放一次
     *
     * @param playKey
     * @param listener
     * @return 返回动画播放时长
     */
    public final float playOnce(String playKey, OnPlayOnceListener listener) {
        drawing = drawingArray.get(playKey);
        this.listener = listener;
        this.playKey = playKey;
        drawing.animation.setPlayMode(Animation.PlayMode.NORMAL);
        stateTime = 0;
        // The libGDX duration is frame count times frame duration; the listener fires on the first
        // draw after the clock passes this value.
        return drawing.animation.getAnimationDuration();
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
        drawingArray.setScale(scale);
    }

    public final void setFlip(boolean x, boolean y) {
        drawingArray.setFlip(x, y);
    }

    public final void setFlipX(boolean x) {
        // Passes false for y, so this call also requests no vertical flip.
        drawingArray.setFlip(x, false);
    }

    public final void setFlipY(boolean y) {
        drawingArray.setFlip(false, y);
    }

    public String getPlayKey() {
        return playKey;
    }

    @Override
    public void act(float deltaTime) {

        if (isPlaying) {
            stateTime += deltaTime;
        }

    }

    /**
     * Draws with no rotation, tinted white at the given alpha.
     */
    public final void drawN(Batch batch, float x, float y, float alpha) {
        if (drawing != null) {
            draw(batch, x, y, 0, alpha, drawing, null);
        }
    }

    /**
     * A non-null colour replaces the whole tint, its alpha included.
     */
    public void draw(Batch batch, float x, float y, float degrees, Color color) {

        if (drawing != null) {
            draw(batch, x, y, degrees, 1, drawing, color);
        }

    }

    @Override
    public void draw(Batch batch, float x, float y, float degrees, float alpha, float scale) {

        if (drawing != null) {
            draw(batch, x, y, degrees, alpha, drawing, null);
        }

    }

    private final void draw(Batch batch, float x, float y, float degrees, float alpha, PsdAnimation psdAnimation, Color color) {

        int keyFrameIndex = 0;

        if (stateTime >= 0) {
            keyFrameIndex = psdAnimation.animation.getKeyFrameIndex(stateTime);
        }

        Sprite sprite = (Sprite) psdAnimation.animation.getKeyFrames()[keyFrameIndex];

        if (color != null) {
            sprite.setColor(color);
        } else {
            // With no colour, the tint is reset to white, so an earlier colour does not carry
            // over.
            sprite.setColor(1, 1, 1, alpha);
        }

        Vector2 offset = psdAnimation.offsets.get(keyFrameIndex);

        // For example, offset.x 40, sprite width 20 and scaleX 1 place the sprite at x + 10; y
        // uses the raw offset.
        sprite.setPosition(x + (offset.x - sprite.getWidth()) * sprite.getScaleX() * 0.5f, y + offset.y);

        if (degrees != 0) {
            if (originCenter && sprite.getOriginX() == 0) {
                sprite.setOriginCenter();
            }
            sprite.setRotation(degrees);
        }

        sprite.draw(batch);

        // This is checked in draw rather than act, so the callback needs the skin to be drawn. It
        // fires once, with a null argument, on the first draw after the clock strictly passes the
        // duration.
        if (listener != null && stateTime > psdAnimation.animation.getAnimationDuration()) {
            listener.onComplete(null);
            listener = null;
        }

    }

    @Override
    public float getWidth() {
        return drawingArray.first().width;
    }

    @Override
    public float getHeight() {
        return drawingArray.first().height;
    }

    public PsdAnimationTileSkin setOriginCenter(boolean originCenter) {
        this.originCenter = originCenter;
        return this;
    }

    public void setDrawingArray(PsdAnimationArray drawingArray) {
        this.drawingArray = drawingArray;
    }

    /**
     * Sets the mode of every animation in the array (0 repeats, any other value stops on the last
     * frame) and rewinds the clock, but does not change which key is drawn.
     */
    public void play(int loop) {

        if (drawingArray == null) {
            return ;
        }

        stateTime = 0;

        isPlaying = true;

        for (PsdAnimation animation : drawingArray) {
            if (loop == 0) {
                animation.animation.setPlayMode(Animation.PlayMode.LOOP);
            } else {
                animation.animation.setPlayMode(Animation.PlayMode.NORMAL);
            }
        }

    }

    public void stop() {
        isPlaying = false;
        stateTime = 0;
    }

    protected void onAnimationFinished(PsdAnimation psdAnimation) {

    }

}
