/*
 * Shows a task as a dialog: a centred transparent WebView in a fixed-size frame with a close icon
 * at its top right, loaded with an interstitial template picked by whether the task's display info
 * has a rule. The constructor caches the actuator under TaskConfigFlags.popWindowLocationType and
 * builds the view only when display info exists. showTask then loads the template, shows the
 * dialog and reports the show. A tap on the WebView executes the task once, guarded by
 * TaskConfigFlags.popWindowExecuted. The dismiss listener resets the shared popup flags, reports a
 * close when the task was neither executed nor opened in detail, and cleans up through
 * TaskViewManager.
 */
package com.dorvalia.one.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvalia.one.R;
import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.common.ScreenUtil;
import com.dorvalia.one.task.TaskViewListener;
import com.dorvalia.one.task.actuator.TaskActuator;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.model.TaskDisplayInfo;
import com.dorvalia.one.task.core.TaskViewManager;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.core.TaskCache;
import com.dorvalia.one.task.core.TaskInitializer;
import com.dorvalia.one.task.core.WebViewConfigurer;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;

/**
 * 弹框
 */
public class TaskPopWindow extends Dialog implements View.OnClickListener, TaskView {
    private final String TAG = "TaskPopWindow";
    /**
     * Actuator of the displayed task; it is nulled on dismiss, which stops later taps from
     * executing it.
     */
    TaskActuator taskActuator;
    private Activity activity;
    private WebView webView;
    private ImageView ivClose;
    private String templateName;
    private RelativeLayout container;
    /**
     * Notified through onShow on attach and onClose on detach.
     */
    private TaskViewListener viewListener;


    public TaskPopWindow(@NonNull Context context) {
        super(context);
    }

    public TaskPopWindow(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TaskPopWindow(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * When the task has no display info, no content view is built and no dismiss listener is set.
     */
    public TaskPopWindow(Activity activity, int themeResId, Task task, TaskActuator actuator, TaskViewListener viewListener) {
        super(activity, themeResId);
        this.activity = activity;
        this.taskActuator = actuator;
        this.viewListener = viewListener;
        saveActuator(actuator);
        TaskDisplayInfo displayInfo = TaskUtils.getDisplayInfo(task);

        if (displayInfo != null) {

            matchTemplateName(displayInfo);
            boolean isRuleTask = displayInfo.isShowRule();
            calculateViewSize(activity, isRuleTask);

            setOnDismissListener(getOnDismissListener());

        }
    }

    /**
     * Picks the frame size in dp. A rule task uses 254x452 in portrait and 452x254 in landscape,
     * the same shape turned sideways, while any other task uses 320x250. For example, a rule task
     * in landscape gets a frame 452 dp wide and 254 dp tall before conversion to pixels.
     */
    private void calculateViewSize(Activity activity, boolean isRuleTask) {
        int width = 254;
        int height = 452;

        if (isRuleTask == true) {//有规则
            //保证弹出后大小不变,如果是横屏,就用1.78反过来
            if (TaskUtils.isPortrait(activity) == false) {
                width = 452;
                height = 254;
            }

        } else {//无规则
            width = 320;
            height = 250;
        }
        int width_converted = ScreenUtil.dp2px(activity, width);
        int height_converted = ScreenUtil.dp2px(activity, height);

        initView(activity, width_converted, height_converted, isRuleTask);

    }

    /**
     * Builds the container, frame, WebView and close icon, then makes the container the dialog
     * content. The container and WebView are reused when already present, but a new frame is
     * created on every call.
     */
    private void initView(Activity activity, int width_converted, int height_converted, boolean isRuleTask) {


        if (container == null)
            container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);////与父容器的关系

        container.setLayoutParams(layoutParams);


        FrameLayout frameLayout = new FrameLayout(activity);
        RelativeLayout.LayoutParams layoutParams_frameLayout = new RelativeLayout.LayoutParams(width_converted, height_converted);

        frameLayout.setLayoutParams(layoutParams_frameLayout);

        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        // The rule is added after setLayoutParams but changes the same params object, so the frame
        // is still centred.
        layoutParams_frameLayout.addRule(RelativeLayout.CENTER_IN_PARENT);////与父容器的关系

        //--------------webview

        if (webView == null)
            webView = new WebView(activity);
        WebViewConfigurer.getInstance().configure(this.activity, webView, false, null, null, null);

        WebViewConfigurer.getInstance().prepare();
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams1);

        webView.setBackgroundColor(Color.TRANSPARENT);

        // Taps on the WebView are detected by the touch listener below rather than by a click
        // listener.
        webView.setOnTouchListener(getOnTouchListener());

        frameLayout.addView(webView);
        //--------------close image

        if (ivClose == null)
            ivClose = new ImageView(activity);
        FrameLayout.LayoutParams frameLayout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ivClose.setOnClickListener(this);
        frameLayout_params.gravity = Gravity.RIGHT;
        int margin = ScreenUtil.dp2px(activity, 8);
        // Keeps the icon 8 dp from the top and right edges of the frame.
        frameLayout_params.setMargins(0, margin, margin, 0);
        ivClose.setLayoutParams(frameLayout_params);

        //有规则且竖屏时用白色关闭图标
        if (isRuleTask && TaskUtils.isPortrait(activity)) {
            ivClose.setImageResource(R.mipmap.gameone_task_white_close);

        } else {//其它情况用黑色关闭图标
            ivClose.setImageResource(R.mipmap.gameone_task_blackclose);

        }
        frameLayout.addView(ivClose);
        container.addView(frameLayout);
        setContentView(container);
    }


