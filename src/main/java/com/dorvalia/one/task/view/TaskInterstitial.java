/*
 * Shows one task as a dialog: a centered frame holding a WebView template and a close icon. The
 * five-argument constructor caches the actuator under sdk_inter, sets the interstitialShowing
 * flag, picks the template and size from the task's display info and installs DismissListener.
 * showTask loads the template, shows the dialog and reports the display. A still tap on the
 * WebView runs the task once, and recycle releases the views.
 */
package com.dorvalia.one.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvalia.one.R;
import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.common.ScreenUtil;
import com.dorvalia.one.task.TaskViewListener;
import com.dorvalia.one.task.actuator.TaskActuator;
import com.dorvalia.one.task.core.TaskCache;
import com.dorvalia.one.task.core.TaskInitializer;
import com.dorvalia.one.task.core.WebViewConfigurer;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.model.TaskContent;
import com.dorvalia.one.task.model.TaskDisplayInfo;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;

/**
 * SDK看广告任务信息类
 */

public class TaskInterstitial extends Dialog implements View.OnClickListener,TaskView{


    // task actuator information
    TaskActuator taskActuator;
    private WebView webView;
    private ImageView ivClose;
    private TaskViewListener viewListener;
    private RelativeLayout container;

    // template name
    private String templateName;

    /**
     * The three plain constructors build no views and set no template; only the five-argument one
     * prepares the dialog.
     */
    public TaskInterstitial(@NonNull Context context) {
        super(context);
    }

