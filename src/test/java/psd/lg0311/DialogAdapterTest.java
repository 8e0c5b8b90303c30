/*
 * Checks how a PsdAdapter page shows and closes DialogAdapter dialogs on a PsdStage. The page's
 * dialog list changes at once, while onDialogChange reports the open count after acting. A dialog
 * closes from its ok button, from a background tap when auto-close is on, or from the back key,
 * and a closed dialog leaves the stage after further acting.
 */
package psd.lg0311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import psd.Headless;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdStage;

public class DialogAdapterTest {
	@PsdAn("scenes/psdtest.json")
	static class Page extends PsdAdapter {
		/**
		 * Each onDialogChange call's open-dialog count, in order.
		 */
		List<Integer> changes = new ArrayList<Integer>();

		@Override
		protected void onDialogChange(int openDialogCount) {
			changes.add(openDialogCount);
		}
	}

	@PsdAn("scenes/psdtestdialog.json")
	static class Dialog extends DialogAdapter {
		boolean shown;

		@Override
		protected void doCreate(PsdGroup group) {
			// The button named ok in the dialog's scene; tapping it closes the dialog.
			setCloseButton("ok");
		}

		@Override
		protected void onShow() {
			shown = true;
		}
	}

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	/**
	 * Acts in 0.1 s steps until at least the given time has passed, so timed show and close steps
	 * get to run.
	 */
	static void act(PsdStage stage, float seconds) {
		for (float t = 0; t < seconds; t += 0.1f)
			stage.act(0.1f);
	}

	@Test
	public void openingAndClosingUpdatesThePageDialogList() {
		Page page = new Page();
		PsdStage stage = new PsdStage(page, Headless.viewport());
		Dialog dialog = new Dialog();
		page.showDialog(dialog);
		assertSame(dialog, page.getDialogs().first());
		// showDialog lists the dialog at once, but onDialogChange has not run yet.
		assertTrue(page.changes.isEmpty());

		// After half a second of acting, the page has reported one open dialog and onShow has run.
		act(stage, 0.5f);
		assertEquals(1, page.changes.size());
		assertEquals(1, (int) page.changes.get(0));
		assertTrue(dialog.shown);

		// (640, 285) is where the ok button lies. Tapping it empties the list and reports 0 at
		// once, but the dialog stays on the stage until a further half second of acting.
		Headless.tap(stage, 640, 285);
		assertEquals(0, page.getDialogs().size);
		assertEquals(0, (int) page.changes.get(1));
		act(stage, 0.5f);
		assertNull(dialog.getParent());
	}

	@Test
	public void backgroundClosesOnlyWhenAutoClose() {
		Page page = new Page();
		PsdStage stage = new PsdStage(page, Headless.viewport());
		Dialog dialog = new Dialog();
		dialog.setAutoClose(false);
		page.showDialog(dialog);
		act(stage, 0.5f);

		// (20, 20) lies outside the dialog, on its background.
		Headless.tap(stage, 20, 20);
		assertEquals(1, page.getDialogs().size);

		dialog.setAutoClose(true);
		Headless.tap(stage, 20, 20);
		assertEquals(0, page.getDialogs().size);
	}

	@Test
	public void aSecondDialogOfTheSameClassIsIgnoredAndBackClosesTheTop() {
		Page page = new Page();
		PsdStage stage = new PsdStage(page, Headless.viewport());
		Dialog first = new Dialog();
		assertSame(first, page.showDialog(first));
		// Showing a second dialog of the same class returns the one already open and adds nothing.
		assertSame(first, page.showDialog(new Dialog()));
		assertEquals(1, page.getDialogs().size);

		// Back closes the top dialog, here the only one.
		stage.keyDown(Input.Keys.BACK);
		assertEquals(0, page.getDialogs().size);
	}

	@Test
	public void aDialogClosedOnceOpensAndClosesAgain() {
		Page page = new Page();
		PsdStage stage = new PsdStage(page, Headless.viewport());
		Dialog dialog = new Dialog();
		// The same instance is opened and closed twice, so closing must leave it able to open
		// again.
		for (int open = 0; open < 2; open++) {
			page.showDialog(dialog);
			act(stage, 0.5f);
			Headless.tap(stage, 640, 285);
			assertEquals(0, page.getDialogs().size);
			act(stage, 0.5f);
			assertNull(dialog.getParent());
		}
	}
}
