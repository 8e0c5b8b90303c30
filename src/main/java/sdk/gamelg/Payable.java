/*
 * Payment backend contract; pay reports each payId's outcome through PayResultsListening
 * callbacks.
 */
package sdk.gamelg;

public interface Payable {

	public interface PayResultsListening {
		public void payOk(int payId);
		public void payFail(int payId);
	}
	
	/**调用支付**/
	public void pay(final int payId, PayResultsListening l);
}
