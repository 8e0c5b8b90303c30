/*
 * Checks TimerAction's timing. onTimer fires each time the elapsed time reaches the duration, and
 * the excess carries into the next period. act returns true once onTimer does, and restart and
 * setDuration change the timing.
 */
package psd.lg0311.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimerActionTest {
	static class Counter extends TimerAction {
		int count;
		int stopAt;

		Counter(float duration, int stopAt) {
			super(duration);
			this.stopAt = stopAt;
		}

		@Override
		protected boolean onTimer() {
			// Returns true on the stopAt-th fire; with stopAt 0 it never does.
			return ++count == stopAt;
		}
	}

	@Test
	public void firesEveryDurationKeepingTheRemainderUntilOnTimerEndsIt() {
		Counter timer = new Counter(1, 3);
		// Elapsed time goes 0.6, 1.2 (fire, 0.2 left), 0.8, 1.4 (fire, 0.4 left), giving two
		// fires; the fifth act reaches 1.0 and fires the third, which ends it.
		for (int i = 0; i < 4; i++)
			assertFalse(timer.act(0.6f));
		assertEquals(2, timer.count);
		assertTrue(timer.act(0.6f));
		assertEquals(3, timer.count);
	}

	@Test
	public void restartForgetsTheElapsedTime() {
		Counter timer = new Counter(1, 0);
		timer.act(0.9f);
		timer.restart();
		// Two acts of 0.9 would add up to a fire, so no fire shows that restart cleared the first
		// 0.9 s.
		timer.act(0.9f);
		assertEquals(0, timer.count);
		timer.setDuration(0.5f);
		timer.act(0.1f);
		// The 0.9 + 0.1 s is twice the new 0.5 s duration, yet only one fire happens in that act.
		assertEquals(1, timer.count);
	}
}
