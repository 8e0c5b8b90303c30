/*
 * Holds the process-wide AppLovin initialization state. initAd applies age-restriction and consent
 * privacy settings from Constant, reads the SDK key from the app's metadata and initializes the
 * SDK only when that key is non-empty. The static flag it sets is what each of the three ad
 * adapters checks before loading.
 */
package com.dorvalia.one.nads.ad.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;

public class ApplovinSDK {
    public static final String TAG = "ApplovinSDK";
    /**
     * Set only on the successful init path and never reset.
     */
    public static boolean ApplovinSDKInitialized = false;
    public static void initAd(){
        try{
            if (ApplovinSDKInitialized) {
                if (DLog.isDebug()){
                    DLog.d("ApplovinSDK is Initialized...");
                }
                return;
            }

            // The privacy settings below are applied before initializeSdk, so they are already set
            // when the SDK starts.
            String sdk_key = AppUtils.getMetaDataInApp(AppStart.mApp,"applovin.sdk.key");
            // A value below 16 marks the user as age-restricted: 15 gives true and 16 gives false.
            if (Constant.agreeChildren < 16){
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, AppStart.mApp.getApplicationContext());
            }else {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, AppStart.mApp.getApplicationContext());
            }

            // Consent is granted only when both agreePolicy and confirm_gdpr are true; either one
            // being false sends false.
            if (Constant.agreePolicy && Constant.confirm_gdpr){
                AppLovinPrivacySettings.setHasUserConsent(true, AppStart.mApp.getApplicationContext());
            }else{
                AppLovinPrivacySettings.setHasUserConsent(false, AppStart.mApp.getApplicationContext());
            }

            if (DLog.isDebug()){
                DLog.d(TAG,"initAd", "applovin",null,null,"sdk_key = " + sdk_key);
            }
            // A null or empty key leaves the flag false, so the next adapter load calls initAd
            // again.
            if (!TextUtils.isEmpty(sdk_key)) {
                if (DLog.isDebug()){
                    DLog.d(TAG,"initAd", "applovin",null,null,"init ad...");
                }

                AppLovinSdk.initializeSdk(AppStart.mApp);

                ApplovinSDKInitialized = true;
            } else {
                if (DLog.isDebug()){
                    DLog.d(TAG,"initAd", "applovin",null,null,"applovin sdk key is null !");
                }
            }
        } catch (Exception e){
            // Exceptions are printed only, and the flag keeps its previous value.
            e.printStackTrace();
        }
    }
}
