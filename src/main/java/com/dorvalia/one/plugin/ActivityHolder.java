/*
 * Process-wide holder for the host Activity and a handler on the main thread.
 */
package com.dorvalia.one.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 宿主的Activity（展示banner、native、插屏用）和主线程Handler
 */
public class ActivityHolder {
    public static Activity activity;
    /**
     * Built on the main Looper so runnables posted from JavaScript bridge threads run on the UI
     * thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
