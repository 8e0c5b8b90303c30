/*
 * Static helpers that read device, market and ad-identifier data from the shared AppStart cache
 * and app state. Geo lookups read values that GeoUtils.setGeoInfo stores. The terminal id is
 * derived from build properties, or else from a persisted random UUID. The Play advertising id is
 * cached under one key by both an asynchronous path and a blocking path.
 */
package com.dorvalia.one.utils;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.common.utils.PlayServicesUtils;
import com.dorvalia.one.plugin.AppStart;
import com.dorvalia.one.plugin.Constant;
import com.dorvalia.one.plugin.MarketInfo;

import java.lang.reflect.Field;
import java.util.UUID;

public class CommonUtils {
	
	
	/** 判断一个市场是否安装 */
	public static boolean marketIsInstall(String cls) {

		// Returns false when cls has no entry in the market table, without checking any package.
		MarketInfo info = Constant.marketInfos.get(cls);
		if (info != null) {
			return AppUtils.isInstallPackage(AppStart.mApp, info.pkgname);
		}
		return false;
	}

	public static String getAreaCode() {
		return AppStart.cache.getString("geo_areacode");
	}

	public static String getCty() {
		String cty = AppStart.cache.getString("geo_cty");
		// An empty or missing cached country falls back to the device locale.
		cty = TextUtils.isEmpty(cty) ? LocalUtils.getCtyByLocale() : cty;
		return cty;
	}
	
	public static String getTerminalId() {
		String terminalId = "";
		String mszBodP = "";
		String szSerial = "serial";
		try {
			// Concatenation runs left to right from a String, so each length modulo 10 adds one
			// digit; a seven-character BOARD appends 7.
			mszBodP = "35" 
							+ Build.BOARD.length() % 10
							+ Build.BRAND.length() % 10
							+ Build.CPU_ABI.length() % 10
							+ Build.DEVICE.length() % 10
							+ Build.DISPLAY.length() % 10
							+ Build.HOST.length() % 10
							+ Build.ID.length() % 10
							+ Build.MANUFACTURER.length() % 10
							+ Build.MODEL.length() % 10
							+ Build.PRODUCT.length() % 10
							+ Build.TAGS.length() % 10
							+ Build.TYPE.length() % 10
							+ Build.USER.length() % 10;

			Field field;
			field = Class.forName("android.os.Build").getField("SERIAL");
			szSerial = field.get(null).toString();
		} catch (Exception e) {
			// 读取失败时使用默认序列号
		}
		// Either sentinel means no serial was read, so no build-based id is made.
		if (!"serial".equals(szSerial) && !"unknown".equals(szSerial)) {
			terminalId = new UUID(mszBodP.hashCode(), szSerial.hashCode()).toString();
		}
		// Fallback is a random UUID that is persisted once, so later calls return the same id;
		// with no cache the result stays empty.
		if (TextUtils.isEmpty(terminalId) && AppStart.cache != null) {
			terminalId = AppStart.cache.getString("game_terminalId");
			if (TextUtils.isEmpty(terminalId)) {
				terminalId = UUID.randomUUID().toString();
				AppStart.cache.put("game_terminalId", terminalId);
			}
		}
		return terminalId;
	}
	public static String getPlayAdId(Context context) {
		if (AppStart.cache == null) return null;
		String playAdId = AppStart.cache.getString("gp_ad_id");
		if (!TextUtils.isEmpty(playAdId)) {
			return playAdId;
		}
		// The lookup is asynchronous: this call returns the empty cached value, and a later call
		// sees the id once the listener has stored it.
		PlayServicesUtils.getPlayAdId(context, new PlayServicesUtils.PlayAdIdReadListener() {
			@Override
			public void onPlayAdIdRead(String playAdId) {
				if (DLog.isDebug()) {
					DLog.d("[GID] playAdId: " + playAdId);
				}
				if (!TextUtils.isEmpty(playAdId)) {
					AppStart.cache.put("gp_ad_id", playAdId);
				}
			}
		});
		return playAdId;
	}
	public static String getGIdInThread(Context context) {
		// On the main thread it returns empty rather than calling the listener-less lookup below.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return "";
		}
		String gId = AppStart.cache.getString("gp_ad_id");
		if (TextUtils.isEmpty(gId)) {
			gId = PlayServicesUtils.getPlayAdId(context);
			if (!TextUtils.isEmpty(gId)) {
				AppStart.cache.put("gp_ad_id", gId);
			}
		}
		return gId;
	}
}
