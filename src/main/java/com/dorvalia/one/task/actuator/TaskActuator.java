/*
 * Holds a replaceable task and runs it against an Activity; completion is decided right after the
 * browser starts, not when it closes. Before asking the location handler to mark the task
 * finished, it writes shared static state: the executed flag and the task whose reward message is
 * shown.
 */
package com.dorvalia.one.task.actuator;

import android.app.Activity;
import android.content.Intent;

import com.dorvalia.one.task.core.TaskLocationHandler;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;
import com.dorvalia.one.task.view.TaskBrowser;
import com.dorvalia.one.task.view.TaskShowMsg;

/**
 * 执行任务：打开落地页，看过落地页任务即完成并发放奖励，完成过的任务只打开落地页
 */
public class TaskActuator {
    private Task task;

    public TaskActuator(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void execute(Activity activity) {
        // A null task or Activity makes execution a no-op.
        if (task == null || activity == null)
            return;
        activity.startActivity(new Intent(activity, TaskBrowser.class).putExtra("webUrlKey", task.getUrl()));
        if (TaskUtils.isTaskCompleted(task))
            return;
        TaskConfigFlags.taskExecuted = true;
        TaskShowMsg.showRewardsTask = task;
        // Moves the task to completed and fires the reward listeners; a repeat call does nothing
        // because the state already matches.
        TaskLocationHandler.getInstance().setTaskFinished(task.getId(), true);
        TaskShowMsg.getInstance().showRewardsMsg(activity);
    }
}
