/*
 * Solid-colour actor drawn by stretching a shared 1x1 white texture tinted with the actor's
 * colour. In fill-screen mode it covers the whole visible world and catches every touch while
 * visible.
 */
package psd.lg0311.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * 纯色矩形，fillScreen时铺满整个屏幕
 */
public class ColorWidget extends Actor {
	/**
	 * Created on the first draw and shared by every instance.
	 */
	private static Texture white;
	private final boolean fillScreen;
	private final Vector2 min = new Vector2(), max = new Vector2();

	public ColorWidget(Color color, boolean fillScreen) {
		this.fillScreen = fillScreen;
		setColor(color);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (white == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			white = new Texture(pixmap);
			pixmap.dispose();
		}
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Fill-screen drawing needs both the stage and a parent for the coordinate conversion.
		// Without either, it draws within its own bounds.
		if (fillScreen && getStage() != null && getParent() != null) {
			Stage stage = getStage();
			float w = stage.getViewport().getWorldWidth(), h = stage.getViewport().getWorldHeight();
			float x = stage.getCamera().position.x, y = stage.getCamera().position.y;
			// The visible world is centred on the camera. A 1280x720 world with the camera at
			// (640, 360) spans (0, 0) to (1280, 720) in stage space, and these corners are
			// converted into the parent's space.
			getParent().stageToLocalCoordinates(min.set(x - w / 2, y - h / 2));
			getParent().stageToLocalCoordinates(max.set(x + w / 2, y + h / 2));
			batch.draw(white, min.x, min.y, max.x - min.x, max.y - min.y);
		} else {
			batch.draw(white, getX(), getY(), getWidth(), getHeight());
		}
		// Resets the batch tint so later draws are not coloured.
		batch.setColor(Color.WHITE);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// In fill-screen mode the point is ignored. Any touch hits this actor while it is visible
		// and touchable, which blocks the actors beneath it.
		if (!fillScreen)
			return super.hit(x, y, touchable);
		if (touchable && getTouchable() != Touchable.enabled)
			return null;
		return isVisible() ? this : null;
	}
}
