/*
 * Callback for a load result: success, or an error carrying an AdError.
 */
package com.zenratra.ads;

public interface AdLoadListener {

	void loadSuccess();
	void loadError(AdError error);
}
