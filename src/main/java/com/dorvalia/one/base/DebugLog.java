/*
 * Debug logging under one tag, switched by Log.isLoggable so it can be turned on per device at run
 * time without a rebuild.
 */
package com.dorvalia.one.base;

import android.util.Log;

/**
 * 任务sdk的调试日志
 */
public class DebugLog {

    private static final String TAG = "Task";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
