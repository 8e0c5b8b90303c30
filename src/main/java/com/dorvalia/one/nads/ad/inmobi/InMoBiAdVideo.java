/*
 * Loads and shows an InMobi interstitial for a placement taken from the ad id, serving it as the
 * video ad. One shared listener maps SDK events onto the inherited ready and loading flags and
 * onto adsListener callbacks. show does nothing until onAdLoadSucceeded has set ready, and it
 * clears ready at once. Display, dismissal, reward, click and failure events are forwarded as they
 * arrive.
 */
package com.dorvalia.one.nads.ad.inmobi;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.ad.VideoAdAdapter;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMoBiAdVideo extends VideoAdAdapter {

    private final String logTag = "InMoBiAdVideo";
    private String placementId;
    /**
     * Replaced by each loadAd that finds an activity, and the earlier instance is dropped.
     */
    private InMobiInterstitial interstitial;

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public void loadAd() {
        try {
            if (BaseAgent.currentActivity != null) {
                // Same adId format as the native adapter: the placement id is the part after the
                // first underscore.
                String[] adIdParts = ((AdBase) adData).adId.split("_");
                if (adIdParts.length >= 1) {
                    placementId = adIdParts[1];
                }
                long pid = Long.parseLong(placementId);
                interstitial = new InMobiInterstitial(BaseAgent.currentActivity, pid, eventListener);
            }
            // Sent even when no activity was present and no interstitial was created.
            adsListener.onAdStartLoad(adData);
            if (interstitial != null) {
                // Set before load() is called; the load callbacks clear it again.
                loading = true;
                interstitial.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdVideo start load,error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // Needs a completed load and an interstitial. The page is stored on adData before
            // showing, and ready is cleared first, so a second call before the next load does
            // nothing.
            if (ready && interstitial != null) {
                ((AdBase) adData).page = page;
                ready = false;
                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdVideo show video error", e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Created when the adapter is constructed, so it exists by the time loadAd passes it on, and
     * every interstitial this adapter creates shares it.
     */
    private InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // A fetch failure is only logged here, and neither the flags nor adsListener change.
            super.onAdFetchFailed(inMobiInterstitial, inMobiAdRequestStatus);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdFetchFailed");
            }
        }

        @Override
        public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
            super.onAdWillDisplay(inMobiInterstitial);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdWillDisplay");
            }
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdDisplayed(inMobiInterstitial, adMetaInfo);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDisplayed");
            }
            // Both flags are cleared on display, so another show needs a new load.
            loading = false;
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
            super.onAdDisplayFailed(inMobiInterstitial);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDisplayFailed");
            }
            // A display failure clears both flags and reports an error, so the ad must be loaded
            // again.
            loading = false;
            ready = false;
            adsListener.onAdError(adData, logTag + ",error:  on Ad  Show Failed!", null);
        }

        @Override
        public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
            super.onAdDismissed(inMobiInterstitial);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDismissed");
            }
            // Dismissal only reports the close, since the flags were already cleared when the ad
            // was displayed.
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
            super.onUserLeftApplication(inMobiInterstitial);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onUserLeftApplication");
            }
        }

        @Override
        public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onRewardsUnlocked(inMobiInterstitial, map);
            // An unlocked reward is reported as onRewarded, and the reward map is not read.
            adsListener.onRewarded(adData);
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdFetchSuccessful");
            }
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdLoadSucceeded");
            }
            // This is the only place ready becomes true, which is what allows show to display the
            // ad.
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
            ready = false;
            loading = false;
            InMobiAdRequestStatus.StatusCode error = inMobiAdRequestStatus.getStatusCode();
            // NO_FILL goes to onAdNoFound. Other status codes go to onAdError with the SDK message
            // and the code.
            if (error == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                adsListener.onAdNoFound(adData);
            } else {
                adsListener.onAdError(adData, inMobiAdRequestStatus.getMessage() + " Code: " + error, null);
            }
        }

        @Override
        public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
            // Clicks are forwarded to adsListener, and the map is not read.
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
            super.onRequestPayloadCreated(bytes);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onRequestPayloadCreated");
            }
        }

        @Override
        public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onRequestPayloadCreationFailed");
            }
        }
    };
}
