/*
 * Display callbacks that AdActivity reports to; failures carry an AdError.
 */
package com.zenratra.ads;

public interface AdListener {

	void onAdShowSuccess();
	void onAdShowFailed(AdError error);
	void onAdClicked();
	void onAdColsed();
	void onAdShowEnd();
}
