/*
 * Plays one main PsdAnimation (drawing) plus optional extra layers from an array, all on one
 * clock, with a start delay and a counted number of passes. It can be built from tile attributes
 * (fs.* keys resolved through MapUtil.translate), from a single animation, or from an array whose
 * first entry sets the size. act advances stateTime and, in NORMAL mode only, counts finished
 * passes against loop, rewinding to minus the delay between passes and calling onAnimationFinished
 * after each one. setDrawing and play reset the counters, and face flips the main animation's
 * frames horizontally.
 */
package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Vector2;

import lorvinia.models.Direction;
import lorvinia.pages.models.TileAttr;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;

public class AnimateTileSkin implements TileSkin {

    private PsdAnimation source;

    private PsdAnimationArray drawingArray;

    private PsdAnimation drawing;

    private float stateTime;

    protected Direction face;
    /** 绘图起点是否居中设置，用于旋转 */
    protected boolean originCenter;

    private boolean isPlaying;

    /**
     * Passes completed since the last setDrawing or play; playback stops once it equals loop.
     */
    private int playTimes;

    /** 目标播放次数，小于等于0时循环播放 */
    private int loop;

    /**
     * Seconds for one full pass, later split evenly across the frames.
     */
    private float frameDuration;

    /**
     * Only when true does draw apply the caller's scale to sprites.
     */
    private boolean isScaleSupport;

    /**
     * If initAnimation throws before it assigns drawing, drawing stays null and draw paints only
     * array layers.
     */
    public AnimateTileSkin(TiledMapTile tile, TileAttr psdAnimationAttr) {

        face = Direction.left;

        initAnimation(psdAnimationAttr);

    }

    /**
     * loop is 1, so the animation stops after its first finished pass, but only if its play mode
     * is already NORMAL.
     */
    public AnimateTileSkin(PsdAnimation psdAnimation) {

        face = Direction.left;

        source = psdAnimation;

        drawing = source;

        loop = 1;

        isPlaying = true;

    }

    /**
     * drawing stays null here, so the finish counting in act never runs and draw paints only the
     * array; source is used just for width and height.
     */
    public AnimateTileSkin(PsdAnimationArray drawingArray) {

        face = Direction.left;

        this.drawingArray = drawingArray;

        source = drawingArray.first();

        loop = 1;

        isPlaying = true;

    }

    protected void initAnimation(TileAttr psdAnimationAttr) {

        try {

            // Defaults to 0.5 s per pass; for example, fs.t 0.5 with 5 frames gives 0.1 s per
            // frame at the setFrameDuration step below.
            frameDuration = psdAnimationAttr.get("fs.t", Float.class, 0.5f);

            // A delay of d starts the clock at -d, so the first frame is held for d seconds before
            // the animation advances.
            float delay = psdAnimationAttr.get("fs.delay", Float.class, 0f);

            // A positive value is the pass count; 0 or less repeats forever in LOOP mode.
            loop = psdAnimationAttr.get("fs.loop", Integer.class, 0);

            // Plays only when fs.play is exactly 1; otherwise the clock stays at 0 until play or
            // setDrawing.
            isPlaying = psdAnimationAttr.get("fs.play", Integer.class, 0) == 1;

            String name = psdAnimationAttr.get("fs.path", String.class);

            source = MapUtil.translate("skins", name);

            // These values are stored on source so that setDrawing(null) later restores the same
            // loop and delay.
            source.loop = loop;

            source.delay = delay;

            source.name = name;

            Animation.PlayMode playMode = loop > 0 ? Animation.PlayMode.NORMAL : Animation.PlayMode.LOOP;

            source.animation.setPlayMode(playMode);

            source.animation.setFrameDuration(frameDuration / source.length);

            if (isPlaying) {
                stateTime = -delay;
            }

            drawing = source;

        } catch (Exception e) {
            // Failures, such as a missing fs.path, are printed and swallowed, so fields set before
            // the failure keep their values.
            e.printStackTrace();
        }

    }

