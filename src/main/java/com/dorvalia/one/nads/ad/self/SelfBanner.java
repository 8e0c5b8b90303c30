/*
 * Singleton banner adapter that wraps an adboost BannerAdView and reports under the name
 * "fineadboost". loadAd builds the view and its listener once, reapplies the size from
 * banner_style, and starts a load. The listener callbacks set the inherited ready and loading
 * flags and forward errors and clicks. getBannerView uses up the readiness, and isReady also asks
 * the view itself.
 */
package com.dorvalia.one.nads.ad.self;

import android.view.View;

import com.zenratra.core.plugin.AppStart;
import com.dorvalia.one.adboost.AdSize;
import com.dorvalia.one.adboost.BannerAdView;
import com.dorvalia.one.adboost.listener.AdListener;
import com.dorvalia.one.adboost.model.DataAdapter;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.ad.BannerAdAdapter;
import com.dorvalia.one.nads.model.AdsData;
import com.dorvalia.one.nads.service.AdConfigService;

public class SelfBanner extends BannerAdAdapter {
    private static SelfBanner instance;
    private BannerAdView bannerAdView;

    private SelfBanner() {
        adData = new AdsData(getName(), "banner");
        ((AdBase) adData).adId = getName();
    }

    public static SelfBanner getInstance() {
        if (instance == null) {
            instance = new SelfBanner();
        }
        return instance;
    }


    @Override
    public void loadAd() {
        // Only the first call reports onAdInit and builds the view; later loads reuse the same
        // view and listener.
        if (bannerAdView == null) {
            adsListener.onAdInit(adData);
            bannerAdView = new BannerAdView(AppStart.mApp);
            bannerAdView.setAdListener(createAdListener());
        }

        // Style 0 selects the fixed BANNER size and any other value selects SMART_BANNER; it is
        // applied on every load, so a config change takes effect on the next load.
        if (AdConfigService.banner_style == 0) {
            bannerAdView.setAdSize(AdSize.BANNER);
        } else {
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
        }

        loading = true;
        bannerAdView.loadAd();
        adsListener.onAdStartLoad(adData);
    }


    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdError(String error) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, error, null);
            }

            @Override
            public void onAdLoaded() {
                // Success only sets the flags; adsListener gets no load-succeeded call from this
                // listener.
                ready = true;
                loading = false;
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

        };
    }

    @Override
    public View getBannerView() {
        ready = false;
        if (bannerAdView != null) {
            bannerAdView.showAd();
        }
        // Returns null when DataAdapter reports no self banner, even though showAd has already run
        // on the view.
        return DataAdapter.hasSelfAd("banner", null) ? bannerAdView : null;
    }


    @Override
    public boolean isReady() {
        return ready && bannerAdView != null && bannerAdView.isReady();
    }


    @Override
    public String getName() {
        return "fineadboost";
    }

}
