/*
 * Wraps a Spine skeleton as a scene2d actor. The constructor reads skeleton data from a JSON file
 * and a texture atlas, and keeps it in a static cache keyed by file and scale so that later
 * widgets share one parsed copy. Each widget owns its own Skeleton and AnimationState. The play,
 * playOnce and mix methods queue animations on track 0. On every draw the state advances by the
 * frame delta and the skeleton is rendered through a PolygonSpriteBatch that all instances share,
 * while the stage's own batch is paused around it.
 */
package psd.lg0311.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.HashMap;

import psd.lg0311.utils.DecryptFileHandle;
import psd.loaders.FileManage;

public class SpineWidget extends Actor {
    private Skeleton skeleton;
    private AnimationState state;
    private SkeletonData skeletonData;
    /**
     * Shared by every instance and keyed as json + ":" + scale, so "hero.json" at scale 1 is
     * stored under "hero.json:1.0" and a different scale parses the file again.
     */
    private static HashMap<String, SkeletonData> jsonCache = new HashMap<String, SkeletonData>();
    /**
     * All widgets draw through this one batch and renderer, so draw must end it before returning.
     */
    private static PolygonSpriteBatch polygonSpriteBatch = new PolygonSpriteBatch();
    private static SkeletonMeshRenderer renderer = new SkeletonMeshRenderer();
    private String playKey;

    public static String getId(){
        return "spine";
    }

    public SpineWidget(String json, String atlas) {
        this(json, atlas, false);
    }

    /**
     * When load is true the atlas is taken from FileManage.get; otherwise a new TextureAtlas is
     * built from the file.
     */
    public SpineWidget(String json, String atlas, boolean load) {
        this(json, atlas, 1, load);
    }

    public SpineWidget(String json, String atlas, float scale, boolean load) {
        skeletonData = jsonCache.get(json + ":" + scale);

        SkeletonJson skeletonJson = null;
        // With load set, a SkeletonJson is built even on a cache hit. It is unused in that case,
        // because the read below only runs on a miss.
        if(load)
            skeletonJson = new SkeletonJson(FileManage.get(atlas, TextureAtlas.class));
        else if(skeletonData == null) {
            FileHandle atlasHandle = FileManage.file(atlas);
            // The atlas's directory serves as the images folder that TextureAtlas resolves page
            // files against.
            FileHandle pngHandle   = atlasHandle.parent();
            if(DecryptFileHandle.getDecryptCode() != null){
                pngHandle = new DecryptFileHandle(atlasHandle.parent());
            }
            skeletonJson = new SkeletonJson(new TextureAtlas(atlasHandle, pngHandle));
        }

        if(skeletonData == null){
            // The scale has to be set before readSkeletonData, because it is applied while the
            // data is read. The data is then cached under that same scale.
            skeletonJson.setScale(scale);
            skeletonData = skeletonJson.readSkeletonData(FileManage.file(json));
            jsonCache.put(json + ":" + scale, skeletonData);
        }

        skeleton      = new Skeleton(skeletonData);
        state         = new AnimationState(new AnimationStateData(skeletonData));
        // Sizing to the skeleton's bounds and centring the origin makes actor rotation and scaling
        // pivot on the middle of the skeleton.
        setSize(skeletonData.getWidth(), skeletonData.getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Loops on track 0. An unknown key is silently ignored and playKey keeps its old value.
     */
    public final void play(String key){
        if(skeletonData.findAnimation(key) != null)
        {
            state.setAnimation(0, key, true);
            playKey = key;
        }
    }

    public final void setFlip(boolean x, boolean y){
        skeleton.setFlip(x, y);
    }

    public final void setFlipX(boolean x){
        skeleton.setFlipX(x);
    }

    public final void setFlipY(boolean y){
        skeleton.setFlipY(y);
    }

    /**
     * Returns 0 both for a null key and for a name the skeleton lacks, so callers can't tell these
     * apart from a zero-length animation.
     */
    public final float getDuration(String key) {
        if(key == null) return 0;
        Animation animation = skeletonData.findAnimation(key);
        if(animation != null)
            return animation.getDuration();
        return 0;
    }

    public String getPlayKey(){
        return playKey;
    }

    public final void setTimeScale(float timeScale){
        state.setTimeScale(timeScale);
    }

    /**
     * 动画渐变，例如从不动过渡到跑，可以对"run"和"stand"的混合设置一个时间
     * @param from
     * @param to
     * @param time
     */
    public final void mix(String from, String to, float time) {
        // The mix is registered in both directions, so switching back and forth between the pair
        // blends the same way.
        AnimationStateData stateData = state.getData();
        stateData.setMix(from, to, time);
        stateData.setMix(to, from, time);
    }

    /**
     * 播放一次后停止
     * @param key
     */
    public final void playOnce(String key, final OnPlayOnceListener listener){
        // The listener is attached to this track entry only, so a later play or playOnce on track
        // 0 stops its callbacks. playKey is not updated here.
        state.setAnimation(0, key, false).setListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if(listener != null)
                    listener.onEvent(SpineWidget.this, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if(listener != null)
                    listener.onComplete(SpineWidget.this);
            }

            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }
        });
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        // Rotation is copied onto the root bone so that the skeleton turns with the actor.
        skeleton.getRootBone().setRotation(degrees);
    }

    @Override
    protected void positionChanged() {
        // Alignment 1 is Align.center, so the skeleton sits at the horizontal centre and bottom
        // edge. For example, x=100 and width=200 give a skeleton x of 200.
        skeleton.setPosition(getX(1), getY());
    }

    /**
     * Moves only the skeleton. The next actor position change overwrites it.
     */
    public void location(float x, float y){
        skeleton.setPosition(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only one batch may be drawing at a time. The stage batch is ended, its matrices are
        // copied so the skeleton lands in the same space, and it is restarted at the end.
        batch.end();
        polygonSpriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
        polygonSpriteBatch.setTransformMatrix(batch.getTransformMatrix());

        // Only the actor's own alpha is applied; parentAlpha is ignored.
        skeleton.getColor().a = getColor().a;
        // The animation advances only when the widget is drawn, by the global frame delta.
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);

        skeleton.updateWorldTransform();
        polygonSpriteBatch.begin();
        renderer.draw(polygonSpriteBatch, skeleton);
        polygonSpriteBatch.end();

        batch.begin();
    }

    public interface OnPlayOnceListener {
        void onEvent(SpineWidget spine, Event event);
        void onComplete(SpineWidget spine);
    }
}
