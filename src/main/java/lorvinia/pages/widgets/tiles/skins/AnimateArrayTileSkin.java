/*
 * Draws every animation in a PsdAnimationArray as stacked layers at one position, all driven by
 * one shared clock. act advances stateTime only while playing. Each draw turns that time into a
 * key-frame index per layer and places that frame's sprite at the given point plus the frame's own
 * offset. play rewinds the clock and sets the play mode of every layer, while stop freezes and
 * rewinds it. Width and height are taken from the first layer.
 */
package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import lorvinia.models.Direction;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;

public class AnimateArrayTileSkin implements TileSkin {

    private PsdAnimationArray drawingArray;

    private boolean isPlaying;

    /**
     * Seconds since the last play or stop, shared by all layers; when it is negative, the first
     * frame is drawn.
     */
    private float stateTime;

    protected Direction face;
    protected boolean originCenter;

    public AnimateArrayTileSkin(PsdAnimationArray drawingArray) {

        face = Direction.left;

        this.drawingArray = drawingArray;

        isPlaying = true;

    }

    @Override
    public void act(float deltaTime) {

        if (isPlaying) {
            stateTime += deltaTime;
        }

    }

    @Override
    public void draw(Batch batch, float x, float y, float degrees, float alpha, float scale) {

        // With no array set, nothing is drawn.
        if (drawingArray == null) return ;

        for (PsdAnimation animation : drawingArray) {
            draw(batch, x, y, degrees, alpha, animation);
        }

    }

    /**
     * Looks up the frame index through libGDX Animation using each layer's current play mode; key
     * frames must be Sprite instances, and offsets must be indexed the same way as frames.
     */
    private final void draw(Batch batch, float x, float y, float degrees, float alpha, PsdAnimation psdAnimation) {

        int keyFrameIndex = 0;

        if (stateTime >= 0) {
            keyFrameIndex = psdAnimation.animation.getKeyFrameIndex(stateTime);
        }

        Sprite sprite = (Sprite) psdAnimation.animation.getKeyFrames()[keyFrameIndex];

        Vector2 offset = psdAnimation.offsets.get(keyFrameIndex);

        sprite.setPosition(x + offset.x, y + offset.y);

        // Rotation is only touched for non-zero degrees, so at 0 a sprite keeps whatever rotation
        // and origin it last had.
        if (degrees != 0) {
            // An origin X of 0 is taken to mean not yet centred, so each sprite is centred at most
            // once unless its origin is reset.
            if (originCenter && sprite.getOriginX() == 0) {
                sprite.setOriginCenter();
            }
            sprite.setRotation(degrees);
        }

        // An alpha of 0 skips setAlpha, so the sprite keeps the alpha it was last given.
        if (alpha != 0) {
            sprite.setAlpha(alpha);
        }

        sprite.draw(batch);

    }

    @Override
    public float getWidth() {
        return drawingArray.first().width;
    }

    @Override
    public float getHeight() {
        return drawingArray.first().height;
    }

    public AnimateArrayTileSkin setOriginCenter(boolean originCenter) {
        this.originCenter = originCenter;
        return this;
    }

    public void setDrawingArray(PsdAnimationArray drawingArray) {
        this.drawingArray = drawingArray;
    }

    public void face(Direction face) {
        this.face = face;
    }

    public final Direction getFace() {
        return this.face;
    }

    /**
     * A loop of 0 makes every layer repeat (LOOP); any other value, negative included, makes each
     * layer stop on its last frame (NORMAL). A null array leaves the state unchanged.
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
