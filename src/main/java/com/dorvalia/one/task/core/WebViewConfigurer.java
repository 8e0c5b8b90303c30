/*
 * Sets up WebViews for task templates and exposes a bridge object to their JavaScript under the
 * name TaskSdk. Bridge methods are called on a WebView background thread, so each one posts its
 * work to the main-thread handler. There it looks up the task by id among the loaded tasks, and
 * unknown ids are ignored. openDetail stores an actuator under the list location before showing
 * the detail page, which makes it the cache's current actuator for the detail template. execute
 * reports a click and runs a fresh actuator directly.
 */
package com.dorvalia.one.task.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.plugin.ActivityHolder;
import com.dorvalia.one.task.actuator.TaskActuator;
import com.dorvalia.one.task.actuator.TaskActuatorFactory;
import com.dorvalia.one.task.manager.TaskConfig;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;
import com.dorvalia.one.task.view.IWebActivity;
import com.dorvalia.one.task.view.TaskLocationType;
import com.dorvalia.one.task.view.WebActivity;

/**
 * 模板WebView的设置和模板调用的 TaskSdk 接口
 */
public class WebViewConfigurer {
    private static final WebViewConfigurer configurer = new WebViewConfigurer();

    public static WebViewConfigurer getInstance() {
        return configurer;
    }

    public void prepare() {
        // The static call sets remote debugging for every WebView in the app, following the debug
        // log switch.
        WebView.setWebContentsDebuggingEnabled(DebugLog.isEnabled());
    }

    /**
     * @param fullPage 整页（任务列表、详情页）
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void configure(Activity activity, WebView webView, boolean fullPage, WebViewClient client,
                          WebChromeClient chromeClient, DownloadListener downloadListener) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Full pages follow the page's viewport meta tag; other views lay out at the WebView's own
        // width.
        settings.setUseWideViewPort(fullPage);
        // A client must always be set so link loads stay inside this WebView instead of going to
        // another app.
        webView.setWebViewClient(client != null ? client : new WebViewClient());
        if (chromeClient != null)
            webView.setWebChromeClient(chromeClient);
        if (downloadListener != null)
            webView.setDownloadListener(downloadListener);
        // Scripts see only the bridge methods annotated with @JavascriptInterface.
        webView.addJavascriptInterface(new Bridge(activity), "TaskSdk");
    }

    /**
     * 模板里的 TaskSdk：打开详情页、执行任务、规则已显示
     */
    public static class Bridge {
        /**
         * The Activity decides which actions apply: the detail page needs IWebActivity, and the
         * rule flag needs WebActivity.
         */
        private final Activity activity;

        Bridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void openDetail(final String id) {
            ActivityHolder.handler.post(new Runnable() {
                @Override
                public void run() {
                    Task task = TaskConfig.getInstance().findTask(id);
                    // Does nothing when the id is unknown or the host is not an IWebActivity.
                    if (task != null && activity instanceof IWebActivity) {
                        // Stored under the list location so it becomes current and the detail
                        // template renders this task; any earlier list actuator is replaced.
                        TaskCache.getInstance().putActuator("list", TaskActuatorFactory.create(task));
                        ((IWebActivity) activity).showDetailPage(task, TaskUtils.getDisplayInfo(task));
                    }
                }
            });
        }

        @JavascriptInterface
        public void execute(final String id) {
            ActivityHolder.handler.post(new Runnable() {
                @Override
                public void run() {
                    Task task = TaskConfig.getInstance().findTask(id);
                    if (task != null) {
                        // Marks that execution came from the list; nothing in this class clears
                        // it.
                        TaskConfigFlags.markTaskListExecute = true;
                        // This actuator never enters the cache, so close counts and the current
                        // template task stay as they were.
                        TaskActuator actuator = TaskActuatorFactory.create(task);
                        // The click is reported before execution, whatever state the task is in.
                        TaskReporter.getInstance().report(task, TaskLocationType.WEBVIEW_CLICK);
                        actuator.execute(activity);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showRule() {
            ActivityHolder.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hosts that are not a WebActivity ignore the call.
                    if (activity instanceof WebActivity)
                        ((WebActivity) activity).showRule = true;
                }
            });
        }
    }
}
