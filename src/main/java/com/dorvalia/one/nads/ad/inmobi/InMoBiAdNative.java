/*
 * Loads an InMobi native ad for a placement taken from the ad id. When bound to a page, it
 * inflates a layout, fills it with the ad's title, description, call-to-action, icon and primary
 * view, and places it in adLayout. loadAd stores the new ad in loadingAd, and bindView moves it to
 * readyAd; the view-building and click code then work only on readyAd. A per-load event listener
 * keeps the inherited ready and loading flags in step with the SDK and forwards load, show, click,
 * close and failure events to adsListener. Which views take clicks depends on a code from AdClick,
 * and every click except one on the root layout is reported to the SDK, which opens the landing
 * page.
 */
package com.dorvalia.one.nads.ad.inmobi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.zenratra.utils.ImgLoader;
import com.dorvalia.one.R;
import com.dorvalia.one.ads.common.AdClick;
import com.dorvalia.one.ads.common.AdSize;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.ad.NativeAdAdapter;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import java.util.Map;

public class InMoBiAdNative extends NativeAdAdapter implements View.OnClickListener {

    private final String logTag = "InMoBiAdNative";
    private ViewGroup adRootView;
    private LinearLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView mediaView;
    private RelativeLayout adContainer;
    private TextView ctaView;
    /**
     * Set when the clicked view is adContainer and cleared again before the click is reported, so
     * it never stays true between clicks.
     */
    private boolean clickPending;
    private String placementId;
    /**
     * The ad that bindView has taken over from loadingAd; assignView and onClick read content and
     * report clicks through it.
     */
    private InMobiNative readyAd = null;
    /**
     * The ad whose load is in flight; it holds this role until bindView hands it to readyAd.
     */
    private InMobiNative loadingAd = null;

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public void loadAd() {
        // Drops the reference to any earlier ad still loading, so a new load replaces it and never
        // runs alongside it in this adapter.
        if (loadingAd != null) {
            loadingAd = null;
        }
        try {
            if (BaseAgent.currentActivity != null) {
                // The placement id is the part after the first underscore, e.g. adId "x_12345"
                // gives placementId "12345" and pid 12345.
                String[] adIdParts = ((AdBase) adData).adId.split("_");
                if (adIdParts.length > 1) {
                    placementId = adIdParts[1];
                }
                // With no underscore, placementId keeps its value from the previous load, or null
                // on the first one. Long.parseLong then throws, and the catch reports the failure
                // through onAdError.
                long pid = Long.parseLong(placementId);
                loadingAd = new InMobiNative(BaseAgent.currentActivity, pid, createEventListener());
            }
            // Only true when an activity existed to build the ad, so onAdStartLoad is not sent
            // when nothing was started.
            if (loadingAd != null) {
                adsListener.onAdStartLoad(adData);
                loadingAd.load();
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdNative start load error", e);
        }
    }

    @Override
    public void bindView(String page) {
        ((AdBase) adData).page = page;
        if (readyAd != null) {
            readyAd = null;
        }
        // Hands the loaded ad over to the display side; loadingAd is cleared, so the next loadAd
        // starts a fresh ad.
        readyAd = loadingAd;
        loadingAd = null;
        // Two checks must pass: the SDK's own isReady, and the ready flag set in
        // onAdLoadSucceeded.
        if (readyAd != null && readyAd.isReady()) {
            if (ready) {
                // Cleared before showing, so the same loaded ad is put on screen only once.
                ready = false;
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative show native");
                }
                showAd();
            }
        } else {
            if (DLog.isDebug()) {
                DLog.d("InMoBiAdNative inMobiNative=null");
            }
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * The order matters. initView creates the views that assignView fills and bindClickListeners
     * wires, and addViewToContainer attaches the finished root last. Any exception on the way is
     * reported as a show error.
     */
    private void showAd() {
        try {
            initView();
            assignView();
            bindClickListeners();
            addViewToContainer();
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdNative show error", e);
        }
    }

     private void initView() {
         LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         if (inflater == null)
             return;

         DLog.d("InMoBiAdNative__initView...");

         // Inflated without a parent, so the layout params are set by hand just after.
         adRootView = (ViewGroup) inflater.inflate(R.layout.gameone_native_2, null);
         // Sized to designWidth by designHeight and centred once added to a RelativeLayout parent.
         RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(designWidth, designHeight);
         rootlp.addRule(RelativeLayout.CENTER_IN_PARENT);
         adRootView.setLayoutParams(rootlp);

         rootLayout = adRootView.findViewById(R.id.gameone_rootLayout);
         iconView = adRootView.findViewById(R.id.gameone_nativeAdIcon);
         titleView = adRootView.findViewById(R.id.gameone_nativeAdTitle);
         descView = adRootView.findViewById(R.id.gameone_nativeAdDesc);
         mediaView = adRootView.findViewById(R.id.gameone_nativeAdMedia);
         adContainer = adRootView.findViewById(R.id.gameone_view);
         ctaView = adRootView.findViewById(R.id.gameone_nativeAdCallToAction);
    }

     private void assignView() {
        if (readyAd != null && readyAd.isReady()) {
            DLog.d("InMoBiAdNative__assignView get to view add Content...");
            String titleContent = readyAd.getAdTitle();
            String descriptionContent = readyAd.getAdDescription();
            String ctaContent = readyAd.getAdCtaText();
            String iconUrl = readyAd.getAdIconUrl();
            // 320 dp converted to pixels, e.g. density 2.0 gives 640 px for the primary view
            // width.
            int screenWidth = (int) (320 * AdSize.density);
            // The SDK builds its primary (media) view at that width, given adContainer as the
            // parent and adRootView as the root.
            View frameView = readyAd.getPrimaryViewOfWidth(BaseAgent.currentActivity,adContainer,adRootView,screenWidth);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(frameView);

            titleView.setText(titleContent);
            descView.setText(descriptionContent);
            ctaView.setText(ctaContent);
            // The icon URL is loaded into both the icon view and the media image view.
            ImgLoader.getInstance().loadImg(iconUrl, iconView);
            ImgLoader.getInstance().loadImg(iconUrl, mediaView);
        }
    }

     private void addViewToContainer() {
        if (adLayout != null) {
            // Clears earlier content so that adLayout shows only this ad.
            adLayout.removeAllViews();
            adLayout.addView(adRootView);
            DLog.d("InMoBiAdNative__addView...");
        }
    }

     private void bindClickListeners() {
        DLog.d("InMoBiAdNative__addViewListener  to  view add Listener...");
        AdClick click = AdClick.getInstance();
        int clickCode;
        // When there is no AdClick instance, code 4 is used instead.
        if (click != null) {
            clickCode = click.clickCtrl("inmobi", "native");
        } else {
            clickCode = 4;
        }

        // Code 0 is turned into 5 without a root-layout listener. Any other code also makes the
        // root layout clickable, e.g. clickCtrl returning 2 wires the root, adContainer and
        // ctaView.
        if (clickCode == 0) {
            clickCode = 5;
        } else {
            rootLayout.setOnClickListener(this);
        }

        switch (clickCode) {
            case 1:
                ctaView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                break;
            case 2:
                adContainer.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 3:
                mediaView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 4:
                adContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 5:
                adContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                titleView.setOnClickListener(this);
                descView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            // Codes outside 1 to 5 leave only the root-layout listener.
            default:
        }
    }

    @Override
    public void onClick(View view) {
        // Root-layout clicks only clear the flag and are never reported to the SDK.
        if (view == rootLayout) {
            if (clickPending) {
                clickPending = false;
            }
            return;
        }

        // adContainer is the only view checked, so only a click on it sets clickPending.
        View[] views = {
                adContainer
        };
        for (View subView : views) {
            if (view != null) {
                if (view == subView) {
                    clickPending = true;
                    break;
                }
            }
        }
        // Both branches report the click when readyAd exists; the adContainer path also clears the
        // flag first.
        if (clickPending) {
            clickPending = false;
            if (readyAd != null) {
                readyAd.reportAdClickAndOpenLandingPage();
            }
        } else if (readyAd != null) {
            readyAd.reportAdClickAndOpenLandingPage();
        }
    }

    /**
     * A new listener is built for each InMobiNative, and every callback reports against the
     * current adData.
     */
    private NativeAdEventListener createEventListener() {
        return new NativeAdEventListener() {
            @Override
            public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {
                super.onAdFullScreenDismissed(inMobiNative);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onAdFullScreenDismissed");
                }
                // Closing the full-screen view is reported as the ad being closed.
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdFullScreenWillDisplay(@NonNull InMobiNative inMobiNative) {
                super.onAdFullScreenWillDisplay(inMobiNative);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onAdFullScreenWillDisplay");
                }
            }

            @Override
            public void onAdFullScreenDisplayed(@NonNull InMobiNative inMobiNative) {
                super.onAdFullScreenDisplayed(inMobiNative);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onAdFullScreenDisplayed");
                }
                // A full-screen display counts as the show. Both flags are cleared, so the ad must
                // be loaded again before it can be shown again.
                ready = false;
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onUserWillLeaveApplication(@NonNull InMobiNative inMobiNative) {
                super.onUserWillLeaveApplication(inMobiNative);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onUserWillLeaveApplication");
                }
            }

            @Override
            public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
                super.onAdImpressed(inMobiNative);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onAdImpressed");
                }
            }

            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                super.onAdClicked(inMobiNative);
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
                super.onAdStatusChanged(inMobiNative);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onAdStatusChanged");
                }
            }

            @Override
            public void onAdFetchSuccessful(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
                super.onAdFetchSuccessful(inMobiNative, adMetaInfo);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onAdFetchSuccessful");
                }
            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
                super.onAdLoadSucceeded(inMobiNative, adMetaInfo);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onAdLoadSucceeded");
                }
                // Only here does ready become true; bindView needs it before it will show the ad.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
                ready = false;
                loading = false;
                InMobiAdRequestStatus.StatusCode error = inMobiAdRequestStatus.getStatusCode();
                // NO_FILL goes to onAdNoFound. Every other status code goes to onAdError with the
                // SDK message and the code.
                if (error == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                    adsListener.onAdNoFound(adData);
                } else {
                    adsListener.onAdError(adData, inMobiAdRequestStatus.getMessage() + " Code: " + error, null);
                }
            }

            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative, Map<Object, Object> map) {
                super.onAdClicked(inMobiNative, map);
                // Both onAdClicked overloads forward the click the same way, and the map is not
                // read.
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onRequestPayloadCreated");
                }
            }

            @Override
            public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdNative onRequestPayloadCreationFailed");
                }
            }
        };
    }
}
