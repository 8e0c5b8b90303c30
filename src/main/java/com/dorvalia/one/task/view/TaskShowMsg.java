/*
 * Singleton that shows user-facing task messages: a centred long toast and a reward dialog.
 * showRewardsMsg reads the static showRewardsTask, which must be set beforehand. It shows a dialog
 * only when TaskConfigFlags.taskExecuted is set and the task's reward amount is positive. Both
 * messages are posted through ActivityHolder.handler, so the UI work runs later on that handler's
 * thread rather than in the caller.
 */
package com.dorvalia.one.task.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.dorvalia.one.R;
import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.plugin.ActivityHolder;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.model.TaskDisplayInfo;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;

public class TaskShowMsg {

    private final static String TAG = "TaskShowMsg";
    private static final TaskShowMsg taskShowMsg = new TaskShowMsg();

    private TaskShowMsg() {

    }

    public static TaskShowMsg getInstance() {
        return taskShowMsg;
    }

    /**
     * Task whose reward is announced next; it is cleared once its dialog is scheduled, so each
     * task set here is announced at most once.
     */
    public static Task showRewardsTask = null;

    /**
     * Failures while building or showing the toast are caught and printed inside the posted task.
     */
    public void showCopySuccessMsg(final Activity activity, final String content) {
        try {
            ActivityHolder.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = Toast.makeText(activity, content, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        if (DebugLog.isEnabled())
                            DebugLog.log("TaskShowMsg show rewards msg dialog");
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }


    public void showRewardsMsg(Activity activity) {

        TaskDisplayInfo displayInfo = TaskUtils.getDisplayInfo(showRewardsTask);

        if (displayInfo != null && TaskConfigFlags.taskExecuted) {
            String product_currency_name = displayInfo.getRewardsName();

            int reward = TaskUtils.getRewardsAmount(showRewardsTask, displayInfo);

            if (reward > 0) {
                try {

                    // For example, a reward of 50 with the name coins gives " 50 coins", which the
                    // dialog prints after its prefix.
                    StringBuilder sb = new StringBuilder();
                    sb = sb
                            .append(" ")
                            .append(reward)
                            .append(" ")
                            .append(product_currency_name);

                    if (DebugLog.isEnabled())
                        DebugLog.log(" remind rewards msg dialog:" + sb.toString() + " taskId:" + showRewardsTask.getId());

                    showRewardsDialog(activity, sb.toString());

                    // Cleared only after posting, so a zero reward or an exception keeps the task
                    // for a later call.
                    showRewardsTask = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The dialog is created inside the posted task and shown only if the activity exists and is
     * not finishing at that moment.
     */
    private void showRewardsDialog(final Activity activity, final String msg) {

        ActivityHolder.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int theme = R.style.gameone_task_wrap_dialog;
                    TaskRewardsMsgDialog rewardsMsgDialog = new TaskRewardsMsgDialog(activity, theme, msg);
                    if (activity != null && !activity.isFinishing()) {
                        rewardsMsgDialog.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
