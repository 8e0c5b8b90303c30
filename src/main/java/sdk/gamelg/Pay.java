/*
 * Forwards payment requests to the Payable set by onCreate, which must run first, and sends later
 * payOK or payFail results to the listener stored for each payId.
 */
package sdk.gamelg;

import java.util.HashMap;

public class Pay {
	public static boolean debug = false;
	private static Payable mPayable;
	private static HashMap<Integer, Payable.PayResultsListening> payListeningMap = new HashMap<Integer, Payable.PayResultsListening>();

	public static void onCreate(Payable mPayable, boolean debug) {
		Pay.mPayable = mPayable;
		Pay.debug = debug;
	}

	public static void pay(int payId, Payable.PayResultsListening l) {
		mPayable.pay(payId, l);
		// Only the first listener per payId is kept, so results for that id keep going to it even
		// after a newer pay call.
		if (!payListeningMap.containsKey(payId)) {
			payListeningMap.put(payId, l);
		}
		if (debug) {
			l.payOk(payId);
		}
	}

	public static void payOK(int payId) {
		Payable.PayResultsListening l = payListeningMap.get(payId);
		if (l != null)
			l.payOk(payId);
	}

	public static void payFail(int payId) {
		Payable.PayResultsListening l = payListeningMap.get(payId);
		if (l != null)
			l.payFail(payId);
	}
}
