/*
 * Thin logging wrappers that send every message under Constants.TAG; fc writes a verbose "-> name"
 * line when a function is entered.
 */
package com.zenratra.utils;

import android.util.Log;

import com.zenratra.ads.Constants;

/**
 * SDK的日志
 */
public class DLog {
	public static void d(String message) {
		Log.d(Constants.TAG, message);
	}

	public static void e(String message, Throwable throwable) {
		Log.e(Constants.TAG, message, throwable);
	}

	/** 进入函数 */
	public static void fc(String function) {
		Log.v(Constants.TAG, "-> " + function);
	}
}
