/*
 * Singleton entry point of the ad SDK. init gathers device and app details on a background thread,
 * posts them with HttpUtils.send, decodes the reply and hands bid prices and the asset list to
 * Resource. Two atomic flags gate init: only one run can be in progress at a time, and success is
 * final. A failed run clears the in-progress flag so init can be retried. After init, loadAd,
 * hasAd, getPrice and onPause delegate to Resource, the show methods start AdActivity with the
 * stored context, and the two ad listeners are held here for the getters.
 */
package com.zenratra.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.utils.DLog;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LocalUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FineSdk {
    /**
     * Set by every init call that has a non-null context, even one that is then rejected; the show
     * methods dereference it, so init must have been called first.
     */
    private Context mContext;
    private static FineSdk fineSdk = null;
    private HashMap<String, String> mConfig;
    /**
     * Becomes true only after a server reply with code 200 has been parsed, and is never reset, so
     * later init calls fail with 1013.
     */
    private AtomicBoolean mHasInitialized = new AtomicBoolean(false);
    /**
     * Claimed by init before the worker thread starts and released on every failure path and on
     * success.
     */
    private AtomicBoolean mIsInitializing = new AtomicBoolean(false);
    private InterstitialAdListener mInterstitialAdListener;
    private RewardVideoAdListener mRewardVideoAdListener;
    private AdLoadListener mAdLoadListener;

    /**
     * Lazily creates the single instance on first use.
     */
    public static FineSdk getInstance() {
        if (fineSdk == null) {
            fineSdk = new FineSdk();
        }
        return fineSdk;
    }

    /**
     * Returns 0 for ad types that no bid in the init reply named.
     */
    public double getPrice(String adType) {
        return Resource.getInstance().getPrice(adType);
    }

    public void init(Context context, HashMap<String, String> config, AdInitResultListener adInitResultListener) {

        if (context == null) {
            adInitResultListener.onFailure(new AdError(2000, "context is null"));
            return;
        }

        mContext = context;
        mConfig = config;

        // Context and config were already overwritten above, so a rejected call still replaces
        // what the SDK holds.
        if (mHasInitialized.get()) {
            adInitResultListener.onFailure(new AdError(1013, "sdk has initialized,do not try again"));

        } else if (!mIsInitializing.compareAndSet(false, true)) {
            adInitResultListener.onFailure(new AdError(1014, "sdk is initializing,please wait"));
        } else {
            // The worker reads the fields rather than the arguments, so it uses whatever the
            // latest init call stored before it ran. The network request and the advertising-id
            // lookup block, which is why they run off the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initConfig(mContext, mConfig, adInitResultListener);
                }
            }).start();
        }
    }

    /**
     * Runs on the worker thread. Every exit releases mIsInitializing and calls exactly one
     * listener method.
     */
    private void initConfig(Context context, HashMap<String, String> config, AdInitResultListener adInitResultListener) {
        // Must run first, because Resource.parse and the downloads build file paths from the
        // directory this sets.
        Utils.initDir(context);
        Constants.appkey = Utils.getMetaDataInApp(context, "APP_KEY");
        final String language = Utils.getLanguage();
        final String geoCty = Utils.getCty(context);
        final String net = DeviceUtils.getNetType(context);
        final String osv = String.valueOf(android.os.Build.VERSION.SDK_INT);
        final String appv = String.valueOf(Utils.getVersionCode(context));
        final String sdkv = String.valueOf(1);
        final String packageName = context.getPackageName();
        final String device = android.os.Build.MODEL;
        // Returns null when Play services cannot supply an id; null values are skipped later by
        // send.
        final String adid = Utils.getPlayAdId(context);

        String appKey = Constants.appkey;

        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("appkey", appKey);
            params.put("platform", "1");
            params.put("language", language);
            params.put("geo", geoCty);
            params.put("net", net);
            params.put("osv", osv);
            params.put("package_name", packageName);
            params.put("appv", appv);
            params.put("device", device);
            params.put("sdkv", sdkv);
            params.put("adid", adid);
            // A null value is never sent, because send drops entries with empty values.
            params.put("dpi", null);
            // Config entries are copied last, so a caller key such as "appkey" replaces the
            // gathered value in the request.
            if (config != null) {
                params.putAll(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            URL url = new URL(Constants.serverUrl);
            String response = HttpUtils.send(url, params, "utf-8");
            // send returns "" on a non-200 reply or on any exception, so the empty check also
            // covers transport failures.
            if (response == null || TextUtils.isEmpty(response) || response.contains("fail")) {
                mIsInitializing.compareAndSet(true, false);
                adInitResultListener.onFailure(AdError.SERVER_ERROR);
                return;
            }

            // The reply is decoded with the same app key that was sent in the request.
            String content = LocalUtils.decode(response, appKey);
            DLog.d("content json=" + content);
            JSONObject jsonObject = new JSONObject(content);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                // Bids are parsed before the asset list. A malformed bids string only leaves the
                // price map partly filled; it does not fail init.
                Resource.getInstance().parseBids(jsonObject.optString("bids"));
                Resource.getInstance().parse(context, jsonObject.optString("result"));
                // Both flags change before onSuccess, so an init call made from inside the
                // listener is rejected as already initialized.
                mIsInitializing.compareAndSet(true, false);
                mHasInitialized.compareAndSet(false, true);
                adInitResultListener.onSuccess();
            } else {
                mIsInitializing.compareAndSet(true, false);
                adInitResultListener.onFailure(AdError.SERVER_ERROR);
            }

        } catch (Exception e) {
            DLog.e(Constants.TAG + "init error", e);
            e.printStackTrace();
            mIsInitializing.compareAndSet(true, false);
            adInitResultListener.onFailure(AdError.SERVER_ERROR);
        }
    }


    /**
     * Reports through the listener: at once if an asset is ready, otherwise from the download
     * thread.
     */
    public void loadAd(AdLoadListener adLoadListener) {
        Resource.getInstance().loadAssets(adLoadListener);
    }

    public boolean hasAd() {
        return Resource.getInstance().hasAssets();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity. The ad type travels as
     * an extra under the Constants.adType key.
     */
    public void showInterstitial() {
        Intent intent = new Intent(mContext, AdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.adType, Constants.interstitial);
        mContext.startActivity(intent);
    }

    public void showVideo() {
        Intent intent = new Intent(mContext, AdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.adType, Constants.video);
        mContext.startActivity(intent);
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.mInterstitialAdListener = interstitialAdListener;
    }

    public void removeInterstitialAdListener() {
        this.mInterstitialAdListener = null;
    }

    public void setRewardVideoAdListener(RewardVideoAdListener rewardVideoAdListener) {
        this.mRewardVideoAdListener = rewardVideoAdListener;
    }

    public void removeRewardVideoAdListener() {
        this.mRewardVideoAdListener = null;
    }

    /**
     * Persists impression counts and the current day key so that a parse on the same day can
     * restore them.
     */
    public void onPause(Activity activity) {
        Resource.getInstance().saveData(activity);
    }

    public void onResume(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }


    /**
     * Returns null before a listener is set or after it is removed.
     */
    public InterstitialAdListener getInterstitialAdListener() {
        return mInterstitialAdListener;
    }

    public RewardVideoAdListener getRewardVideoAdListener() {
        return mRewardVideoAdListener;
    }

}
