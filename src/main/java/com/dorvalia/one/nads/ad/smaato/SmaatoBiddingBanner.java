/*
 * Banner adapter that runs a Smaato UnifiedBidding prebid before loading a BannerView. load sizes
 * a new view and requests a bid. When a bid arrives, prebidListener loads the view and writes the
 * bid price into every configured banner entry named "smaato", checking each entry against the
 * failed, loading and awaiting lists. eventListener maps load, failure, click and expiry onto the
 * ready, loading and canLoad flags and onto adsListener. getBannerView hands out the view and
 * blocks loadAd until its own reload.
 */
package com.dorvalia.one.nads.ad.smaato;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.dorvalia.one.ads.common.AdSize;
import com.dorvalia.one.ads.common.AdType;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.AdManager;
import com.dorvalia.one.nads.ad.BannerAdAdapter;
import com.dorvalia.one.nads.model.AdsData;
import com.dorvalia.one.nads.service.AdCacheManager;
import com.dorvalia.one.nads.service.AdConfigService;
import com.dorvalia.one.nads.util.SparseArrayUtils;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.ub.UBBannerSize;
import com.smaato.sdk.ub.UBBid;
import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UnifiedBidding;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaatoBiddingBanner extends BannerAdAdapter {

    BannerView bannerView;
    String bidToken;
    /**
     * Gate for loadAd. It is cleared when a view is handed out and set again only by errors,
     * failed loads, TTL expiry or an exception in load; the delayed reload calls load directly and
     * bypasses it.
     */
    boolean canLoad = true;

    private UnifiedBidding.PrebidListener prebidListener = new UnifiedBidding.PrebidListener() {
        @Override
        public void onPrebidResult(UBBid ubBid, UBBidRequestError error) {
            if (ubBid != null) {
                // The bid price becomes the score that is compared against the other entries'
                // scores below.
                double score = ubBid.bidPrice;
                if (DLog.isDebug()) {
                    DLog.d("SmaatoBiddingBanner_ubBid: " + score);
                }
                // Loads with bidToken, the ad space id resolved in load(), at the same 320x50 size
                // that was used for the prebid.
                bannerView.loadAd(bidToken, BannerAdSize.XX_LARGE_320x50);
                // Auto-reload is off; reloading is driven by the 45-second timer in getBannerView
                // instead.
                bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
                bannerView.setEventListener(eventListener);

                ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);

                ArrayList<AdBase> awaitingPlatform = new ArrayList<>(4);
                ArrayList<AdBase> loadingPlatform = new ArrayList<>(4);
                ArrayList<AdBase> loadFailedPlatform = new ArrayList<>(4);

                int hash_code = AdType.TYPE_BANNER_HASH;
                SparseArray<CopyOnWriteArrayList<AdBase>> loadFailedMap = AdManager.getInstance().failMap;
                CopyOnWriteArrayList<AdBase> loadFailedArray = null;
                if(SparseArrayUtils.containsKey(loadFailedMap, hash_code)) {
                    loadFailedArray = loadFailedMap.get(hash_code);
                }
                // loadingPlatform and awaitingPlatform are read in the loop after this call.
                AdCacheManager.getInstance().chooseAds("banner", adsDatas, loadingPlatform, awaitingPlatform, loadFailedPlatform);

                ArrayList<AdsData> removeList = new ArrayList<AdsData>();
                for (AdsData ad : adsDatas) {


                    // The score is updated before any skip, so entries that have failed or are
                    // still loading get the new price too.
                    if (ad.name.equals("smaato")) {
                        ad.score = score;
                    }
                    if(loadFailedArray !=null){
                        if (loadFailedArray.contains(ad)) {
                            DLog.d("SmaatoBiddingBanner", "排除中", ad.name, "banner", null, "排除广告加载失败的平台....  score:" + ad.score + "  优先级为：" + ad.current_priority);
                            continue;
                        }
                    }
                    if (loadingPlatform.contains(ad)) {
                        DLog.d("SmaatoBiddingBanner", "排除中", ad.name, "banner", null, "排除正在loding的....  score:" + ad.score + "  优先级为：" + ad.current_priority);
                        continue;
                    }
                    // An entry scoring above this bid is added to removeList, as is an unscored
                    // entry whose current_priority exceeds this adapter's. For example, with a bid
                    // of 0.8, an entry scored 1.2 is added and one scored 0.5 is not.
                    if (score < ad.score) {
                        removeList.add(ad);
                    }

                    AdsData nowAd = (AdsData) adData;

                    if (ad.score == 0 && ad.current_priority > nowAd.current_priority) {
                        removeList.add(ad);

                    }
                    if (awaitingPlatform.contains(ad)) {
                        DLog.d("SmaatoBiddingBanner", "checkFBidding", ad.name, "banner", null, "缓存成功的广告平台....  score:" + ad.score + "  优先级为：" + ad.current_priority);
                    }
                }
            } else if (error != null) {
                // Only a failed prebid is reported here; a null bid with a null error changes
                // nothing.
                ready = false;
                loading = false;
                canLoad = true;
                adsListener.onAdError(adData, error.error.toString(), null);
            }
        }
    };

    BannerView.EventListener eventListener = new BannerView.EventListener() {
        @Override
        public void onAdLoaded(final BannerView bannerView) {
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(final BannerView bannerView, final BannerError bannerError) {
            ready = false;
            loading = false;
            canLoad = true;
            adsListener.onAdError(adData, bannerError.toString(), null);
        }

        @Override
        public void onAdImpression(final BannerView bannerView) {
            if (DLog.isDebug()) {
                DLog.d("SmaatoBanner is  onAdImpression...");
            }

        }

        @Override
        public void onAdClicked(final BannerView bannerView) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdTTLExpired(final BannerView bannerView) {
            ready = false;
            loading = false;
            canLoad = true;
            adsListener.onAdError(adData, "SmaatoBanner is  onAdTTLExpired", null);
        }
    };

    @Override
    public void loadAd() {
        // Initializes the Smaato SDK on first use and applies the age setting before the canLoad
        // gate on every call.
        if (!SmaatoSDK.isInitSmatto) {
            SmaatoSDK.init();
        }
        AdManager.getInstance().smaatoSetAge();

        if (!canLoad) {
            return;
        }
        load();
    }

    public void load() {
        bidToken = SmaatoSDK.getAdSpaceId(((AdBase) (adData)).adId);

        try {
            // Each load creates a new BannerView for BaseAgent.currentActivity and replaces the
            // field.
            bannerView = new BannerView(BaseAgent.currentActivity);
            ViewGroup.LayoutParams layoutParams;
            // Style 0 gives a fixed 320x50 dp box in pixels; for example, density 2.0 gives
            // 640x100. Otherwise 728-unit screens get full width by 90 dp and all others get
            // 320x55 dp.
            if (AdConfigService.banner_style == 0) {
                int bannerWidthInPx = (int) (AdSize.density * 320);
                int bannerHeightInPx = (int) (AdSize.density * 50);
                layoutParams = new ViewGroup.LayoutParams(bannerWidthInPx, bannerHeightInPx);
            } else {
                switch (AdSize.adSize) {
                    case ADSIZE_UNIT_728:
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AdSize.density * 90));
                        break;
                    default:
                        layoutParams = new ViewGroup.LayoutParams((int) (AdSize.density * (320)), (int) (AdSize.density * (55)));
                        break;
                }
            }
            bannerView.setLayoutParams(layoutParams);

            // Loading continues asynchronously in prebidListener; onAdStartLoad is reported once
            // the request has been sent.
            UnifiedBidding.prebidBanner(bidToken, UBBannerSize.XX_LARGE_320x50, prebidListener);


            adsListener.onAdStartLoad(adData);

        } catch (Exception e) {
            DLog.e(e + " SmaatoBiddingBanner loadAd is Exception.");
            canLoad = true;
            adsListener.onAdError(adData, "SmaatoBiddingBanner loadAd is Exception", e);
        }
    }

    /**
     * Hands out the current banner and schedules a fresh load 45 seconds later.
     */
    @Override
    public View getBannerView() {
        ready = false;
        loading = false;
        // Blocks loadAd, so only the scheduled load below rebuilds the view, replacing the one
        // returned here.
        canLoad = false;
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, 45 * 1000);
        return bannerView;
    }


    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys only the latest view, because load replaces the field each time it runs.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public String getName() {
        return "smaato";
    }
}
