/*
 * Singleton interstitial adapter named "fineadboost" that drives the shared adboost
 * InterstitialAd. The first loadAd attaches a listener to that instance. Its callbacks keep the
 * inherited ready and loading flags in step and forward show, close, error, load and click events
 * to adsListener, tagged with this adapter's adData. Both isReady variants trigger that first load
 * if it has not happened yet, then report the current flag.
 */
package com.dorvalia.one.nads.ad.self;

import com.zenratra.utils.DLog;
import com.dorvalia.one.adboost.InterstitialAd;
import com.dorvalia.one.adboost.listener.AdListener;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.ad.InterstitialAdAdapter;
import com.dorvalia.one.nads.model.AdsData;

public class SelfInterstitial extends InterstitialAdAdapter {
    private static SelfInterstitial instance;
    private InterstitialAd interstitialAd;

    private SelfInterstitial() {
        adData = new AdsData(getName(), "interstitial");
        ((AdBase) adData).adId = getName();
    }

    public static SelfInterstitial getInstance() {
        if (instance == null) {
            instance = new SelfInterstitial();
        }
        return instance;
    }


    @Override
    public void loadAd() {
        if (interstitialAd == null) {
            adsListener.onAdInit(adData);
            // Uses the shared object from InterstitialAd.getInstance() rather than creating a new
            // one.
            interstitialAd = InterstitialAd.getInstance();
            interstitialAd.setAdListener(createAdListener());
        }
        if (DLog.isDebug()) {
            DLog.d("SelfInterstitial - loadAd()");
        }
        // onAdStartLoad is reported before the load request is issued.
        adsListener.onAdStartLoad(adData);
        interstitialAd.loadAd();
    }


    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdShow() {
                // Once the ad is shown, readiness stays cleared until the next onAdLoaded.
                ready = false;
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClosed() {
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdError(String error) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, error, null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public void show(String where) {
        // Exceptions from either the load or the show call are only logged.
        try {
            if (interstitialAd != null) {
                ((AdBase) adData).page = where;
                interstitialAd.loadAd();
                interstitialAd.show(where);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public boolean isReady() {
        if (interstitialAd == null) {
            loadAd();
        }
        return ready;
    }

    /**
     * The placement is ignored, so this behaves exactly like isReady().
     */
    @Override
    public boolean isReady(String where) {
        if (interstitialAd == null) {
            loadAd();
        }
        return ready;
    }


    @Override
    public String getName() {
        return "fineadboost";
    }

}