    public TaskInterstitial(@NonNull Context context,
                            @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public TaskInterstitial(@NonNull Context context, boolean cancelable,
                               @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * When the task has no display info, no template is chosen, no view is built and no dismiss
     * listener is set. The actuator is still cached and interstitialShowing is still raised.
     */
    public TaskInterstitial(Activity activity, int themeId, Task task,
                            TaskActuator taskActuator, TaskViewListener viewListener) {
        super(activity, themeId);
        this.taskActuator = taskActuator;
        this.viewListener = viewListener;
        this.saveActuator(taskActuator);

        TaskConfigFlags.interstitialShowing = true;

        TaskContent taskContent = task.getTaskContent();
        TaskDisplayInfo displayInfo = TaskUtils.getDisplayInfo(task);
        if(null != displayInfo) {
            // calculateViewSize goes on to build the views, so the dialog has content only after
            // this branch runs.
            matchTemplateName(taskContent, displayInfo);
            calculateViewSize(activity, taskContent, displayInfo.isShowRule());
            this.setOnDismissListener(getOnDismissListener());
        }
    }

    /**
     * 缓存taskActuator
     * @param taskActuator
     */
    private void saveActuator(TaskActuator taskActuator) {
        TaskCache.getInstance().putActuator("sdk_inter", taskActuator);
    }

    /**
     * 计算出需要设置的宽高
     * @param activity
     * @param displayRule 是否显示有规则
     */
    private void calculateViewSize(Activity activity, TaskContent taskContent, boolean displayRule) {
        int width, height;
        // Sizes are in dp. With rules shown the box is 452 x 254, swapped to 254 x 452 in
        // landscape; without rules it is 320 x 250.
        if(displayRule) {
            width = 452;
            height = 254;
            if(TaskUtils.isLandscape(activity)) {
                width = 254;
                height = 452;
            }
        } else {//display no rule
            width = 320;
            height = 250;
        }

        String style = taskContent.getSdkInterStyle();
        // Photo styles override the sizes above. On a phone both sides become MATCH_PARENT; on a
        // tablet the box is 854 x 480 in portrait and 480 x 854 in landscape. A ruled non-photo
        // task in landscape stays 254 dp wide by 452 dp tall.
        if("photo".equals(style) || "photo_text".equals(style)) {
            // fixed size on tablets, full screen otherwise
            if(ScreenUtil.isTablet(activity)) {
                if(TaskUtils.isLandscape(activity)) {
                    width = 480;
                    height = 854;
                } else {
                    width = 854;
                    height = 480;
                }
            } else {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        // convert dp to px, MATCH_PARENT stays as it is
        if(ViewGroup.LayoutParams.MATCH_PARENT != width) {
            width = ScreenUtil.dpToPx(activity, width);
        }

        if(ViewGroup.LayoutParams.MATCH_PARENT != height) {
            height = ScreenUtil.dpToPx(activity, height);
        }

        this.initView(activity, width, height, displayRule);
    }

    /**
     * 初始化弹层容器
     * @param activity
     * @param width
     * @param height
     */

    private void initView(Activity activity, int width, int height, boolean displayRule) {
        if(null == container) {
            container = new RelativeLayout(activity);
        }

        // The container fills the dialog, and the frame inside it gets the computed size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);

        FrameLayout frameLayout = new FrameLayout(activity);

        if(DebugLog.isEnabled()) {
            DebugLog.log("interstitial width:" + width + " height:" + height);
        }
        params = new RelativeLayout.LayoutParams(width, height);
        frameLayout.setLayoutParams(params);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        // The rule goes on the params object already handed to the frame, so it still centers the
        // frame at layout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        if(null == webView) {
            webView = new WebView(activity);
        }
        WebViewConfigurer.getInstance().configure(activity,webView, false, null, null, null);
        WebViewConfigurer.getInstance().prepare();
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        // The WebView is transparent so only the template's own content shows. The touch listener
        // detects taps that run the task.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOnTouchListener(this.getOnTouchListener());
        //初始化webview
        frameLayout.addView(webView);

        if(null == ivClose) {
            ivClose = new ImageView(activity);
        }
        // The close icon sits top-right with an 8 dp margin. It is added after the WebView, so the
        // FrameLayout draws it on top.
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivClose.setOnClickListener(this);
        imgParams.gravity = Gravity.RIGHT;
        int margins = ScreenUtil.dpToPx(activity, 8);
        imgParams.setMargins(0, margins, margins, 0);
        ivClose.setLayoutParams(imgParams);

        if(displayRule && TaskUtils.isLandscape(activity) ) {
            ivClose.setImageResource(R.mipmap.gameone_task_close);
        } else {
            ivClose.setImageResource(R.mipmap.gameone_task_close);
        }
        frameLayout.addView(ivClose);


        container.addView(frameLayout);

        this.setContentView(container);
    }

    /**
     * 根据广告样式和是否带有规则加载不同的模板文件
     * @param taskContent
     * @param displayInfo
     */
    private void matchTemplateName(TaskContent taskContent, TaskDisplayInfo displayInfo) {
            // photo maps to interstitialHasResource and photo_text to squareAds. Any other style
            // maps to interstitial when rules are shown and to interstitialDesc otherwise. A null
            // content leaves templateName unchanged.
            try {
            String style = taskContent.getSdkInterStyle();
            if("photo".equals(style)) {
                templateName = "interstitialHasResource";
            } else if("photo_text".equals(style)) {
                templateName = "squareAds";
            } else {
                if(null != displayInfo && displayInfo.isShowRule()) {
                    templateName = "interstitial";
                } else {
                    templateName = "interstitialDesc";
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if(null != v) {
            // Only the close icon dismisses, and dismissal then runs DismissListener.
            if(v == ivClose) {
                this.dismiss();
            }
        }
    }

    @Override
    public void showTask() {
        // The template is loaded before the dialog is shown, and the display is reported only when
        // an actuator exists.
        TaskInitializer.getInstance().loadTemplate(webView, templateName, false);
        this.show();
        if(null != taskActuator) {
            Task task = taskActuator.getTask();
            TaskReporter.getInstance().report(task,"interstitial");
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tells the view listener, if one was given, on each detach; onAttachedToWindow does the
        // same for show.
        if(null != viewListener) {
            viewListener.onClose();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(null != viewListener) {
            viewListener.onShow();
        }
    }

    private DialogInterface.OnDismissListener getOnDismissListener() {
        return new DismissListener(this);
    }

    /**
     * 插屏的点击：没有移动的一次点击执行任务，只执行一次
     */
    private View.OnTouchListener getOnTouchListener() {
        // Each listener keeps its own down position. An up within 4 px of it on both axes counts
        // as a tap: down at 100,200 and up at 103,198 give dx 3 and dy -2, so the task runs.
        return new View.OnTouchListener() {
            private int x;
            private int y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int dx = (int) event.getX() - x;
                        int dy = (int) event.getY() - y;
                        if (dx < 5 && dx > -5 && dy < 5 && dy > -5) {
                            // Setting executeSingleTask makes later taps only log. It also stops
                            // DismissListener from reporting a close and keeps banners from
                            // reporting a show while it stays set.
                            if (taskActuator != null && !TaskConfigFlags.executeSingleTask) {
                                TaskConfigFlags.taskExecuted = true;
                                TaskConfigFlags.executeSingleTask = true;
                                TaskReporter.getInstance().report(taskActuator.getTask(), TaskLocationType.WEBVIEW_CLICK);
                                taskActuator.execute(getOwnerActivity());
                            } else if (DebugLog.isEnabled()) {
                                DebugLog.log("interstitial task is already executed");
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the WebView, so the template still receives
                // the touch.
                return false;
            }
        };
    }

    /**
     * 释放对象资源
     */
    public void recycle() {
        // Removes the views before releasing the WebView and nulls each view field. It neither
        // dismisses the dialog nor clears taskActuator.
        if(null != container) {
            container.removeAllViews();
            container = null;
        }

        if(null != webView) {
            TaskUtils.releaseWebView(webView);
            webView = null;
        }

        if(!TextUtils.isEmpty(templateName)) {
            templateName = null;
        }

        if(null != viewListener) {
            viewListener = null;
        }

        if(null != ivClose) {
            ivClose = null;
        }
    }
}
