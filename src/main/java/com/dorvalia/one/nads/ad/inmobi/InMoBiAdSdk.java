/*
 * Initializes the InMobi SDK with the app id from AdConfigService and a GDPR consent object built
 * from two Constant flags. The static init flag is set from the SDK's initialization callback and
 * makes initAd return at once after a successful init.
 */
package com.dorvalia.one.nads.ad.inmobi;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.DLog;
import com.dorvalia.one.nads.service.AdConfigService;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InMoBiAdSdk {

    /**
     * Becomes true only when the callback reports no error. It stays false while init is pending
     * and after a failure, so initAd will start init again in those states.
     */
    public static boolean init = false;

    public static void initAd() {
        try {
            if (init) {
                return;
            }

            String gdpr = "0";
            boolean gdprAvailable = false;
            // Consent needs both flags, e.g. agreePolicy true with confirm_gdpr false sends gdpr
            // "0" and gdpr_consent_available false.
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                gdpr = "1";
                gdprAvailable = true;
            }
            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr", gdpr);
            consentObject.put("gdpr_consent_available", gdprAvailable);

            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            String mob_id = AdConfigService.getInstance().inmboiAppCountId;
            // An empty or null app id skips init, and the flag stays false.
            if (!TextUtils.isEmpty(mob_id)) {
                InMobiSdk.init(BaseAgent.currentActivity, mob_id, consentObject, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(@Nullable Error error) {
                        if (error != null) {
                            init = false;
                            DLog.d("InMoBiAdSdk InMobi is init error: " + error.getMessage());
                        } else {
                            init = true;
                            DLog.d("InMoBiAdSdkInMobi Init Successful");
                        }
                    }
                });

                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdSdk init appId:" + mob_id + " gdpr:" + gdpr + " gdprAvailable:" + gdprAvailable);
                }
            } else {
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdSdk un init appId is empty:" + mob_id);
                }
            }

        } catch (JSONException e) {
            // Errors are only printed, and init stays false so that a later call can try again.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
