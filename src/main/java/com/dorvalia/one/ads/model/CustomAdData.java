/*
 * One CustomAdData holds a single native ad from one of several ad networks, plus a type string
 * naming it, and the static factory fills a list of them by repeated calls to the shared
 * AdRequester.
 */
package com.dorvalia.one.ads.model;

import com.facebook.ads.NativeAd;
import com.dorvalia.one.ads.common.AdRequester;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mnt.Ad;

import java.util.ArrayList;
import java.util.List;

public class CustomAdData {
    private String adType;

    private NativeContentAd contentAd;

    private NativeAppInstallAd installAd;

    private NativeAd nativeAd;

    private Ad bmNativeAd;

    /**
     * Calls requestCustomAd("native", platforms, null) count times and keeps only the non-null
     * results, so the list holds between zero and count entries. For example, count 3 with one
     * failed request gives two entries, and a count of zero or less gives an empty list.
     */
    public static List<CustomAdData> getNativeData(String platforms, int count){
        List<CustomAdData> admobNativeDatas = new ArrayList<CustomAdData>();
        for ( int i=0; i < count; i++){
            CustomAdData data = AdRequester.getInstance().requestCustomAd("native",platforms,null);
            if ( data != null ){
                admobNativeDatas.add(data);
            }
        }
        return admobNativeDatas;
    }



    public String getAdtype() {
        return adType;
    }
    public void setAdtype(String adType) {
        this.adType = adType;
    }
    public NativeContentAd getContentAd() {
        return contentAd;
    }
    public void setContentAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }
    public NativeAppInstallAd getInstallAd() {
        return installAd;
    }
    public void setInstallAd(NativeAppInstallAd installAd) {
        this.installAd = installAd;
    }
    public NativeAd getNativeAd() {
        return nativeAd;
    }
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }



    public Ad getBmNativeAd() {
        return bmNativeAd;
    }



    public void setBmNativeAd(Ad bmNativeAd) {
        this.bmNativeAd = bmNativeAd;
    }
}
