/*
 * Static helpers for init and asset handling: they set up the resource directory, read the app
 * version and manifest metadata, gather the locale and advertising-id values for the init request,
 * and check whether an asset's file is on disk. initDir writes Constants.publicResourceDir and
 * check reads it, so initDir has to run first.
 */
package com.zenratra.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.FileUtils;

import java.io.File;
import java.util.Locale;

public class Utils {

    /**
     * Inactive or errored assets keep their current exists flag; for the others the flag becomes
     * whether the file is present.
     */
    public static void check(Assets assets) {
        if (!assets.isStauts()) {
            return;
        }

        if (assets.isError()) {
            return;
        }

        File file = new File(Constants.publicResourceDir + assets.getFilePath());

        assets.setExists(file.exists());
    }

    public static void initDir(Context context) {
        // The path ends with a separator, so callers append relative file paths directly.
        Constants.publicResourceDir = FileUtils.getDiskCachePath(context) + File.separator + Constants.resourceDirName + File.separator;
        FileUtils.makeDirs(Constants.publicResourceDir);
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Returns null for an empty name, for missing metadata or key, or when the lookup throws.
     */
    public static String getMetaDataInApp(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    return appInfo.metaData.getString(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Google's AdvertisingIdClient is called by reflection, so the code still runs without Play
     * services and returns null then. getAdvertisingIdInfo blocks and must not run on the main
     * thread; FineSdk calls this from its init thread.
     */
    public static String getPlayAdId(Context context) {
        String adid = null;
        try {
            String advId = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
            String getAdvertisingIdInfo = "getAdvertisingIdInfo";
            String getId = "getId";
            Object obj = Reflection.invokeStaticMethod(advId, getAdvertisingIdInfo, new Class[]{Context.class}, context);
            adid = (String) Reflection.invokeInstanceMethod(obj, getId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adid;
    }

    /**
     * A country cached under "geo_cty" wins; otherwise the default locale's country, lower-cased,
     * is used, and it may be empty.
     */
    public static String getCty(Context context) {
        String cty = CacheUtils.get(context).getString("geo_cty");
        if (TextUtils.isEmpty(cty)) {
            cty = Locale.getDefault().getCountry();
            cty = cty.toLowerCase();
        }
        return cty;
    }


    /**
     * Returns "en" if the language is empty. Chinese outside country CN maps to "tw": zh_TW and
     * zh_HK give "tw", while zh_CN stays "zh".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String lan = locale.getLanguage().toLowerCase().trim();
        if (TextUtils.isEmpty(lan)) {
            lan = "en";
        }
        if ("zh".equals(lan) && !"CN".equals(locale.getCountry())) {
            lan = "tw";
        }
        return lan;
    }

}
