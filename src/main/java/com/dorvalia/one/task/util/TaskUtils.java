/*
 * Static helpers for task state checks, reward amounts, WebView teardown and Activity window
 * setup.
 */
package com.dorvalia.one.task.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.model.TaskDisplayInfo;

public class TaskUtils {

    public static void destroyWebView(WebView webView) {
        // Same as releaseWebView.
        releaseWebView(webView);
    }

    public static void releaseWebView(WebView webView) {
        if (webView == null)
            return;
        // Removed from its parent first, so a destroyed WebView does not stay attached to a
        // layout.
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(webView);
        webView.destroy();
    }

    public static TaskDisplayInfo getDisplayInfo(Task task) {
        return task == null ? null : task.getDisplayInfo();
    }

    /**
     * 任务的金币按汇率换算
     */
    public static int getRewardsAmount(Task task, TaskDisplayInfo displayInfo) {
        // Rounds coins times coinCurrency to the nearest int; e.g. 7 coins at 0.5 gives 3.5,
        // rounded to 4. A null task throws.
        return Math.round(task.getCoins() * TaskConfigFlags.coinCurrency);
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static void initActivity(Activity activity) {
        // Must run before setContentView, as the framework requires for window features.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void prepareActivity(Activity activity) {
        // Turns on hardware acceleration for this window only.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTaskCompleted(Task task) {
        // A null task throws; only the completed state counts, so an executed task is not
        // complete.
        return task.getTaskState() == Task.STATE_COMPLETED;
    }

    public static boolean isTaskInvalid(Task task) {
        // Null-safe, unlike the other state checks.
        return task == null || TextUtils.isEmpty(task.getId());
    }

    /**
     * 执行过或完成的任务要换成新的任务
     */
    public static boolean needsReload(Task task) {
        // Both executed and completed count, so a task leaves rotation once it is either.
        return task.getTaskState() != Task.STATE_NEW;
    }
}
