/*
 * Renders and animates a Spine skeleton as a tile skin. The constructor loads skeleton data,
 * cached per JSON name and scale in a static map, and builds a Skeleton and AnimationState for
 * each instance. act advances that state and poses the skeleton. Each draw method briefly ends the
 * caller's batch and renders the skeleton through one shared PolygonSpriteBatch and mesh renderer.
 * play, playOnce, mix and setTimeScale drive track 0, and playKey keeps the last animation started
 * so setScale can restart it.
 */
package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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

import lorvinia.pages.listeners.OnPlayOnceListener;

public class SpineTileSkin implements TileSkin {
	/**
	 * Keyed by JSON name, a colon, then scale, e.g. "tile.json:1.0" for the one-argument
	 * constructor, so the same file at another scale is parsed again.
	 */
	private static HashMap<String, SkeletonData> jsonCache = new HashMap<String, SkeletonData>();

	/**
	 * Shared by all instances, and begun and ended inside each draw call.
	 */
	private static PolygonSpriteBatch polygonSpriteBatch = new PolygonSpriteBatch();
	private static SkeletonMeshRenderer renderer = new SkeletonMeshRenderer();

	private String playKey;
	private SkeletonJson skeletonJson;
	private SkeletonData skeletonData;
	private AnimationState state;

	private Skeleton skeleton;

	@Override
	public void act(float delta) {

		// Advances track time first, then writes posed bone values into the skeleton; draw
		// computes world transforms from them afterwards.
		state.update(delta);
		state.apply(skeleton);
	}

	@Override
	public void draw(Batch batch, float x, float y, float rotation,
			float parentAlpha, float scale) {
		// The caller's batch is ended because only one batch may draw at a time, and it is
		// restarted at the end so the caller can keep drawing; the matrices are copied so the
		// skeleton lands in the same coordinate space.
		batch.end();
		polygonSpriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
		polygonSpriteBatch.setTransformMatrix(batch.getTransformMatrix());
		{
			skeleton.setPosition(x, y);
			// Only alpha changes, so a tint set through the Color overload persists.
			skeleton.getColor().a = parentAlpha;
			// Rotation goes on the root bone; the scale argument is not used.
			skeleton.getRootBone().setRotation(rotation);

			// Must follow the position and rotation changes, or the mesh is drawn with the
			// previous transform.
			skeleton.updateWorldTransform();

			polygonSpriteBatch.begin();
			renderer.draw(polygonSpriteBatch, skeleton);
			polygonSpriteBatch.end();
		}
		batch.begin();
	}

	public void draw(Batch batch, float x, float y, float rotation, Color color) {
		batch.end();
		polygonSpriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
		polygonSpriteBatch.setTransformMatrix(batch.getTransformMatrix());
		{
			skeleton.setPosition(x, y);
			// Replaces the whole skeleton colour, alpha included.
			skeleton.setColor(color);
			skeleton.updateWorldTransform();

			polygonSpriteBatch.begin();
			renderer.draw(polygonSpriteBatch, skeleton);
			polygonSpriteBatch.end();
		}
		batch.begin();
	}

	/**
	 * Like draw, but leaves the root rotation as last set.
	 */
	public final void drawN(Batch batch, float x, float y, float parentAlpha) {
		batch.end();
		polygonSpriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
		polygonSpriteBatch.setTransformMatrix(batch.getTransformMatrix());
		{
			skeleton.setPosition(x, y);
			skeleton.getColor().a = parentAlpha;
			skeleton.updateWorldTransform();

			polygonSpriteBatch.begin();
			renderer.draw(polygonSpriteBatch, skeleton);
			polygonSpriteBatch.end();
		}
		batch.begin();
	}

	public SpineTileSkin(String name) {
		this(name + ".json", name + ".atlas");
	}

	public SpineTileSkin(String jsonName, String atlasName) {
		this(jsonName, atlasName, false);
	}

	public SpineTileSkin(String jsonName, String atlasName, boolean isAtlas) {
		this(jsonName, atlasName, 1, isAtlas);
	}

