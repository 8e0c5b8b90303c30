/*
 * Runs when the interstitial dialog closes. It clears the pop-window flag and unpauses
 * TaskInitializer. It reports the close unless the task was already run or reporting is skipped.
 * Then it drops the dialog's actuator and cleans TaskViewManager.
 */
package com.dorvalia.one.task.view;

import android.content.DialogInterface;

import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.task.core.TaskInitializer;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.core.TaskViewManager;
import com.dorvalia.one.task.util.TaskConfigFlags;

class DismissListener implements DialogInterface.OnDismissListener {

    final TaskInterstitial interstitial;

    DismissListener(TaskInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("Task_PeiQiPig pop window dismiss,execute:" + TaskConfigFlags.executeSingleTask);
        }
        TaskConfigFlags.popWindowShowing = false;
        TaskInitializer.getInstance().setPaused(false);
        // Writes the dialog's package-private actuator field directly, so the dismissed dialog no
        // longer holds the task.
        if (null != interstitial.taskActuator) {
            Task task = interstitial.taskActuator.getTask();
            // TaskInterstitial's touch handler sets executeSingleTask when the ad is tapped, so a
            // tapped ad is not also reported as closed.
            if (!TaskConfigFlags.executeSingleTask && !TaskConfigFlags.reportSkipped) {
                TaskReporter.getInstance().reportClose(task, "sdk_inter");
            }
            interstitial.taskActuator = null;
        }
        TaskViewManager.getInstance().clean();
    }
}
