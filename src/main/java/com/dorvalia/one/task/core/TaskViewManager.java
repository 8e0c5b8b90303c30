/*
 * Builds and shows task views from one shared instance. Each show method looks up a Task through
 * TaskConfig, pairs it with an actuator from TaskActuatorFactory and calls showTask on a new view.
 * The pop window and the interstitial are dialogs kept in fields. The static popWindowShowing flag
 * in TaskConfigFlags acts as a lock: while it is set, neither dialog can open again. reset clears
 * that lock and clean recycles dialogs that have closed. Banner and native views are not kept;
 * they go back to the caller to place. The task list is a WebActivity started with extras.
 */
package com.dorvalia.one.task.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvalia.one.R;
import com.dorvalia.one.task.TaskShowLocationType;
import com.dorvalia.one.task.TaskViewListener;
import com.dorvalia.one.task.actuator.TaskActuatorFactory;
import com.dorvalia.one.task.manager.TaskConfig;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.view.TaskBanner;
import com.dorvalia.one.task.view.TaskInterstitial;
import com.dorvalia.one.task.view.TaskNative;
import com.dorvalia.one.task.view.TaskPopWindow;
import com.dorvalia.one.task.view.WebActivity;

/**
 * 创建并展示弹窗、插屏、banner、native和任务列表，弹窗关闭后回收
 */
public class TaskViewManager {
    /**
     * Created eagerly, so getInstance always returns this one object and the two dialog fields are
     * shared by every caller.
     */
    private static final TaskViewManager manager = new TaskViewManager();
    private TaskPopWindow popWindow;
    private TaskInterstitial interstitial;

    public static TaskViewManager getInstance() {
        return manager;
    }

    /**
     * @param taskId 任务id
     */
    public void showPopWindow(Activity activity, String taskId, String title, String locationType, TaskViewListener listener) {
        // The lookup runs before the checks, so an unknown taskId, a null activity and an open
        // dialog all end in a silent return with no flag changed.
        Task task = TaskConfig.getInstance().findTask(taskId);
        if (activity == null || task == null || TaskConfigFlags.popWindowShowing)
            return;
        // Each open starts from a fresh state: locked, visible, not yet executed and no detail
        // shown. The lock stays set until reset clears it.
        TaskConfigFlags.popWindowLocationType = locationType;
        TaskConfigFlags.popWindowShowing = true;
        TaskConfigFlags.popWindowVisible = true;
        TaskConfigFlags.popWindowExecuted = false;
        TaskConfigFlags.detailShown = false;
        // A new dialog is built on every open, replacing whatever the field held.
        popWindow = new TaskPopWindow(activity, R.style.gameone_task_wrap_dialog, task, TaskActuatorFactory.create(task), listener);
        popWindow.showTask();
    }

    public void showTaskList(Activity activity, String taskId, String title) {
        // The list is marked as showing and not yet executed before WebActivity starts with
        // taskListKey true and the LIST location.
        TaskConfigFlags.markTaskListExecute = false;
        TaskConfigFlags.taskListShowing = true;
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra("taskListKey", true)
                .putExtra("locationTypeKey", TaskShowLocationType.LIST));
    }

    /**
     * @param configId 任务级别
     */
    public View getBannerView(Activity activity, int configId, TaskViewListener listener) {
        // The banner's task is found in two steps: TaskCounter turns the level into a task id,
        // then TaskConfig turns the id into a Task. A level with no task gives null, and the
        // caller gets no view.
        Task task = TaskConfig.getInstance().findTask(TaskCounter.getInstance().getTaskId(configId));
        if (activity == null || task == null)
            return null;
        TaskBanner banner = new TaskBanner(activity, task, TaskActuatorFactory.create(task), 0, listener);
        banner.showTask();
        return banner;
    }

    public View getNativeView(Activity activity, TaskViewListener listener) {
        // The native takes no level from the caller; it uses the config id that TaskConfig holds
        // for SDK_NATIVE, mapped through TaskCounter in the same way as the banner.
        Task task = TaskConfig.getInstance().findTask(TaskCounter.getInstance().getTaskId(TaskConfig.getInstance().getConfigId(TaskShowLocationType.SDK_NATIVE)));
        if (activity == null || task == null)
            return null;
        TaskNative taskNative = new TaskNative(activity, task, TaskActuatorFactory.create(task), listener);
        taskNative.showTask();
        return taskNative;
    }

    public void showInterstitial(Activity activity, String title, TaskViewListener listener) {
        Task task = TaskConfig.getInstance().findTask(TaskCounter.getInstance().getTaskId(TaskConfig.getInstance().getConfigId(TaskShowLocationType.SDK_INTERSTITIAL)));
        // This checks the same popWindowShowing lock as showPopWindow, so an interstitial cannot
        // open over a pop window, and the reverse.
        if (activity == null || task == null || TaskConfigFlags.popWindowShowing)
            return;
        TaskConfigFlags.popWindowShowing = true;
        TaskConfigFlags.executeSingleTask = false;
        TaskConfigFlags.reportSkipped = false;
        interstitial = new TaskInterstitial(activity, R.style.gameone_task_wrap_dialog, task, TaskActuatorFactory.create(task), listener);
        interstitial.showTask();
    }

    /**
     * 重置弹窗的展示状态
     */
    public void reset() {
        // This only clears the lock flags so that the next show can open. It neither dismisses nor
        // recycles the dialogs.
        TaskConfigFlags.popWindowShowing = false;
        TaskConfigFlags.popWindowVisible = false;
        TaskConfigFlags.interstitialShowing = false;
    }

    /**
     * @param dismiss 是否关闭还在展示的弹窗
     */
    public void clean(Activity activity, boolean dismiss) {
        // With dismiss true, dialogs still on screen are dismissed first, so the clean below finds
        // them closed and recycles them. With false, only dialogs already closed are recycled.
        if (dismiss) {
            if (popWindow != null && popWindow.isShowing())
                popWindow.dismiss();
            if (interstitial != null && interstitial.isShowing())
                interstitial.dismiss();
        }
        clean();
    }

    /**
     * 回收已关闭的弹窗
     */
    public void clean() {
        // Only a closed dialog is recycled and forgotten. One still showing keeps its field until
        // a later clean.
        if (popWindow != null && !popWindow.isShowing()) {
            popWindow.recycle();
            popWindow = null;
        }
        if (interstitial != null && !interstitial.isShowing()) {
            interstitial.recycle();
            interstitial = null;
            // interstitialShowing is cleared together with the interstitial's field.
            TaskConfigFlags.interstitialShowing = false;
        }
    }
}
