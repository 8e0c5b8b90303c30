/*
 * Base timer whose onTimer runs an optional listener, skipped while it is null, and always returns
 * true to TimerAction.
 */
package lorvinia.actions;

import psd.lg0311.actions.TimerAction;

public class TimerCounter extends TimerAction
{
	Runnable listener;
	
	public TimerCounter() {
		super();
	}
	
	public TimerCounter(float duration) {
		super(duration);
	}
	
	public void setListener(Runnable listener) {
		this.listener = listener;
	}
	
	@Override
	protected boolean onTimer() {
		if(listener!=null)
		{
			listener.run();
		}
		return true;
	}
}
