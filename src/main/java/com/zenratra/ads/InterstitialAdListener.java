/*
 * Callback set for interstitial ads, adding a skip event to the AdListener callbacks.
 */
package com.zenratra.ads;

public interface InterstitialAdListener extends AdListener {

    void onAdSkip();
}
