/*
 * Checks UserData's level, item and cloud records. Stars mark a level as open (0 or more) or
 * locked (−1), and item upgrades raise both the item level and the config value. Each change
 * persists, so clearing the in-memory maps and loading brings it back.
 */
package lorvinia.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import psd.Headless;

import lorvinia.configs.Config;

public class UserDataTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void theFirstLevelIsOpenAndOthersLockedUntilStarsAreSet() {
		UserData.load();
		// Only the first level is open by default: 1_1 has 0 stars, while 1_2 reports −1.
		UserData.updateLevel("1_1");
		UserData.updateLevel("1_2");
		assertEquals(0, UserData.getStar("1_1"));
		assertEquals(-1, UserData.getStar("1_2"));
		assertEquals("1_1", UserData.getCurrentLevel());

		// A star of 0 opens 1_2; updateLevel then makes it the furthest level, in chapter 1.
		UserData.setStar("1_2", 0);
		UserData.setStar("1_1", 3);
		UserData.updateLevel("1_2");
		assertEquals(0, UserData.getStar("1_2"));
		assertEquals("1_2", UserData.getMaxLevel());
		assertEquals(1, (int) UserData.getMaxChapter());

		// Clearing the map before load shows the stars came from storage, not from memory.
		UserData.levels.clear();
		UserData.load();
		assertEquals(3, UserData.getStar("1_1"));
		assertEquals(0, UserData.getStar("1_2"));
	}

	@Test
	public void itemLevelsStartAtZeroAndUpgradeOneStepAtATime() {
		UserData.load();
		for (Config.Item item : Config.items)
			assertEquals(0, UserData.getItemLevel(item));
		assertEquals(5, Config.LIFE.getVal());
		// Two upgrades take LIFE from item level 0 to 2 and its value from 5 to 7; getItemLevel
		// gives the same answer by item or by its name "life".
		UserData.upgradeLevel(Config.LIFE);
		UserData.upgradeLevel(Config.LIFE);
		assertEquals(2, UserData.getItemLevel("life"));
		assertEquals(7, Config.LIFE.getVal());
	}

	@Test
	public void cloudsPlayOncePerChapter() {
		UserData.load();
		assertFalse(UserData.isPlayedCloud("2_1"));
		UserData.playCloud("2_1");
		// The same check for clouds: the played mark must come back from storage.
		UserData.cloulds.clear();
		UserData.load();
		assertTrue(UserData.isPlayedCloud("2_1"));
	}
}
