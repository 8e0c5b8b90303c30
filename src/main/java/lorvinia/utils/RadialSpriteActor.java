/*
 * Draws part of a texture region as a pie slice clipped to the actor's rectangle, starting at 12
 * o'clock and running clockwise for percent of a full turn. draw splits the sweep at the four
 * corner angles and sends each piece as a triangle from the centre. Each triangle's texture
 * coordinates follow its corners' positions within the region.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import psd.reflect.PsdImage;

/**
 * 圆形扫过的遮罩：从12点起顺时针只画图片的percent部分（道具时间的冷却遮罩）
 */
public class RadialSpriteActor extends Actor {
	private final TextureRegion region;
	/** 一个三角形，按四个顶点交给batch（最后一点重复） */
	private final float[] vertices = new float[20];
	private float percent;

	public RadialSpriteActor(PsdImage image) {
		region = ((TextureRegionDrawable) image.getDrawable()).getRegion();
		setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());
	}

	/**
	 * 扇形占整圆的比例，0..1
	 */
	public void setPercent(float percent) {
		// Values outside 0..1, e.g. 1.5, are clamped so the sweep never exceeds one full turn.
		this.percent = MathUtils.clamp(percent, 0, 1);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (percent <= 0)
			return;
		Color c = getColor();
		float color = Color.toFloatBits(c.r, c.g, c.b, c.a * parentAlpha);
		float hw = getWidth() / 2, hh = getHeight() / 2;
		// 右上角的角度；扇形在四个角处分段，每段的边界点都在同一条边上
		float corner = MathUtils.atan2(hw, hh) * MathUtils.radiansToDegrees;
		// E.g. percent 0.3 sweeps to 108° on a square: pieces 0–45 and 45–108 are drawn, and the
		// rest are skipped because to no longer exceeds from.
		float end = 360 * percent, from = 0;
		for (float to : new float[] { corner, 180 - corner, 180 + corner, 360 - corner, 360 }) {
			to = Math.min(to, end);
			if (to > from) {
				setVertex(0, hw, hh, color);
				setEdgeVertex(5, from, hw, hh, color);
				setEdgeVertex(10, to, hw, hh, color);
				System.arraycopy(vertices, 10, vertices, 15, 5);
				batch.draw(region.getTexture(), vertices, 0, 20);
			}
			from = to;
		}
	}

	/** 从中心朝degrees方向（12点为0，顺时针）与边框的交点 */
	private void setEdgeVertex(int i, float degrees, float hw, float hh, float color) {
		float dx = MathUtils.sinDeg(degrees), dy = MathUtils.cosDeg(degrees);
		// Distance to the nearer border along the ray; at 0° dx is 0, so hw/0 is infinite and t
		// becomes hh, giving the top centre.
		float t = Math.min(hw / Math.abs(dx), hh / Math.abs(dy));
		setVertex(i, hw + dx * t, hh + dy * t, color);
	}

	/** x、y相对于左下角 */
	private void setVertex(int i, float x, float y, float color) {
		// Only the actor's position is applied; rotation and scale are not.
		vertices[i] = getX() + x;
		vertices[i + 1] = getY() + y;
		vertices[i + 2] = color;
		vertices[i + 3] = region.getU() + (region.getU2() - region.getU()) * x / getWidth();
		// v runs from V2 at the bottom edge to V at the top, since a region's V is its top row.
		vertices[i + 4] = region.getV2() + (region.getV() - region.getV2()) * y / getHeight();
	}
}
