/*
 * Checks how PsdAdapter pages are built from PSD scene JSON and wired by annotations. The scene is
 * built once, on a PsdStage or by reflect; a field is injected by path and a method receives the
 * clicked actor. Actors are found by path, name or index, filter stops descending at accepted
 * actors, and key events the page leaves unhandled reach the focused actor.
 */
package psd.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import psd.Headless;
import psd.lg0311.PsdAdapter;
import psd.utils.Filter;

public class PsdGroupTest {
	@PsdAn("scenes/psdtest.json")
	static class TestPage extends PsdAdapter {
		/**
		 * Filled with the actor at this path when the scene is built.
		 */
		@PsdAn("menu/btn")
		Actor button;
		Actor clicked;
		int created;

		@Override
		protected void onCreate(PsdGroup group) {
			created++;
		}

		/**
		 * Bound by path to the button and called with the clicked actor.
		 */
		@PsdAn("/menu/btn")
		private final void onButton(Actor actor) {
			clicked = actor;
		}
	}

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void sceneIsBuiltFromJsonAndLookedUpByPath() {
		TestPage page = new TestPage();
		// Building the stage builds the scene, and onCreate runs once.
		new PsdStage(page, Headless.viewport());

		assertEquals(1, page.created);
		assertEquals(1280, page.getWidth(), 0);
		Group menu = page.findActor("menu");
		assertEquals(100, menu.getX(), 0);
		assertEquals(200, menu.getY(), 0);
		// Layer params come from the scene JSON; menu's move param has x 0.5.
		assertEquals(0.5, ((PsdGroup) menu).getParam("move").getJson().getDouble("x"), 0);

		Actor btn = page.findActor("menu/btn");
		assertTrue(btn instanceof PsdGroup);
		// A leading slash finds the same actor.
		assertSame(btn, page.findActor("/menu/btn"));
		// A bare name finds the nested icon, which is the button's first child.
		assertSame(((Group) btn).getChildren().first(), page.findActor("icon"));
		assertTrue(page.findActor("icon") instanceof PsdImage);
		// A path must start at a child of the page: btn sits under menu, so btn/icon finds
		// nothing, and neither does a path through a missing name.
		assertNull(page.findActor("btn/icon"));
		assertNull(page.findActor("menu/nothing/icon"));

		Actor first = page.findActor("menu/item");
		// Siblings that share a name are told apart by index; index 2 is past the last of them.
		Actor second = page.findActor("menu/item", 1);
		assertSame(menu.getChildren().get(0), first);
		assertSame(menu.getChildren().get(1), second);
		assertTrue(first.isVisible());
		assertFalse(second.isVisible());
		assertNull(page.findActor("menu/item", 2));
	}

	@Test
	public void boundMethodReceivesTheClickedActorAndFieldIsInjected() {
		TestPage page = new TestPage();
		PsdStage stage = new PsdStage(page, Headless.viewport());
		Actor btn = page.findActor("menu/btn");
		assertSame(btn, page.button);

		// (350, 325) lies on the button in the test scene.
		Headless.tap(stage, 350, 325);
		assertSame(btn, page.clicked);
	}

	@Test
	public void reflectingTwiceKeepsOneScene() {
		TestPage page = new TestPage();
		// The second reflect must not rebuild the scene: there is still one onCreate and two
		// children.
		PsdAdapter.reflect(page);
		PsdAdapter.reflect(page);
		assertEquals(1, page.created);
		assertEquals(2, page.getChildren().size);
	}

	@Test
	public void filterStopsAtAcceptedActors() {
		TestPage page = PsdAdapter.reflect(new TestPage());
		List<Actor> found = page.filter(new Filter<Actor>() {
			@Override
			public boolean accept(Actor actor) {
				return "btn".equals(actor.getName()) || "icon".equals(actor.getName()) || "item".equals(actor.getName());
			}
		});
		// Two items and btn are found, but icon is not, since its parent btn was accepted; btn
		// comes third in menu's child order.
		assertEquals(3, found.size());
		assertSame(page.findActor("menu/btn"), found.get(2));
	}

	@Test
	public void keysThePageLeavesReachTheActorWithKeyboardFocus() {
		TestPage page = new TestPage();
		PsdStage stage = new PsdStage(page, Headless.viewport());
		final StringBuilder typed = new StringBuilder();
		Actor btn = page.findActor("menu/btn");
		btn.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				typed.append("down ");
				return true;
			}

			@Override
			public boolean keyTyped(InputEvent event, char character) {
				typed.append(character).append(' ');
				return true;
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				typed.append("up");
				return true;
			}
		});
		// With focus on the button, each key call returns true because the listener handled it,
		// and its log must read down, a, up in that order.
		stage.setKeyboardFocus(btn);
		assertTrue(stage.keyDown(Input.Keys.A));
		assertTrue(stage.keyTyped('a'));
		assertTrue(stage.keyUp(Input.Keys.A));
		assertEquals("down a up", typed.toString());
	}
}
