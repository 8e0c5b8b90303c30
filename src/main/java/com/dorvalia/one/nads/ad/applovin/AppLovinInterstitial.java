/*
 * Loads and shows a full-screen AppLovin interstitial. loadAd asks the SDK's ad service for the
 * next ad in the zone whose id comes from adData, and the load listener stores the returned ad and
 * sets ready. show then builds a new dialog, attaches display, click and video listeners and
 * renders the stored ad, so a load must succeed before show has anything to render. Listener
 * events are passed on to adsListener, and hiding the ad clears ready.
 */
package com.dorvalia.one.nads.ad.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DLog;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.ad.InterstitialAdAdapter;

/**
 * 插屏广告Applovin实现类
 *
 */
public class AppLovinInterstitial extends InterstitialAdAdapter {

    AppLovinAd ad;

    @Override
    public void loadAd() {
        try {
            if (!ApplovinSDK.ApplovinSDKInitialized){
                ApplovinSDK.initAd();
            }
            // adData must be an AdBase; any other type throws a ClassCastException, which the
            // catch below only logs.
            adId = ((AdBase) adData).adId;
            AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext())
                    .getAdService().loadNextAdForZoneId(adId, createAdLoadListener());
            // Start is reported after the request is issued, and a fresh load listener is created
            // for each request.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AppLovinInterstitial_loadAd error", e);
        }
    }

    private AppLovinAdLoadListener createAdLoadListener(){
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // Kept for show, which renders this exact ad instead of requesting a new one.
                AppLovinInterstitial.this.ad = ad;
                ready = true;
                loading = false;

                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                ready = false;
                loading = false;

                String loadError = String.valueOf(errorCode);
                adsListener.onAdError(adData, loadError, null);

            }
        };
    }

    private AppLovinAdClickListener createAdClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                adsListener.onAdClicked(adData);
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                // Video start and end map to onAdView and onAdViewEnd.
                adsListener.onAdView(adData);
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad,
                                           double percentViewed,
                                           boolean isFullyWatched) {
                // Reported whether or not isFullyWatched is true; percentViewed is ignored.
                adsListener.onAdViewEnd(adData);
            }
        };
    }

    private AppLovinAdDisplayListener createAdDisplayListener(){
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Closing resets both flags before onAdClosed fires, so a listener that checks
                // isReady inside onAdClosed already sees false.
                ready = false;
                loading = false;

                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String showfrom) {
        try {
            ((AdBase) adData).page = showfrom;

            // A new dialog and new listeners are created for each show call, built on the
            // application context.
            AppLovinInterstitialAdDialog dialog =
                    AppLovinInterstitialAd.create(
                            AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()),
                            AppStart.mApp.getApplicationContext());

            dialog.setAdDisplayListener(createAdDisplayListener());

            // Set an ad click listener to be notified when the ad is clicked
            dialog.setAdClickListener(createAdClickListener());

            // Set a video playback listener to be notified of video playback events
            dialog.setAdVideoPlaybackListener(createVideoPlaybackListener());

            // ad stays set after the ad is hidden, because only ready is cleared, so this check
            // only guards against show before any successful load.
            if (ad != null) {
                dialog.showAndRender(ad);
            }
            else
            {
                DLog.d("applovin", "interstitial",showfrom,"show error currentAd is null !!!");
            }

        } catch (Exception e) {
            // Failures while showing are only logged, and no error reaches adsListener.
            DLog.e("AppLovinInterstitial_show error", e);
        }
    }

    @Override
    public String getName() {
        return "applovin";
    }
}
