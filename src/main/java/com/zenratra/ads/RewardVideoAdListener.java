/*
 * Callback set for reward-video ads, adding reward-granted and reward-failed events to AdListener.
 */
package com.zenratra.ads;

public interface RewardVideoAdListener extends AdListener {

    void onAdAwardSuccess();

    void onAdAwardFailed(AdError adError);
}