    @Override
    public void act(float deltaTime) {

        if (isPlaying) {
            stateTime += deltaTime;
        }

        // Only NORMAL mode can finish. For example, with loop 2 and delay 0.3: the first finish
        // sets playTimes to 1 and the clock to -0.3; the second sets it to 2 and stops, leaving
        // the last frame shown.
        if (drawing != null && drawing.animation.getPlayMode() == Animation.PlayMode.NORMAL
                && drawing.animation.isAnimationFinished(stateTime)) {
            // Once stopped, later calls skip this block, so neither the count nor the callback
            // repeats until the next reset.
            if (isPlaying) {
                playTimes++;
                if (playTimes == loop) { // 播放循环完毕
                    isPlaying = false;
                } else {
                    stateTime = -drawing.delay;
                }
                // Runs after every finished pass, including the final one.
                onAnimationFinished(drawing);
            }
        }

    }

    @Override
    public void draw(Batch batch, float x, float y, float degrees, float alpha, float scale) {

        // The main animation is drawn first, with array layers on top, all sampled at the same
        // stateTime.
        if (drawing != null) {
            draw(batch, x, y, degrees, alpha, scale, drawing);
        }

        if (drawingArray != null) {
            for (PsdAnimation psdAnimation : drawingArray) {
                draw(batch, x, y, degrees, alpha, scale, psdAnimation);
            }
        }

    }

    /**
     * Unlike the rotation check, origin centring happens whenever originCenter is set. Alpha is
     * applied on every call, and scale only when scale support is on.
     */
    private final void draw(Batch batch, float x, float y, float degrees, float alpha, float scale, PsdAnimation psdAnimation) {

        int keyFrameIndex = 0;

        if (stateTime >= 0) {
            keyFrameIndex = psdAnimation.animation.getKeyFrameIndex(stateTime);
        }

        Sprite sprite = (Sprite) psdAnimation.animation.getKeyFrames()[keyFrameIndex];

        Vector2 offset = psdAnimation.offsets.get(keyFrameIndex);

        sprite.setPosition(x + offset.x, y + offset.y);

        if (originCenter && sprite.getOriginX() == 0) {
            sprite.setOriginCenter();
        }

        if (degrees != 0) {
            sprite.setRotation(degrees);
        }

        if (isScaleSupport) {
            sprite.setScale(scale);
        }

        sprite.setAlpha(alpha);

        sprite.draw(batch);

    }

    @Override
    public float getWidth() {
        return source.width;
    }

    @Override
    public float getHeight() {
        return source.height;
    }

    public AnimateTileSkin setOriginCenter(boolean originCenter) {
        this.originCenter = originCenter;
        return this;
    }

    /**
     * null falls back to source. The new animation brings its own loop and delay, gets the current
     * facing flip, and restarts after its delay with the pass count cleared.
     */
    public void setDrawing(PsdAnimation drawing) {

        if (drawing == null) {
            this.drawing = source;
        } else {
            this.drawing = drawing;
        }

        face(face);

        loop = this.drawing.loop;

        stateTime = -this.drawing.delay;

        playTimes = 0;

        isPlaying = true;

        if (this.drawing.loop == 0) {
            this.drawing.animation.setPlayMode(Animation.PlayMode.LOOP);
        } else {
            this.drawing.animation.setPlayMode(Animation.PlayMode.NORMAL);
        }

    }

    public void setDrawingArray(PsdAnimationArray drawingArray) {
        this.drawingArray = drawingArray;
    }

    /**
     * Right-facing flips the main animation's frames horizontally and every other direction clears
     * the flip; array layers are not flipped.
     */
    public void face(Direction face) {

        this.face = face;

        if (drawing != null) {
            for (TextureRegion region : drawing.getKeyFrames()) {
                ((Sprite) region).setFlip(face == Direction.right, false);
            }
        }

    }

    public final Direction getFace() {
        return this.face;
    }

    /**
     * Unlike setDrawing, the pass count comes from the argument: 0 or less repeats forever, and a
     * positive n stops after n passes.
     */
    public void play(int loop) {

        if (drawing == null) {
            return ;
        }

        this.loop = loop;

        playTimes = 0;

        stateTime = -drawing.delay;

        isPlaying = true;

        if (loop <= 0) {
            drawing.animation.setPlayMode(Animation.PlayMode.LOOP);
        } else {
            drawing.animation.setPlayMode(Animation.PlayMode.NORMAL);
        }

    }

    /**
     * playTimes is left as is, and with the clock at 0, draw shows the first frame.
     */
    public void stop() {
        isPlaying = false;
        /** 重置状态数据 */
        stateTime = 0;
    }

    protected void onAnimationFinished(PsdAnimation animation) {

    }

    public void setScaleSupport(boolean scaleSupport) {
        isScaleSupport = scaleSupport;
    }

}