    /**
     * Rule tasks use the interstitial template; tasks without a rule, or with no display info, use
     * interstitialDesc.
     */
    private void matchTemplateName(TaskDisplayInfo taskDisplayInfo) {
        try {
            if (taskDisplayInfo != null) {
                if (taskDisplayInfo.isShowRule() == true) {
                    this.templateName = "interstitial";
                } else {//没有规则
                    this.templateName = "interstitialDesc";
                }
            } else {
                //退化处理
                this.templateName = "interstitialDesc";
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // Only the close icon dismisses here; the dismissal then goes through the dismiss listener
        // set in the constructor.
        if (v == null) return;
        if (v == ivClose) {
            this.dismiss();
        }

    }


    @Override
    public void showTask() {
        // The template load is started before the dialog appears. The show is reported once per
        // call whenever an actuator is present.
        TaskInitializer.getInstance().loadTemplate(webView, templateName, false);
        this.show();
        if (taskActuator != null) {
            Task task = taskActuator.getTask();
            TaskReporter.getInstance().report(task, "PopWindow");
        }
    }

    /**
     * Caches under whatever location type TaskConfigFlags.popWindowLocationType holds at
     * construction, replacing any earlier actuator under that key.
     */
    private void saveActuator(TaskActuator actuator) {
        //利用缓存机制,替换为新的任务
        TaskCache.getInstance().putActuator(TaskConfigFlags.popWindowLocationType, actuator);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewListener != null)
            viewListener.onClose();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewListener != null)
            viewListener.onShow();
    }

    @NonNull
    private OnDismissListener getOnDismissListener() {
        // The shared flags are reset on every dismiss, even after the actuator is gone.
        return new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DebugLog.isEnabled()) DebugLog.log("TaskPopWindow pop window dismiss");
                TaskConfigFlags.popWindowVisible = false;
                TaskConfigFlags.popWindowShowing = false;
                TaskInitializer.getInstance().setReloadFlag(false);
                if (taskActuator != null) {
                    Task task = taskActuator.getTask();
                    // A close is reported only when no tap executed the task and no detail page
                    // was shown. A popup opened from the banner reports as "popwindow" and also
                    // clears the task's banner-popup flag in the "sdk_banner" cache entry.
                    if (TaskConfigFlags.popWindowExecuted == false) {

                        String locationType;
                        if ("sdk_banner".equals(TaskConfigFlags.popWindowLocationType)) {//关闭banner popwindow
                            locationType = "popwindow";
                            task.setBannerPopWindow(false);
                            TaskCache.getInstance().updateTask(task, "sdk_banner");

                        } else
                            locationType = TaskConfigFlags.popWindowLocationType;
                        if (TaskConfigFlags.detailShown == false) {
                            TaskReporter.getInstance().reportClose(task, locationType);
                        }
                    }
                    // With the actuator dropped, a second dismiss reports nothing.
                    taskActuator = null;
                }

                TaskViewManager.getInstance().clean();
            }
        };
    }

    @NonNull
    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            // Position of the last ACTION_DOWN, kept between events so the movement can be
            // measured at ACTION_UP.
            int x;
            int y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        if (DebugLog.isEnabled())
                            DebugLog.log("MotionEvent ACTION_DOWN x:" + x + " y:" + y);
                        break;
                    case MotionEvent.ACTION_UP:
                        int up_x = (int) event.getX();
                        int up_y = (int) event.getY();


                        int dx = up_x - x;
                        int dy = up_y - y;
                        if (DebugLog.isEnabled()) {
                            DebugLog.log("MotionEvent Up x:" + up_x + " y:" + up_y);
                            DebugLog.log("MotionEvent TaskConfigFlags.popWindowExecuted:" + TaskConfigFlags.popWindowExecuted + " dx:" + dx + " dy:" + dy);
                        }
                        // A tap counts when both moves are within 4 px, since the bounds are
                        // strict. For example, down at (100, 200) and up at (103, 196) gives dx 3
                        // and dy -4 and executes; an up at (105, 200) gives dx 5 and does not.
                        if (dx < 5 && dx > -5 && dy < 5 && dy > -5) {
                            if (taskActuator != null && TaskConfigFlags.popWindowExecuted == false) {
                                if (DebugLog.isEnabled())
                                    DebugLog.log("----TaskPopWindow mTaskActuator: InterstitialExecute");
                                // Both flags are set before execute, so later taps in this popup
                                // and the dismiss listener see the task as already executed.
                                TaskConfigFlags.taskExecuted = true;
                                TaskConfigFlags.popWindowExecuted = true;


                                TaskReporter.getInstance().report(taskActuator.getTask(), TaskLocationType.WEBVIEW_CLICK);
                                taskActuator.execute(activity);
                            } else {
                                if (DebugLog.isEnabled())
                                    DebugLog.log("----TaskPopWindow mTaskActuator is already used.");
                            }
                        }
                        break;

                }

                // Returning false leaves the event to the WebView, so the page still receives the
                // tap.
                return false;
            }
        };
    }

    /**
     * Removes the child views and destroys the WebView, so the dialog no longer holds view
     * references to reuse.
     */
    public void recycle() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (webView != null) {
            TaskUtils.destroyWebView(webView);
            webView = null;
        }

        if (TextUtils.isEmpty(templateName) == false) {
            templateName = null;
        }
        if (ivClose != null) {

            ivClose = null;
        }
    }
}
