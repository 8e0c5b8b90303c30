/*
 * Builds the landing-page screen, reusing any view passed in and creating one otherwise. A caller
 * gets or makes a container, an action bar and a WebView. setupContent then puts the WebView full
 * size in the container, makes the container the Activity's content and loads the URL.
 */
package com.dorvalia.one.task.helper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * 落地页的界面
 */
public class TaskViewFactory {
    private static final TaskViewFactory factory = new TaskViewFactory();

    public static TaskViewFactory getInstance() {
        return factory;
    }

    public RelativeLayout createContainer(Activity activity, RelativeLayout container) {
        return container != null ? container : new RelativeLayout(activity);
    }

    public ActionBar createActionBar(Activity activity, RelativeLayout container, ActionBar actionBar) {
        // Falls back to the Activity's own action bar, which is null when the window has none,
        // e.g. after requesting no title.
        return actionBar != null ? actionBar : activity.getActionBar();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(Activity activity, WebView webView, ActionBar actionBar) {
        WebView view = webView != null ? webView : new WebView(activity);
        view.getSettings().setJavaScriptEnabled(true);
        // Replaces any client set earlier on a reused WebView, so links keep loading in place.
        view.setWebViewClient(new WebViewClient());
        return view;
    }

    public void setupContent(Activity activity, RelativeLayout container, WebView webView, String url) {
        // The WebView must not already have a parent, or addView throws.
        container.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(container);
        // A null url leaves the page blank.
        if (url != null)
            webView.loadUrl(url);
    }
}
