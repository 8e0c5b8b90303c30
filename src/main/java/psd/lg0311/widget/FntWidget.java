/*
 * Bitmap-font text actor. On each draw it scales the font so one line is as tall as the actor,
 * lays out the text within the actor width using the chosen alignment, and then restores the
 * font's previous scale.
 */
package psd.lg0311.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import psd.loaders.FileManage;

/**
 * 位图字体文字（页面贴图由线性过滤的Texture加载器加载），字高按图层高度缩放，竖直居中
 */
public class FntWidget extends Actor {
	private final BitmapFont font;
	private final GlyphLayout layout = new GlyphLayout();
	private String text = "";
	private int align = Align.left;

	public static String getId() {
		return "fnt";
	}

	public FntWidget(String fntPath) {
		// The font comes from the shared asset manager, so widgets with the same path share one
		// BitmapFont. That sharing is why draw restores the scale.
		font = FileManage.get(fntPath, BitmapFont.class);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public void setText(int number) {
		setText(String.valueOf(number));
	}

	public String getText() {
		return text;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		BitmapFont.BitmapFontData data = font.getData();
		float scaleX = data.scaleX, scaleY = data.scaleY;
		// lineHeight / scaleY is the unscaled line height. A 40-pixel line in a 20-pixel-tall
		// actor gives scale 0.5, which is then multiplied by the actor's y scale.
		data.setScale(getHeight() / (data.lineHeight / scaleY) * getScaleY());
		font.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		layout.setText(font, text, font.getColor(), getWidth(), align, false);
		// font.draw takes the top of the text, so placing it (height + layout.height) / 2 above y
		// centres the glyphs vertically.
		font.draw(batch, layout, getX(), getY() + (getHeight() + layout.height) / 2);
		data.setScale(scaleX, scaleY);
	}
}
