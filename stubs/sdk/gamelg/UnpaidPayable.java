package sdk.gamelg;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the app store's billing: there is no store here, so every payment answers unpaid
 * (Pay.payFail) on the next frame, as a store would answer later. Used by both launchers.
 */
public class UnpaidPayable implements Payable {

	@Override
	public void pay(final int payId, PayResultsListening l) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Pay.payFail(payId);
			}
		});
	}
}
