/*
 * Shows a landing page in its own Activity. The URL comes from the webUrlKey intent extra, and
 * TaskViewFactory builds the container, the action bar and the WebView in that order, each step
 * taking the view built before it. onDestroy removes the views and releases the WebView.
 */
package com.dorvalia.one.task.view;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorvalia.one.task.helper.TaskViewFactory;
import com.dorvalia.one.task.util.TaskUtils;

/**
 * 广告落地页
 */

public class TaskBrowser extends Activity {

    private ActionBar actionBar;
    private RelativeLayout containerView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = this.getIntent().getStringExtra("webUrlKey");
        TaskUtils.prepareActivity(this);
        // Each factory call receives the current field, which is null on a fresh create.
        containerView = TaskViewFactory.getInstance().createContainer(this, containerView);
        actionBar = TaskViewFactory.getInstance().createActionBar(this, containerView, actionBar);
        webView = TaskViewFactory.getInstance().createWebView(this, webView, actionBar);
        TaskViewFactory.getInstance().setupContent(this, containerView, webView, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released only when the container was built.
        if(null != containerView) {
            containerView.removeAllViews();
            TaskUtils.releaseWebView(webView);
            webView = null;
            containerView = null;
            actionBar = null;
        }
    }

}
