/*
 * Follows start-up with a new GameDriver. The loading page's bar is narrower at first and has
 * reached its picture's full width by the time the title page shows, and the current level starts
 * as 1_1. image2 leads to the chapter map, BACK goes back to the title, and a second BACK calls
 * exit on the mocked platform.
 */
package lorvinia.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;

import org.junit.Test;

import psd.reflect.PsdImage;

import lorvinia.records.UserData;

public class MenuPagesTest {

	@Test
	public void theGameLoadsWithItsBarThenTheTitleLeadsToTheMapAndBackExits() {
		GameDriver driver = new GameDriver();
		MenuLoadingPage loading = driver.until(MenuLoadingPage.class);
		PsdImage bar = loading.findActor("/noad/image4");
		float first = bar.getWidth();

		MenuTapToStartPage title = driver.until(MenuTapToStartPage.class);
		assertTrue(first < bar.getWidth());
		assertEquals(bar.getPsdPic().width, bar.getWidth(), 0);
		assertEquals("1_1", UserData.getCurrentLevel());

		driver.tap(title.findActor("image2"));
		MenuChapterPage map = driver.until(MenuChapterPage.class);
		driver.key(Input.Keys.BACK);
		title = driver.until(MenuTapToStartPage.class);
		driver.key(Input.Keys.BACK);
		verify(driver.platform).exit();
	}
}
