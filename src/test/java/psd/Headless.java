/*
 * Sets up, once per JVM, the libGDX headless runtime that every test here starts from: a headless
 * application with its own preferences folder, mocked GL20 and Graphics, and cleared preferences.
 * It also offers helpers for a matching viewport and for taps in stage coordinates.
 */
package psd;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import org.mockito.Answers;

import java.nio.IntBuffer;

/**
 * Test helper: libGDX's headless backend with a GL20 whose shader and program status queries answer
 * success (the headless backend leaves Gdx.gl null), a 1280x720 screen, and preferences kept apart
 * from the game's own.
 */
public final class Headless {
	/**
	 * The tests read stored records back from the preferences of this name.
	 */
	public static final String PREFERENCES = "psd.storage";

	public static void start() {
		// The first start sets Gdx.app, so later calls from other test classes return here, and
		// preferences are cleared only once per JVM.
		if (Gdx.app != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		config.preferencesDirectory = ".prefs/superbros-test/";
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		// Answers by method name: the creation calls return 1, so handles are non-zero, and any
		// call not listed gets Mockito's defaults (0, false or null).
		GL20 gl = mock(GL20.class, invocation -> {
			switch (invocation.getMethod().getName()) {
			case "glCreateShader":
			case "glCreateProgram":
			case "glGenTexture":
			case "glGenBuffer":
				return 1;
			case "glGetShaderiv":
			case "glGetProgramiv":
				// Argument 1 is the queried parameter; only compile and link status get 1 written
				// into slot 0 of the buffer, which is where the status check reads.
				int status = invocation.getArgument(1);
				if (status == GL20.GL_COMPILE_STATUS || status == GL20.GL_LINK_STATUS)
					((IntBuffer) invocation.getArgument(2)).put(0, 1);
				return null;
			default:
				return Answers.RETURNS_DEFAULTS.answer(invocation);
			}
		});
		// Both fields point to one mock, so code using either one reaches the same recorded calls,
		// as DebugUtilsTest verifies on Gdx.gl20.
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(1280);
		when(graphics.getHeight()).thenReturn(720);
		when(graphics.getBackBufferWidth()).thenReturn(1280);
		when(graphics.getBackBufferHeight()).thenReturn(720);
		// A fixed 1/60 s frame time for code that reads it instead of taking a delta.
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		Gdx.graphics = graphics;
		// Each run starts without records left by an earlier run.
		Gdx.app.getPreferences(PREFERENCES).clear();
	}

	public static Viewport viewport() {
		Viewport viewport = new ExtendViewport(1280, 720);
		// Updating with the same size and centring the camera puts stage (0, 0) at the bottom-left
		// of the 1280x720 screen.
		viewport.update(1280, 720, true);
		return viewport;
	}

	/**
	 * A tap at the given stage coordinates (y up).
	 */
	public static void tap(Stage stage, float x, float y) {
		// Screen y grows downward from the top; with the 720-high viewport, a tap at y = 285
		// becomes screen y 435. Pointer and button are both 0.
		int screenY = (int) (stage.getViewport().getScreenHeight() - y);
		stage.touchDown((int) x, screenY, 0, 0);
		stage.touchUp((int) x, screenY, 0, 0);
	}
}
