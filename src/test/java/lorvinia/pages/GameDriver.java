package lorvinia.pages;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorvalia.one.TaskActiveListener;
import com.lg0311.game.MyGdxGame;

import java.lang.reflect.Field;
import java.util.List;

import psd.Headless;
import psd.lg0311.PsdApplicationAdapter;
import psd.reflect.PsdGroup;
import psd.reflect.PsdStage;
import psd.utils.Filter;

import sdk.gamelg.GameUsable;
import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.UnpaidPayable;

/**
 * Test helper: runs the real MyGdxGame headless, the way the launchers start it, with a platform whose
 * rewarded videos complete at once and whose offer wall credits 100 gold; taps go through the stage's
 * hit testing.
 */
public final class GameDriver {
	/**
	 * The game is built here but create() is only called in the constructor, after the platform is
	 * in place.
	 */
	public final MyGdxGame game = new MyGdxGame();
	public final GameUsable platform = mock(GameUsable.class);

	public GameDriver() {
		// Started first so that Gdx.app exists before the game is created; frame() casts it to
		// HeadlessApplication.
		Headless.start();
		when(platform.iscanPlayVideo()).thenReturn(true);
		when(platform.ishasOffer()).thenReturn(true);
		doAnswer(invocation -> {
			((GameUse.VideoListener) invocation.getArgument(0)).onreward();
			return null;
		}).when(platform).playVideo(any());
		doAnswer(invocation -> {
			((TaskActiveListener) invocation.getArgument(0)).onReward(null, 100);
			return null;
		}).when(platform).showOffer(any());
		// Registered before game.create(), so the game sees the stubbed video and offer answers
		// from its first frame.
		GameUse.onCreate(platform);
		// Uses UnpaidPayable, so purchases are set up without any payment.
		Pay.onCreate(new UnpaidPayable(), false);
		game.create();
	}

	/**
	 * Renders frames until the current page is of the given class (at most 20 s of game time).
	 */
	@SuppressWarnings("unchecked")
	public <T> T until(Class<T> pageClass) {
		// The page is checked after each frame, so the method returns on the first frame that
		// leaves such a page on top.
		for (int frame = 0; frame < 1200; frame++) {
			frame(1);
			if (pageClass.isInstance(page()))
				return (T) page();
		}
		throw new AssertionError("no " + pageClass.getSimpleName() + " but " + page());
	}

	public void frame(int count) {
		for (int i = 0; i < count; i++) {
			((HeadlessApplication) Gdx.app).executeRunnables();
			game.render();
		}
	}

	public Object page() {
		return stage().getReflectObject();
	}

	public PsdStage stage() {
		// The top stage on the group's stack is the current page.
		return (PsdStage) PsdApplicationAdapter.getStageGroup().getStages().peek();
	}

	/**
	 * A tap at the centre of the actor, then one frame.
	 */
	public void tap(Actor actor) {
		Stage stage = actor.getStage();
		// The actor's centre is taken to stage coordinates, then to screen coordinates, because
		// the stage group takes screen positions.
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage.stageToScreenCoordinates(point);
		// Pointer 0, button 0.
		PsdApplicationAdapter.getStageGroup().touchDown((int) point.x, (int) point.y, 0, 0);
		PsdApplicationAdapter.getStageGroup().touchUp((int) point.x, (int) point.y, 0, 0);
		frame(1);
	}

	/**
	 * A press at the centre of a volume knob, dragged 100 px left in ten steps, then released; no frame.
	 * The knob must stay where the pointer left it; returns its place on the track as the volume it stands for.
	 */
	public float dragKnob(Actor knob, Actor track) {
		float start = knob.getX();
		Vector2 point = knob.localToStageCoordinates(new Vector2(knob.getWidth() / 2, knob.getHeight() / 2));
		knob.getStage().stageToScreenCoordinates(point);
		PsdApplicationAdapter.getStageGroup().touchDown((int) point.x, (int) point.y, 0, 0);
		// Integer steps of 10 px: offsets 10, 20, …, 100, ending exactly where touchUp is sent.
		for (int step = 1; step <= 10; step++)
			PsdApplicationAdapter.getStageGroup().touchDragged((int) point.x - 100 * step / 10, (int) point.y, 0);
		PsdApplicationAdapter.getStageGroup().touchUp((int) point.x - 100, (int) point.y, 0, 0);
		assertEquals(start - 100, knob.getX(), 15); // the pointer's way, less the gesture's tap slop
		// The track's range is widened by 4 px on each side. For example, track x 200, width 300,
		// knob width 40 gives min 196 and max 464, so a knob at 330 stands for (330-196)/268 =
		// 0.5.
		float min = track.getX() - 4, max = track.getX() + track.getWidth() - knob.getWidth() + 4;
		return (knob.getX() - min) / (max - min);
	}

	public void key(int keycode) {
		PsdApplicationAdapter.getStageGroup().keyDown(keycode);
		frame(1);
	}

	public void keyUp(int keycode) {
		PsdApplicationAdapter.getStageGroup().keyUp(keycode);
		frame(1);
	}

	/**
	 * The actors of the given class under the group, in drawing order.
	 */
	public static <T extends Actor> List<T> find(PsdGroup group, final Class<T> type) {
		@SuppressWarnings("unchecked")
		List<T> found = (List<T>) (List<?>) group.filter(new Filter<Actor>() {
			@Override
			public boolean accept(Actor actor) {
				return type.isInstance(actor);
			}
		});
		return found;
	}

	/**
	 * A private field of the game's own classes, for what the game keeps to itself.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, Class<?> type, String name) {
		try {
			// getDeclaredField sees only fields declared by type itself, not inherited ones, so
			// type must be the declaring class, as with MapLayerWidget for "tiles".
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure fails the test instead of returning null.
			throw new AssertionError(e);
		}
	}
}
