/*
 * Checks that GameData's daily free-video counters survive a reload on the same day and are zeroed
 * by updateNewDay once the stored day differs, while the diamond click count is kept.
 */
package lorvinia.records;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;

import org.junit.BeforeClass;
import org.junit.Test;

import psd.Headless;

public class GameDataTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void freeVideoCountsAreKeptForTheDayAndResetTheNextDay() {
		GameData.load();
		GameData.updateNewDay();
		GameData.addGoldCount();
		GameData.addGoldCount();
		GameData.addDiamondCount();
		// Reloading and calling updateNewDay again on the same day must keep 2 gold and 1 diamond.
		GameData.load();
		GameData.updateNewDay();
		assertEquals(2, GameData.getGoldCount());
		assertEquals(1, GameData.getDiamondCount());

		// Writes the stored record directly, under the class's full name, with an earlier day so
		// the next updateNewDay sees a day change.
		Gdx.app.getPreferences(Headless.PREFERENCES).putString(GameData.class.getName(),
				"{\"goldCount\":3,\"diamondClick\":2,\"diamondCount\":3,\"day\":\"2000-01-01\"}").flush();
		GameData.load();
		assertEquals(3, GameData.getGoldCount());
		// The 3 gold is loaded as stored; only updateNewDay zeroes the counts, and diamondClick
		// stays 2.
		GameData.updateNewDay();
		assertEquals(0, GameData.getGoldCount());
		assertEquals(0, GameData.getDiamondCount());
		assertEquals(2, GameData.getDiamondClick());
	}
}
