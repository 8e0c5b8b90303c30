/*
 * Callback for an init result: success, or failure carrying an AdError.
 */
package com.zenratra.ads;

public interface AdInitResultListener {

	void onSuccess();
    void onFailure(AdError error);
}
