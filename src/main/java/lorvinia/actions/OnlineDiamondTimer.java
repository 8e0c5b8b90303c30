/*
 * A TimerAction of duration 1 whose onTimer first passes 1 to OnlineDiamond.act, then returns the
 * listener's own boolean to TimerAction unchanged.
 */
package lorvinia.actions;

import psd.lg0311.actions.TimerAction;

import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.records.OnlineDiamond;

public class OnlineDiamondTimer extends TimerAction{

	OnlineDiamondTimerListener onlineDiamondTimerListener;
	public OnlineDiamondTimer(OnlineDiamondTimerListener onlineDiamondTimerListener){
		super(1);
		this.onlineDiamondTimerListener = onlineDiamondTimerListener;
	}
	
	@Override
	protected boolean onTimer() {
		OnlineDiamond.act(1);
		return onlineDiamondTimerListener.onTimer();
	}
}
