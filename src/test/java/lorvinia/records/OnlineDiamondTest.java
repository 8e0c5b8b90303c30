/*
 * Walks OnlineDiamond's daily online-reward schedule. Each received reward moves to the next one,
 * with diamonds rising from 1 to 5 and countdowns of 180, 300, 600 and 1200 s. After the fifth
 * reward none is left until the stored day changes, and a running countdown is restored by init.
 */
package lorvinia.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import psd.Headless;
import psd.utils.Storage;

public class OnlineDiamondTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void rewardsFollowTheDailyScheduleRestartOnANewDayAndKeepTheirCountdown() {
		assertEquals(1, OnlineDiamond.updateStatus().diamond);
		// The first reward's countdown ends within 0.1 s of acting.
		assertFalse(OnlineDiamond.isTimeUp());
		OnlineDiamond.act(0.1f);
		assertTrue(OnlineDiamond.isTimeUp());

		int[] seconds = { 180, 300, 600, 1200 };
		for (int i = 0; i < seconds.length; i++) {
			OnlineDiamond.saveReceiveReward();
			OnlineDiamond.Reward reward = OnlineDiamond.updateStatus();
			assertEquals(i + 2, reward.diamond);
			assertEquals(seconds[i], OnlineDiamond.getTimeInt());
			// Half a second short of the countdown the reward is not due; one more second passes
			// it.
			OnlineDiamond.act(seconds[i] - 0.5f);
			assertFalse(OnlineDiamond.isTimeUp());
			OnlineDiamond.act(1);
			assertTrue(OnlineDiamond.isTimeUp());
		}
		OnlineDiamond.saveReceiveReward();
		assertNull(OnlineDiamond.updateStatus());
		assertFalse(OnlineDiamond.isTimeUp());

		// Stores a different day stamp so updateStatus restarts the schedule at the first reward.
		Storage.save(OnlineDiamond.ONLINE_DIAMOND_TIME, "00/01/01");
		assertEquals(1, OnlineDiamond.updateStatus().diamond);

		OnlineDiamond.saveReceiveReward();
		OnlineDiamond.updateStatus();
		// 180 − 80.5 leaves 99.5 s; after init getTimeInt truncates this to 99, and getTimeString
		// shows 99 s as 01:39.
		OnlineDiamond.act(80.5f);
		OnlineDiamond.init();
		assertEquals(99, OnlineDiamond.getTimeInt());
		assertEquals("01:39", OnlineDiamond.getTimeString());
	}
}
