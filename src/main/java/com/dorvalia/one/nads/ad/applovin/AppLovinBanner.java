/*
 * Shows an AppLovin banner ad. loadAd builds a new AppLovinAdView from the app context, wires four
 * SDK listeners to it and asks for the next ad. The listeners then update the inherited ready and
 * loading flags and pass load, error and click events on to adsListener. getBannerView hands that
 * same view to the caller for placement, and isReady reports the flag that the load callbacks set.
 * The SDK is initialized lazily on the first load, unless an earlier call has already set
 * ApplovinSDK's shared flag.
 */
package com.dorvalia.one.nads.ad.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DLog;
import com.dorvalia.one.nads.ad.BannerAdAdapter;

/**
 * 横幅广告Applovin实现类
 *
 */
public class AppLovinBanner extends BannerAdAdapter {

    /**
     * Replaced on every loadAd call, so a view taken earlier from getBannerView is not the one
     * that receives later ads.
     */
    private AppLovinAdView adView;

    /**
     * 请求AD广告加载ad
     *
     */
    @Override
    public void loadAd() {
        super.loadAd();
        try {
            // initAd sets the shared flag only when it finds an SDK key, so when no key is
            // configured this check retries initialization on every load.
            if (!ApplovinSDK.ApplovinSDKInitialized){
                ApplovinSDK.initAd();
            }

            // The banner size is fixed, and the view is bound to the application context rather
            // than an activity.
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, AppStart.mApp);
            adView.setAdLoadListener(adLoadListener);
            adView.setAdDisplayListener(adDisplayListener);
            adView.setAdClickListener(adClickListener);
            adView.setAdViewEventListener(adViewEventListener);

            // Start is reported before loadNextAd is called, so it comes ahead of any load
            // callback that the request produces.
            adsListener.onAdStartLoad(adData);

            adView.loadNextAd();

        } catch (Exception e) {
            // An exception here is only logged: no error reaches adsListener, and this method
            // leaves ready and loading as they were.
            e.printStackTrace();
            DLog.e("AppLovinBannerException loadAd is error: " + e.getMessage());
        }
    }

    AppLovinAd ad;
    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            AppLovinBanner.this.ad = ad;
            // Success marks the adapter ready and not loading, which is the only place ready
            // becomes true in this class.
            ready = true;
            loading = false;

            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ready = false;
            loading = false;

            // The SDK's integer code is passed on as its decimal string, for example 5 becomes
            // "5".
            String loadError = String.valueOf(errorCode);

            adsListener.onAdError(adData, loadError, null);
        }
    };

    private AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            if (DLog.isDebug()){
                DLog.d("AppLovinBanner_AppLovinAdDisplayListener_adDisplayed!");
            }
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            // Hiding clears ready, so isReady stays false until a later load succeeds.
            ready = false;
            loading = false;
            if (DLog.isDebug()){
                DLog.d("AppLovinBanner_AppLovinAdDisplayListener_adHidden!");
            }
        }
    };

    private AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            adsListener.onAdClicked(adData);
        }
    };

    private AppLovinAdViewEventListener adViewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
            if (DLog.isDebug()){
                DLog.d("AppLovinBanner_AppLovinAdViewEventListener_adOpenedFullscreen!");
            }
        }

        @Override
        public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
            if (DLog.isDebug()){
                DLog.d("AppLovinBanner_AppLovinAdViewEventListener_adClosedFullscreen!");
            }
        }

        @Override
        public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
            if (DLog.isDebug()){
                DLog.d("AppLovinBanner_AppLovinAdViewEventListener_adLeftApplication!");
            }
        }

        @Override
        public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
            ready = false;
            loading = false;

            // Display failures use the enum's string form as the error text, unlike load failures,
            // which use a numeric code.
            String loadError = code.toString();
            adsListener.onAdError(adData, loadError, null);

            if (DLog.isDebug()){
                DLog.d("AppLovinBanner_AppLovinAdViewEventListener_adFailedToDisplay!");
            }
        }
    };

    @Override
    public View getBannerView() {
        // Null until the first loadAd creates the view.
        return adView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "applovin";
    }
}
