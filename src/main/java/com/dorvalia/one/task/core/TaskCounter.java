/*
 * Picks the task a non-tab location shows and counts how often each task is closed. Selection
 * scans the loaded list for one level, skips tasks that are not new, and keeps the one with the
 * fewest closes. countClose increments the count for the task the cache holds for a location, then
 * reports the close.
 */
package com.dorvalia.one.task.core;

import com.dorvalia.one.task.actuator.TaskActuator;
import com.dorvalia.one.task.manager.TaskConfig;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.util.TaskUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 按关闭次数轮换任务：一个级别里没执行过、被关闭最少的任务先展示（重新加载的任务重新计数）
 */
public class TaskCounter {
    private static final TaskCounter taskCounter = new TaskCounter();
    /**
     * Task has no equals override, so counts are kept per object; a new task list brings new
     * objects that start at zero, and weak keys let the old counts go.
     */
    private final Map<Task, Integer> closes = new WeakHashMap<Task, Integer>();

    public static TaskCounter getInstance() {
        return taskCounter;
    }

    public String getTaskId(int configId) {
        Task next = null;
        for (Task task : TaskConfig.getInstance().getTaskList()) {
            // Strict less-than keeps the earlier task on ties; e.g. close counts 2, 1, 1 pick the
            // second task.
            if (task.getLevel() == configId && !TaskUtils.needsReload(task)
                    && (next == null || closes(task) < closes(next)))
                next = task;
        }
        // Null when no new task has this level; an unconfigured location asks for level -1, which
        // matches only tasks whose level is -1.
        return next == null ? null : next.getId();
    }

    /**
     * 关闭一次展示位置的任务
     */
    public void countClose(String locationType) {
        TaskActuator actuator = TaskCache.getInstance().getActuator(locationType);
        if (actuator != null && actuator.getTask() != null) {
            closes.put(actuator.getTask(), closes(actuator.getTask()) + 1);
            TaskReporter.getInstance().reportClose(actuator.getTask(), locationType);
        }
    }

    private int closes(Task task) {
        Integer count = closes.get(task);
        return count == null ? 0 : count;
    }
}