	public SpineTileSkin(String jsonName, String atlasName, float scale,
			boolean isAtlas) {
		// Looked up first so a cached entry skips atlas and JSON loading; when isAtlas is false
		// and the entry exists, skeletonJson stays null and is not used.
		skeletonData = jsonCache.get(jsonName + ":" + scale);
		if (isAtlas) {
			skeletonJson = new SkeletonJson(FileManage.get(atlasName,
					TextureAtlas.class));
		} else if (skeletonData == null) {
			// Atlas images resolve relative to the atlas file's directory; when
			// DecryptFileHandle.getDecryptCode() is non-null that directory is wrapped in a
			// DecryptFileHandle.
			FileHandle fileHandle = Gdx.files.internal(atlasName);
			FileHandle fileHandle2 = fileHandle.parent();
			if (DecryptFileHandle.getDecryptCode() != null) {
				fileHandle2 = new DecryptFileHandle(fileHandle.parent());
			}
			skeletonJson = new SkeletonJson(new TextureAtlas(fileHandle,
					fileHandle2));
		}

		if (skeletonData == null) {
			// Scale must be set before reading, since SkeletonJson applies it while parsing.
			skeletonJson.setScale(scale);
			skeletonData = skeletonJson.readSkeletonData(FileManage
					.file(jsonName));
			jsonCache.put(jsonName + ":" + scale, skeletonData);
		}
		// Skeleton and state are per instance, so skins sharing cached data animate independently.
		skeleton = new Skeleton(skeletonData);
		state = new AnimationState(new AnimationStateData(skeletonData));

	}

	public final float getScale() {
		return skeleton.getRootBone().getData().getScaleX();
	}

	public final void setScale(float scale) {
		// Scales the root bone's setup data, resets the pose to it and restarts the last
		// animation, looping even if playOnce started it.
		skeleton.getRootBone().getData().setScale(scale, scale);
		skeleton.setBonesToSetupPose();
		if (playKey != null)
			play(playKey);
	}

	public final boolean has(String key) {
		return skeletonData.findAnimation(key) != null;
	}

	public final boolean play(String playKey) {
		// Returns false and keeps the current animation when no animation has this name; otherwise
		// a looping track 0 replaces whatever played.
		if (skeletonData.findAnimation(playKey) != null) {
			state.setAnimation(0, playKey, true);
			this.playKey = playKey;
			return true;
		}
		return false;
	}

	public final boolean getFlipX() {
		return skeleton.getFlipX();
	}

	public final boolean getFlipY() {
		return skeleton.getFlipY();
	}

	public final void setFlip(boolean x, boolean y) {
		skeleton.setFlip(x, y);
	}

	public final void setFlipX(boolean flipX) {
		skeleton.setFlipX(flipX);
	}

	public final void setFlipY(boolean flipY) {
		skeleton.setFlipY(flipY);
	}

	/**
	 * Returns 0 for a null or unknown name.
	 */
	public final float getDuration(String string) {
		if (string != null) {
			Animation animation = skeletonData.findAnimation(string);
			if (animation != null) {
				return animation.getDuration();
			}
		}
		return 0f;
	}

	@Override
	public float getWidth() {
		// A Spine skin reports no size.
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	public static String getId() {
		return "spine";
	}

	public String getPlayKey() {
		return playKey;
	}

	public boolean isPlaying(String animationName) {
		// Compares only the remembered key, which stays set after a one-shot completes.
		return animationName != null && playKey != null
				&& animationName.equals(playKey);
	}

	public final void setTimeScale(float timeScale) {
		state.setTimeScale(timeScale);
	}

	public final void mix(String from, String to, float duration) {
		AnimationStateData animationStateData = state.getData();
		// Registers the crossfade both ways, so mix("a", "b", 0.2f) blends 0.2 s from a to b and
		// from b to a.
		animationStateData.setMix(from, to, duration);
		animationStateData.setMix(to, from, duration);
	}

	public final float playOnce(String string,
			final OnPlayOnceListener listener) {
		// Starts the animation once on track 0 without the existence check play makes, forwards
		// events and completion with null as first argument, and returns the animation length in
		// seconds.
		AnimationState.TrackEntry currentTrackEntry = state.setAnimation(0, string, false);
		currentTrackEntry.setListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void start(AnimationState.TrackEntry entry) {
			}

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				if (listener != null) {
					listener.onEvent(null, event);
				}
			}

			@Override
			public void end(AnimationState.TrackEntry entry) {

			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (listener != null) {
					listener.onComplete(null);
				}
			}
		});
		playKey = string;
		return currentTrackEntry.getAnimation().getDuration();
	}
}
