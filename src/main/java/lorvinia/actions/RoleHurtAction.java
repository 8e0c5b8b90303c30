/*
 * Like ColorHitAction, but onTimer returns true; a null runnable makes onTimer throw.
 */
package lorvinia.actions;

/**
 * 这个Action就是一个Timer，时间到了执行你一个runable
 */
public class RoleHurtAction extends TimerCounter {
	Runnable runnable;
	public RoleHurtAction(float duration, Runnable runnable) {
		super(duration);
		this.runnable = runnable;
	}
	
	@Override
	protected boolean onTimer() {
		runnable.run();
		return true;
	}
}
