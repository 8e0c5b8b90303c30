/*
 * Shared package-wide values: public, static, non-final, so any code can reassign them, including
 * publicResourceDir and appkey, which start empty.
 */
package com.zenratra.ads;

public class Constants {

	public static String serverUrl = "https://crosspromo.example/v1/api/ad/";
	public static String publicResourceDir = "";
	public static String resourceDirName = "/ads_cache/";
	/**
	 * Intent extra key for the ad type that AdActivity reads.
	 */
	public static String adType = "AdType";
	public static String interstitial = "interstitial";
	public static String video = "video";
	public static String appkey = "";
	public static String TAG = "ZenratraAds ";
	
}
