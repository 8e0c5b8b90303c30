/*
 * Draws one static texture region as a tile skin, held in a Sprite so flip state can be read back;
 * act does nothing and the size is the region's pixel size.
 */
package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;

import psd.loaders.FileManage;

public class TextureTileSkin implements TileSkin {
	private Sprite region;

	public TextureTileSkin(TextureRegion region) {
		this.region = new Sprite(region);
	}

	public TextureTileSkin(String texture) {
		this(new TextureRegion(FileManage.get(texture, Texture.class)));
	}

	public TextureTileSkin(TiledMapTile tiledMapTile) {
		this(tiledMapTile.getTextureRegion());
	}

	public void setTexture(String texture) {
		// Flip state is read before the sprite is replaced and reapplied to the new unflipped one,
		// so swapping textures keeps orientation.
		boolean flipX = region.isFlipX();
		boolean flipY = region.isFlipY();
		this.region = new Sprite(new TextureRegion(FileManage.get(texture,
				Texture.class)));
		region.flip(flipX, flipY);
	}

	public final void setFlip(boolean flipX, boolean flipY) {
		// TextureRegion.flip toggles, so setFlip(true, false) twice restores the original.
		region.flip(flipX, flipY);
	}

	@Override
	public void act(float delta) {
	}

	private boolean drawAlpha;

	@Override
	public void draw(Batch batch, float x, float y, float rotation,
			float parentAlpha, float scale) {
		if (drawAlpha) {
			batch.setColor(1, 1, 1, parentAlpha);
		} else {
			batch.setColor(1, 1, 1, 1);
		}
		// Positions are rounded to whole pixels; the scale argument is not used.
		float round_x = MathUtils.round(x);
		float round_y = MathUtils.round(y);
		if (rotation == 0) {
			batch.draw(region, round_x, round_y);
		} else {
			// Rotates about the centre; the origin uses integer division, so a 33-pixel width
			// gives 16.
			batch.draw(region, round_x, round_y, region.getRegionWidth() / 2,
					region.getRegionHeight() / 2, region.getRegionWidth(),
					region.getRegionHeight(), 1, 1, rotation);
		}
		// Either path leaves the batch colour opaque white.
		if (drawAlpha) {
			batch.setColor(1, 1, 1, 1);
		}
	}

	@Override
	public float getWidth() {
		return region.getRegionWidth();
	}

	@Override
	public float getHeight() {
		return region.getRegionHeight();
	}

	public final TextureTileSkin setDrawAlpha(boolean drawAlpha) {
		this.drawAlpha = drawAlpha;
		return this;
	}
}
