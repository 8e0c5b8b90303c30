/*
 * Loads and shows an AppLovin rewarded video. loadAd creates an incentivized interstitial for the
 * zone id taken from adData and preloads it; the load listener stores the ad and reports success
 * or failure. show passes that stored ad to the SDK with four freshly built listeners. Display and
 * hide events drive onAdShow, onAdView, onAdViewEnd and onAdClosed, and only a verified reward
 * calls onRewarded. Readiness is read from the SDK object rather than from the ready flag.
 */
package com.dorvalia.one.nads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.ad.VideoAdAdapter;

import java.util.Map;

/**
 * 视频广告Applovin实现类
 *
 */
public final class AppLovinVideo extends VideoAdAdapter {

    /**
     * Recreated on every load, and isReady depends on it, so isReady is false before the first
     * load.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    AppLovinAd ad;

    @Override
    public void loadAd() {
        try {
            adId = ((AdBase) adData).adId;
            if (!ApplovinSDK.ApplovinSDKInitialized){
                ApplovinSDK.initAd();
            }
            // Each load replaces the reference to the previous incentivized instance with a new
            // one for the current zone id.
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()));
            incentivizedInterstitial.preload(createAdLoadListener());

            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AppLovinVideo_loadAd error", e);
        }

    }


    private AppLovinAdLoadListener createAdLoadListener(){
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Stored for show; the ready flag set here does not feed isReady in this class.
                ad = appLovinAd;
                loading = false;
                ready = true;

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

    private AppLovinAdDisplayListener createAdDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // On display, onAdShow and onAdView are both sent, because the playback listener
                // in this class only logs.
                adsListener.onAdShow(adData);

                adsListener.onAdView(adData);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                ready = false;
                loading = false;

                // On hide, view-end is sent before closed, so receivers see the view finish before
                // the close.
                adsListener.onAdViewEnd(adData);

                adsListener.onAdClosed(adData);
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                // Debug logging only; playback events do not reach adsListener.
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createVideoPlaybackListener", getName()
                            , "video", ((AdBase) adData).page,
                            "videoPlaybackBegan called!");
                }
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad,
                                           double percentViewed,
                                           boolean isFullyWatched) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createVideoPlaybackListener", getName()
                            , "video", ((AdBase) adData).page,
                            "videoPlaybackEnded called!");
                }
            }
        };
    }

    private AppLovinAdRewardListener createRewardListener() {
        return new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd ad, Map map) {
                // onRewarded fires only on server-verified rewards; over-quota, rejected,
                // failed-validation and declined outcomes are only logged in debug builds.
                adsListener.onRewarded(adData);
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener", getName()
                            , "video", ((AdBase) adData).page,
                            "userRewardVerified called!");
                }
            }

            @Override
            public void userOverQuota(AppLovinAd ad, Map map) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener",getName()
                            , "video", ((AdBase) adData).page,
                            "userOverQuota called!");
                }
            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map map) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener", getName()
                            , "video", ((AdBase) adData).page,
                            "userRewardRejected called!");
                }
            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener",getName()
                            , "video", ((AdBase) adData).page,
                            "validationRequestFailed called!");
                }
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd ad) {
                if (DLog.isDebug()) {
                    DLog.d("AppLovinVideo", "createRewardListener", getName()
                            , "video", ((AdBase) adData).page,
                            "userDeclinedToViewAd called!");
                }
            }
        };
    }

    @Override
    public void show(String showfrom) {
        // This guard asks the SDK object whether an ad can be displayed, so it returns early
        // before any load, when the instance is still null.
        if (!isReady()) {
            return;
        }
        try {
            ((AdBase) adData).page = showfrom;
            if (ad != null) {
                // The current activity from BaseAgent hosts the video, and each show gets its own
                // set of four listeners.
                incentivizedInterstitial.show(ad, BaseAgent.currentActivity,
                        createRewardListener(), createVideoPlaybackListener(), createAdDisplayListener(),
                        createAdClickListener());
            }
            else
            {
                DLog.d("applovin", "video", showfrom,"show error currentAd is null !!!");
            }

        } catch (Exception e) {
            DLog.e("AppLovinVideo_show error", e);
        }
    }

    @Override
    public boolean isReady() {
        // Ignores the ready field and relies on the SDK's own readiness check, which also covers
        // an ad that was loaded and then shown.
        return incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    public String getName() {
        return "applovin";
    }
}
