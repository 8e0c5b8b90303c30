/*
 * Fetches geographic data from geo servers and stores it in the AppStart cache and in Constant
 * fields. updateGeo starts a fresh round, throttled by the last update time. On failure each
 * server URL joins failedServers and reUpdateGeo asks Constant for another, until none is
 * returned. JSON from the first geo response header goes through setGeoInfo, then the callback
 * runs.
 */
package com.dorvalia.one.utils;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.dorvalia.one.plugin.AppStart;
import com.dorvalia.one.plugin.Constant;
import com.dorvalia.one.plugin.InfoUpdateCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GeoUtils {
	
	/**
	 * Servers that failed in the current round; both request paths share it, and it is cleared
	 * when a round starts.
	 */
	private static List<String> failedServers = new ArrayList<String>();

	public static void updateGeo(final InfoUpdateCallback callback) {
		failedServers.clear();
		final String serverUrl = Constant.getUrlGeoServer(failedServers);
		if (TextUtils.isEmpty(serverUrl)) {
			if (DLog.isDebug()) {
				DLog.d("geo update serverurl is null");
			}
			return;
		}

		long lastUpdateTime = AppStart.cache.getLong("geo_last_update_time");
		long currentMillis = System.currentTimeMillis();
		// Interval in seconds; without a positive configured value it is seven days, 604800.
		long diffTime = Constant.geoUpdateTime > 0 ? Constant.geoUpdateTime : 7 * 24 * 60 * 60;
		if (DLog.isDebug()) {
			DLog.d("geo update time==>" + Constant.geoUpdateTime + ",diff==>" + diffTime);
		}
		// 没有回调或距上次更新超过更新间隔时才发起geo请求
		if (callback == null || (currentMillis - lastUpdateTime) / 1000 > diffTime) {
			// Example: with a 604800 interval and a last update 700000 seconds ago, 700000 >
			// 604800, so a request is sent; a null callback forces one.
			HttpUtils.get(Constant.getUrlGeo(serverUrl,Constant.currentDomain), new Callback() {

				@Override
				public void onFailure(Request request,IOException ex) {

					DLog.e("geo update onFailure", ex);
					failedServers.add(serverUrl);
					reUpdateGeo(callback);
				}

				@Override
				public void onResponse(Response rsp) {

					List<String> geoList = rsp.responseHeader.get("geo");
					// A missing geo header leaves the cache, the update time and the callback
					// untouched.
					if (geoList != null && geoList.size() > 0) {
						setGeoInfo(geoList.get(0));
						if (DLog.isDebug()) {
							DLog.d("geo update " + geoList.get(0));
						}
						AppStart.cache.putLong("geo_last_update_time", System.currentTimeMillis());

						if (callback != null) {
							callback.onCall();
						}
					}
				}
			});
		} else {
			// Callback is non-null here; it fires only if an IP is already known from an earlier
			// lookup.
			if (!TextUtils.isEmpty(Constant.ip)) {
				callback.onCall();
			}
		}
	}

	public static void reUpdateGeo(final InfoUpdateCallback callback) {
		final String serverUrl = Constant.getUrlGeoServer(failedServers);
		if (TextUtils.isEmpty(serverUrl)) {
			if (DLog.isDebug()) {
				DLog.d("geo update serverurl is null");
			}
			return;
		}
		HttpUtils.get(Constant.getUrlGeo(serverUrl,Constant.currentDomain), new Callback() {

			@Override
			public void onFailure(Request request,IOException ex) {

				DLog.e("geo update onFailure", ex);
				failedServers.add(serverUrl);
				reUpdateGeo(callback);
			}

			@Override
			public void onResponse(Response rsp) {
				// A success ends the retry chain, so the failed list is reset.
				failedServers.clear();
				List<String> geoList = rsp.responseHeader.get("geo");
				if (geoList != null && geoList.size() > 0) {
					setGeoInfo(geoList.get(0));
					if (DLog.isDebug()) {
						DLog.d("geo update " + geoList.get(0));
					}
					AppStart.cache.putLong("geo_last_update_time", System.currentTimeMillis());

					if (callback != null) {
						callback.onCall();
					}
				}
			}
		});
	}

	public static void setGeoInfo(String geo) {

		AppStart.cache.putString("geo_info", geo);
		try {
			JSONObject json = new JSONObject(geo);
			String cty = json.optString("cty");
			AppStart.cache.putString("geo_cty", cty);
			String areaCode = json.optString("code");
			AppStart.cache.putString("geo_areacode", areaCode);
			String ip = json.optString("ip");
			AppStart.cache.putString("ip", ip);
			String ipfeature = json.optString("ipfeature");
			AppStart.cache.putString("ipfeature", ipfeature);
			Constant.cty = CommonUtils.getCty();
			Constant.ip = AppStart.cache.getString("ip");
			Constant.ipfeature = AppStart.cache.getString("ipfeature");

			// optInt yields 0 when iseu is absent or not numeric, which counts as non-EU below.
			int iseu = json.optInt("iseu");
			if (Constant.showPolicy) {
				// Under showPolicy, a change from non-EU to EU clears both consent flags, a non-EU
				// result sets them, and an EU result that was already EU keeps them.
				if (iseu == 1 && Constant.iseu == 0) {
					Constant.agreePolicy = false;
					Constant.confirm_gdpr = false;
				} else if (iseu == 0) {
					Constant.agreePolicy = true;
					Constant.confirm_gdpr = true;
				}
			}
			Constant.iseu = iseu;
			AppStart.cache.putInt("is_eu", Constant.iseu);
		} catch (Exception e) {
			DLog.e(e);
		}
	}

}
