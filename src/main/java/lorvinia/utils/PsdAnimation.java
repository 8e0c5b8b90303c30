/*
 * Plain data for a frame animation: a libgdx Animation with per-frame offsets, size, frame count,
 * loop count and delay, all public fields filled by whoever builds it.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * psd导出的json+atlas帧动画（由MapUtil.translate生成）：帧、每帧偏移、尺寸、循环次数和延迟
 */
public class PsdAnimation {

	public String name;

	public float width, height;

	/** 每一帧的偏移 */
	public Array<Vector2> offsets;

	/** 帧数 */
	public int length;

	/** 帧为Sprite；保持原始类型，帧数组是Object[] */
	@SuppressWarnings("rawtypes")
	public Animation animation;

	/** 播放次数，0为循环 */
	public int loop;

	/** 每次播放前的延迟 */
	public float delay;

	/**
	 * 所有帧（复制为TextureRegion数组）
	 */
	public TextureRegion[] getKeyFrames() {
		Object[] frames = animation.getKeyFrames();
		TextureRegion[] regions = new TextureRegion[frames.length];
		// Throws ArrayStoreException if any frame is not a TextureRegion.
		System.arraycopy(frames, 0, regions, 0, frames.length);
		return regions;
	}

	/**
	 * 设置整个动画的时长
	 */
	public void setDuration(float duration) {
		// Spreads the time evenly: 1.2 seconds over 6 frames gives 0.2 seconds per frame, so
		// length must match the frame count.
		animation.setFrameDuration(duration / length);
	}
}
