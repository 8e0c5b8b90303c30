/*
 * Progress bar that draws only the left part of an image's region. act moves the shown value
 * toward the target percent at a constant speed, so each change takes duration seconds.
 */
package psd.lg0311.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import psd.reflect.PsdImage;

/**
 * 进度条：从左边起只画图片的percent部分
 */
public class ProgressBarWidget extends Actor {
	private final TextureRegion region;
	private final TextureRegion part = new TextureRegion();
	private float percent = 1, shown = 1;
	private float duration, speed;

	public ProgressBarWidget(PsdImage image) {
		// The image's drawable must be a TextureRegionDrawable. The widget keeps that region and
		// takes on the image's size.
		region = ((TextureRegionDrawable) image.getDrawable()).getRegion();
		setSize(image.getWidth(), image.getHeight());
	}

	/**
	 * 之后改变进度时的动画时间，0为立即改变
	 */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setPercent(float percent) {
		setPercent(percent, true);
	}

	public void setPercent(float percent, boolean animate) {
		this.percent = MathUtils.clamp(percent, 0, 1);
		if (animate && duration > 0) {
			// The speed is fixed per change. Going from 0.2 to 0.8 with duration 0.5 gives 1.2 per
			// second, so the bar arrives in 0.5 seconds however the frames vary.
			speed = Math.abs(this.percent - shown) / duration;
		} else {
			shown = this.percent;
		}
	}

	public float getPercent() {
		return percent;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Math.min and Math.max stop exactly on percent, so the bar never overshoots.
		if (shown < percent)
			shown = Math.min(percent, shown + speed * delta);
		else if (shown > percent)
			shown = Math.max(percent, shown - speed * delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Nothing is drawn at zero, which also avoids an empty region.
		if (shown <= 0)
			return;
		// The region width is rounded to whole texels: half of a 301-pixel region gives 151, while
		// the drawn width is exactly half the actor width.
		part.setRegion(region, 0, 0, Math.round(region.getRegionWidth() * shown), region.getRegionHeight());
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		batch.draw(part, getX(), getY(), getOriginX(), getOriginY(), getWidth() * shown, getHeight(), getScaleX(), getScaleY(), getRotation());
	}
}
