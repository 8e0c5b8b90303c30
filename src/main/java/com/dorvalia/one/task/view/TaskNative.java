/*
 * Embeds a task as a fixed-size native view: a RelativeLayout holding one transparent WebView,
 * into which showTask loads an HTML template chosen from the task's native style. The view is
 * 320x250 dp, or 640x500 dp when ScreenUtil reports a tablet. The actuator is cached under
 * "sdk_native" so other code can reach the current task. Attach, detach and visibility callbacks
 * write the shared TaskConfigFlags.nativeVisible flag and the reload flag, and the
 * countShow/countClose pair limits each shown task to one show report and at most one close count.
 * When the window becomes visible and the task needs reloading, reloadNative swaps in the next
 * task, rebuilds the WebView and reports the new show.
 */
package com.dorvalia.one.task.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.dorvalia.one.task.actuator.TaskActuatorFactory;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.model.TaskDisplayInfo;
import com.dorvalia.one.task.core.TaskCounter;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.core.TaskCache;
import com.dorvalia.one.task.core.TaskInitializer;
import com.dorvalia.one.task.core.WebViewConfigurer;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;

import java.io.Serializable;

public class TaskNative extends RelativeLayout implements TaskView, Serializable {

    private String templateName;
    /**
     * True once the current task's show has been reported; cleared before a reload so that the new
     * task is reported too.
     */
    private boolean countShow = false;
    /**
     * Guards the close count so that a detach counts at most once per reported show.
     */
    private boolean countClose = false;
    private Activity activity;
    private WebView webView;

    /**
     * Actuator of the task now displayed; it is replaced in reloadNative and read each time the
     * window becomes visible.
     */
    private TaskActuator taskActuator;

    public TaskNative(Context context) {
        super(context);
    }

    public TaskNative(Activity activity, Task task, TaskActuator actuator, TaskViewListener viewListener) {
        super(activity);

        this.activity = activity;

        this.taskActuator = actuator;
        saveActuator(actuator);

        calculateViewSize(activity);

        matchNativeTemplateName(task);

    }


    /**
     * Picks the size in dp, converts it to pixels and builds the view through initView.
     */
    private void calculateViewSize(Activity activity) {
        int w = 320;
        int h = 250;

        try {
            if (ScreenUtil.isTablet(getContext())) {
                w = 640;
                h = 500;
            }

            initView(ScreenUtil.dp2px(activity, w), ScreenUtil.dp2px(activity, h));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Applies the pixel size to this layout and adds a full-size transparent WebView. A new
     * WebView is created only when the field is null, which reloadNative ensures before it calls
     * back in here.
     */
    private void initView(int width, int height) {

        setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        if (webView == null)
            webView = new WebView(getContext());
        WebViewConfigurer.getInstance().configure(activity, webView, false, null, null, null);
        WebViewConfigurer.getInstance().prepare();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(Color.TRANSPARENT);

        if (DebugLog.isEnabled()) DebugLog.log(" native add webView");
        addView(webView);
    }

    /**
     * Maps the task's native style to a template. An empty style counts as "default", "photo"
     * selects nativeHasResource, and "default" selects nativeRule or nativeDesc by the display
     * info's rule flag. Any other style, or missing display info, leaves templateName unchanged.
     */
    private void matchNativeTemplateName(Task task) {

        String sdkNativeStyle = task.getTaskContent().getSdkNativeStyle();
        if (TextUtils.isEmpty(sdkNativeStyle) == true) {
            sdkNativeStyle = "default";
        }
        if ("photo".equals(sdkNativeStyle)) {
            this.templateName = "nativeHasResource";
        } else if ("default".equals(sdkNativeStyle)) {
            TaskDisplayInfo taskDisplayInfo = TaskUtils.getDisplayInfo(task);

            if (taskDisplayInfo != null) {
                if (taskDisplayInfo.isShowRule() == true) {
                    this.templateName = "nativeRule";
                } else {//有描述
                    this.templateName = "nativeDesc";
                }
            }

        }
    }

    @Override
    public void showTask() {

        // Loads the template picked by matchNativeTemplateName into the current WebView; call it
        // after construction or after a reload has rebuilt the view.
        TaskInitializer.getInstance().loadTemplate(webView, templateName, false);

    }

    /**
     * Replaces whichever actuator was cached under "sdk_native" for the previous native task.
     */
    private void saveActuator(TaskActuator actuator) {
        //利用缓存机制,替换为新的任务
        TaskCache.getInstance().putActuator("sdk_native", actuator);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach marks the native view hidden and sets the shared reload flag.
        TaskConfigFlags.nativeVisible = false;
        TaskInitializer.getInstance().setReloadFlag(true);

        // A close is counted only after a reported show, and only once. When skipNativeClose is
        // set, this one close is skipped and the flag is cleared, so the flag suppresses a single
        // close.
        if (countClose == false && countShow == true) {
            countClose = true;
            if (TaskConfigFlags.skipNativeClose == false) {
                TaskCounter.getInstance().countClose("sdk_native");
            } else {
                TaskConfigFlags.skipNativeClose = false;
            }
        }

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            TaskConfigFlags.nativeVisible = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TaskConfigFlags.nativeVisible = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Runs each time the window becomes visible. A task that TaskUtils.needsReload flags is
        // replaced; otherwise the first visibility after a show reset reports the show once and
        // rearms the close count.
        super.onWindowVisibilityChanged(visibility);// 此判断处理 native 重加载
        if (visibility == View.VISIBLE) {
            try {
                if (taskActuator != null) {

                    Task task = taskActuator.getTask();
                    if (task != null) {


                        if (TaskUtils.needsReload(task) == true) {
                            if (DebugLog.isEnabled()) DebugLog.log("reload native task");
                            countShow = false;
                            reloadNative();

                        } else if (countShow == false) {
                            countShow = true;
                            countClose = false;
                            TaskReporter.getInstance().report(task, "native");

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Asks TaskInitializer for the next "sdk_native" task. Without an activity or a task, the
     * current view is left as it is.
     */
    private void reloadNative() {
        if (activity != null) {

            TaskInitializer.getInstance().setReloadFlag(true);
            Task task = (Task) TaskInitializer.getInstance().nextTask(false, TaskConfigFlags.taskData, "sdk_native");

            if (task != null) {
                // The old WebView is removed, destroyed and nulled so that calculateViewSize below
                // builds a fresh one through initView.
                this.removeView(webView);
                TaskUtils.destroyWebView(webView);
                webView = null;
                if (DebugLog.isEnabled())
                    DebugLog.log("new native,taskId:" + task.getId() + " state:" + task.getTaskState());

                TaskActuator actuator = TaskActuatorFactory.create(task);
                if (actuator != null) {
                    task.setEnterType("sdk_native");
                    actuator.setTask(task);
                    task.setShowLocationType("sdk_native");
                    // The new actuator replaces the old one both here and in TaskCache, so later
                    // visibility checks and cache lookups see the new task.
                    taskActuator = null;
                    taskActuator = actuator;
                    saveActuator(actuator);
                    calculateViewSize(activity);
                    matchNativeTemplateName(task);
                    showTask();
                    // The caller cleared countShow, so the new task reports its show and the close
                    // guards start over, including any pending skipNativeClose.
                    if (countShow == false) {
                        countShow = true;
                        countClose = false;
                        TaskConfigFlags.skipNativeClose = false;
                        TaskReporter.getInstance().report(task, "native");
                    }
                }
            } else {
                if (DebugLog.isEnabled()) DebugLog.log("task == null");
            }
        } else {
            if (DebugLog.isEnabled()) DebugLog.log("activity == null");
        }
    }
}
