/*
 * Singleton that holds the list head and reward settings as two JSON objects, and applies the
 * rules for availability and completion. hasData asks the counter for a level when the place is
 * not a tab. setTaskFinished changes a task's state and, on completion, pays the listeners
 * registered on TaskAgent. The private put helper swallows JSON errors so the setters never throw.
 */
package com.dorvalia.one.task.core;

import com.dorvalia.one.plugin.ActivityHolder;
import com.dorvalia.one.task.TaskAgent;
import com.dorvalia.one.task.manager.TaskConfig;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;

import org.json.JSONObject;

/**
 * 各展示位置的任务数据、任务列表头、任务完成的奖励
 */
public class TaskLocationHandler {
    private static final TaskLocationHandler handler = new TaskLocationHandler();
    /**
     * Changed in place; loadTemplate serializes it each time it renders.
     */
    private final JSONObject head = new JSONObject();
    private final JSONObject rewards = new JSONObject();

    public static TaskLocationHandler getInstance() {
        return handler;
    }

    /**
     * tab形式（任务列表）有任何没执行过的任务即有数据，否则看这个级别
     */
    public boolean hasData(int level, boolean isTab, String typeId) {
        if (!isTab)
            return TaskCounter.getInstance().getTaskId(level) != null;
        // Stops at the first task still in the new state; an empty list gives false.
        for (Task task : TaskConfig.getInstance().getTaskList()) {
            if (!TaskUtils.needsReload(task))
                return true;
        }
        return false;
    }

    public void setRewards(String uuid, String appName, String appCurrency, int currencyRatio, float appKey) {
        put(rewards, "uuid", uuid);
        put(rewards, "appName", appName);
        put(rewards, "appCurrency", appCurrency);
        put(rewards, "currencyRatio", currencyRatio);
        // A NaN or infinite appKey makes JSONObject.put throw; the helper prints the error and the
        // key stays unset.
        put(rewards, "appKey", appKey);
    }

    public void setTaskListHead(String titleName, String titleUrl, String browseLevel) {
        put(head, "title", titleName);
        put(head, "url", titleUrl);
        put(head, "level", browseLevel);
    }

    /**
     * 任务列表头
     */
    public JSONObject getHead() {
        return head;
    }

    /**
     * 任务完成时发放一次奖励
     */
    public void setTaskFinished(String id, boolean complete) {
        Task task = TaskConfig.getInstance().findTask(id);
        // Returns early when the state already matches, so each completion pays once; e.g. a
        // second call with complete true on a completed task does nothing. With complete false, a
        // completed task goes back to executed, not new, so it still needs reload.
        if (task == null || TaskUtils.isTaskCompleted(task) == complete)
            return;
        task.setTaskState(complete ? Task.STATE_COMPLETED : Task.STATE_EXECUTED);
        if (complete) {
            // Coins times the coin rate, rounded; e.g. 15 coins at rate 1.5 gives 22.5, rounded to
            // 23.
            int amount = TaskUtils.getRewardsAmount(task, TaskUtils.getDisplayInfo(task));
            // Both listeners get the stored host Activity, which is null if none was set.
            if (TaskAgent.taskActiveListener != null)
                TaskAgent.taskActiveListener.onReward(ActivityHolder.activity, amount);
            if (TaskAgent.rewardsListener != null)
                TaskAgent.rewardsListener.onReward(ActivityHolder.activity, id, amount);
        }
    }

    /**
     * 离开任务列表或详情页
     */
    public void onExit(String locationType) {
        TaskConfigFlags.detailShowing = false;
        // Only the list location clears the list flag; the detail flag is cleared for every
        // location.
        if ("list".equals(locationType))
            TaskListState.getInstance().setListShowing(false);
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
