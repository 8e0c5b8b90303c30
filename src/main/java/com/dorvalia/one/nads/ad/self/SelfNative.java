/*
 * Singleton native adapter named "fineadboost" built on an adboost NativeAdView. Each loadAd
 * discards the previous view, builds a new one with a fresh listener, and starts a load. The
 * callbacks keep the inherited ready and loading flags in step. bindView later places that view
 * into the inherited adLayout and shows it.
 */
package com.dorvalia.one.nads.ad.self;

import com.zenratra.core.plugin.AppStart;
import com.dorvalia.one.adboost.NativeAdView;
import com.dorvalia.one.adboost.listener.AdListener;
import com.dorvalia.one.adboost.model.DataAdapter;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.ad.NativeAdAdapter;
import com.dorvalia.one.nads.model.AdsData;

public class SelfNative extends NativeAdAdapter {
    private static SelfNative instance;
    private NativeAdView nativeAdView;

    private SelfNative() {
        adData = new AdsData(getName(), "native");
        ((AdBase) adData).adId = getName();
    }

    public static SelfNative getInstance() {
        if (instance == null) {
            instance = new SelfNative();
        }
        return instance;
    }


    @Override
    public void loadAd() {
        // Every call reports onAdInit and replaces nativeAdView with a new view, unlike the
        // banner, which reuses its view.
        adsListener.onAdInit(adData);
        nativeAdView = new NativeAdView(AppStart.mApp);
        nativeAdView.setAdListener(createAdListener());

        loading = true;
        nativeAdView.loadAd();
        adsListener.onAdStartLoad(adData);
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdError(String t) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, t, null);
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

            @Override
            public void onAdShow() {
                // Clears readiness after a show; onAdShow is reported to adsListener from
                // bindView, not here.
                super.onAdShow();
                ready = false;
                loading = false;
            }
        };
    }

    @Override
    public void bindView(String where) {
        ((AdBase) adData).page = where;
        // Needs a layout, an existing view and a self native ad for this placement; otherwise the
        // call does nothing.
        if (adLayout != null && nativeAdView != null && DataAdapter.hasSelfAd("native", where)) {
            // Clears the layout so that only this view is shown in it.
            adLayout.removeAllViews();
            adsListener.onAdShow(adData);
            adLayout.addView(nativeAdView);
            nativeAdView.showAd();
        }
    }


    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

}
