/*
 * Repeating scene2d action that calls onTimer each time the accumulated time reaches duration. It
 * finishes when onTimer returns true.
 */
package psd.lg0311.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * 定时器：每过duration秒调用一次onTimer，onTimer返回true时结束
 */
public class TimerAction extends Action {
	private float duration;
	private float time;

	public TimerAction() {
		this(1);
	}

	public TimerAction(float duration) {
		this.duration = duration;
	}

	@Override
	public boolean act(float delta) {
		time += delta;
		if (time >= duration) {
			// Subtracting instead of zeroing keeps leftover time: with duration 1 and a 1.3-second
			// frame, 0.3 carries over. A frame spanning several periods still fires only once.
			time -= duration;
			return onTimer();
		}
		return false;
	}

	protected boolean onTimer() {
		return false;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public void restart() {
		time = 0;
	}
}
