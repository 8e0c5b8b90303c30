/*
 * Shows one task as a banner: a RelativeLayout holding a WebView that renders a named template.
 * The constructor caches the actuator in TaskCache under sdk_banner, then sizes the layout and
 * builds the WebView, and showTask loads the template into it. Attach and detach report show and
 * close through TaskReporter. TaskConfigFlags.bannerTaskId is shared across banners to remember
 * which task is on screen, so attaching a new banner first reports the previous one closed.
 */
package com.dorvalia.one.task.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.common.ScreenUtil;
import com.dorvalia.one.task.TaskViewListener;
import com.dorvalia.one.task.actuator.TaskActuator;
import com.dorvalia.one.task.core.TaskCache;
import com.dorvalia.one.task.core.TaskInitializer;
import com.dorvalia.one.task.core.WebViewConfigurer;
import com.dorvalia.one.task.manager.TaskConfig;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;

import java.util.List;

/**
 * SDK看广告任务banner信息流模板
 */

@SuppressLint("ViewConstructor")
public class TaskBanner extends RelativeLayout implements TaskView{

    private WebView webView;

    // 广告任务的信息
    private TaskActuator taskActuator;


    private Activity activity;
    private String templateName;

    //task view listener
    private TaskViewListener listener;

    private boolean isVisibility = false;

    /**
     * Builds no WebView and sets no template; only the five-argument constructor prepares the
     * banner.
     */
    public TaskBanner(Context context) {
        super(context);
    }

    /**
     * activity and listener must be set before calculateViewSize, since initView builds the
     * WebView from activity.
     */
    public TaskBanner(Activity activity, Task task, TaskActuator taskActuator, int size, TaskViewListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        this.taskActuator = taskActuator;
        this.saveActuator(taskActuator);
        this.calculateViewSize(activity, size);
    }

    /**
     * 计算出需要设置的宽高
     * @param activity
     * @param size
     */
    private void calculateViewSize(Activity activity, int size) {
        // 0 falls back to the fixed banner. 1 is a smart banner with full width and screen height,
        // and 2 is 320 x 50 dp converted to pixels. Any other size builds no view and leaves
        // templateName null.
        if(0 == size) {
            size = 2;
        }

        int width;
        int height;

        //smart banner
        if(1 == size) {
            height = TaskUtils.getScreenHeight(activity);
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            templateName = "smartBanner";
            this.initView(width, height);
        }

        //banner
        else if(2 == size) {
            width = ScreenUtil.dpToPx(activity, 320);
            height = ScreenUtil.dpToPx(activity, 50);
            templateName = "banner";
            this.initView(width, height);
        }
    }

    /**
     * initialize banner view
     * @param width
     * @param height
     */
    private void initView(int width, int height) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        if(DebugLog.isEnabled()) {
            DebugLog.log("banner size,width:" + width + " height:" + height);
        }
        this.setLayoutParams(params);

        // Reuses an existing WebView rather than creating a second one.
        if(null == webView) {
            webView = new WebView(activity);
        }
        // The WebView is configured and prepared before it is added, so it is ready when showTask
        // loads the template.
        WebViewConfigurer.getInstance().configure(activity,webView, false, null, null, null);
        WebViewConfigurer.getInstance().prepare();

        //set banner template match_parent
        RelativeLayout.LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);

        this.addView(webView);
    }

    @Override
    public void showTask() {
        // Loads the template named in calculateViewSize, smartBanner or banner, into the WebView.
        TaskInitializer.getInstance().loadTemplate(webView, templateName, false);
    }

    /**
     * 缓存taskActuator
     * @param taskActuator
     */
    private void saveActuator(TaskActuator taskActuator) {
        TaskCache.getInstance().putActuator("sdk_banner", taskActuator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener hears every detach, but the close report only runs if the banner was
        // counted as visible. isVisibility is cleared first, so a second detach reports nothing.
        if(null != listener) {
            listener.onClose();
        }

        if(isVisibility) {
            isVisibility = false;
            // statisticBannerClose clears bannerTaskId only when it finds the task unfinished, so
            // a completed task's id stays recorded.
            TaskInitializer.getInstance().setPaused(true);
            String bannerId = TaskConfigFlags.bannerTaskId;
            if(DebugLog.isEnabled()) {
                DebugLog.log("onDetachedFromWindow close banner");
            }
            statisticBannerClose(bannerId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(DebugLog.isEnabled()) {
            DebugLog.log("banner onAttachedToWindow,executeSingleTask:"+TaskConfigFlags.executeSingleTask);
        }
        if(null != listener) {
            listener.onShow();
        }

        // Nothing is reported while a single task is executing. isVisibility is set before the
        // invalid-task check, so an invalid task still counts as visible for the detach path.
        if(null != taskActuator && !TaskConfigFlags.executeSingleTask) {
            isVisibility = true;
            Task task = taskActuator.getTask();
            boolean isInvalid = TaskUtils.isTaskInvalid(task);
            if(isInvalid) {
                return;
            }
            // An id left from an earlier attach is reported closed before this task's id replaces
            // it and its show is reported.
            if(!TextUtils.isEmpty(TaskConfigFlags.bannerTaskId)) {
                String bannerId = TaskConfigFlags.bannerTaskId;
                if(DebugLog.isEnabled()) {
                    DebugLog.log("onAttachedToWindow close banner");
                }
                this.statisticBannerClose(bannerId);
            }
            TaskConfigFlags.bannerTaskId = task.getId();
            TaskReporter.getInstance().report(task,"banner");
        }
    }

    //上报关闭某条广告信息流
    private void statisticBannerClose(String bannerTaskId) {
        // Skips a null or empty id, and a task that is missing from TaskConfig's list or already
        // completed, leaving the flag untouched in those cases.
        if(!TextUtils.isEmpty(bannerTaskId)) {
            List<Task> list = TaskConfig.getInstance().getTaskList();

            Task bannerTask = TaskConfig.getInstance().findTask(list, bannerTaskId);
            if(null != bannerTask && !TaskUtils.isTaskCompleted(bannerTask)) {
                TaskConfigFlags.bannerTaskId = null;
                bannerTask.setEnterType("sdk_banner");

                TaskReporter.getInstance().reportClose(bannerTask, "banner");
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE and INVISIBLE change the flag; GONE leaves it as it was.
        if(visibility == View.VISIBLE) {
            isVisibility = true;
        } else if(visibility == View.INVISIBLE) {
            isVisibility = false;
        }
    }
}
