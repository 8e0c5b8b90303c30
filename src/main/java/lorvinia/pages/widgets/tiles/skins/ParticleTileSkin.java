/*
 * A tile skin that plays a particle effect once. Each act advances the effect, and
 * onAnimationFinished fires only the first time it reports complete, because the finished flag
 * guards it. draw places the effect at the given x and y.
 */
package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import psd.loaders.FileManage;

/**
 * 粒子皮肤：播放一次.particle效果（图片在粒子文件同目录），播完调用onAnimationFinished
 */
public class ParticleTileSkin implements TileSkin {
	private ParticleEffect effect;
	private boolean finished;

	public ParticleTileSkin(String particlePath) {
		// 资源里的效果只作模板，每个皮肤用自己的副本
		effect = new ParticleEffect(FileManage.get(particlePath,
				ParticleEffect.class));
		effect.start();
	}

	@Override
	public void act(float delta) {
		// Updating continues after completion; only the callback is guarded.
		effect.update(delta);
		if (!finished && effect.isComplete()) {
			finished = true;
			onAnimationFinished();
		}
	}

	@Override
	public void draw(Batch batch, float x, float y, float rotation,
			float parentAlpha, float scale) {
		effect.setPosition(x, y);
		effect.draw(batch);
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	/**
	 * 粒子效果播放完毕
	 */
	protected void onAnimationFinished() {
	}
}
