/*
 * Singleton map from a location type to its actuator, plus the actuator stored most recently.
 * Templates read getCurrent, so the last putActuator call across all locations decides which task
 * a template shows.
 */
package com.dorvalia.one.task.core;

import com.dorvalia.one.task.actuator.TaskActuator;
import com.dorvalia.one.task.model.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个展示位置当前的任务执行器；最后放入的是正在展示的任务
 */
public class TaskCache {
    private static final TaskCache taskCache = new TaskCache();
    /**
     * Not synchronized; a later put for the same location replaces the earlier actuator.
     */
    private final Map<String, TaskActuator> actuators = new HashMap<String, TaskActuator>();
    private TaskActuator current;

    public static TaskCache getInstance() {
        return taskCache;
    }

    public void putActuator(String locationType, TaskActuator actuator) {
        actuators.put(locationType, actuator);
        current = actuator;
    }

    public TaskActuator getActuator(String locationType) {
        return actuators.get(locationType);
    }

    /**
     * 正在展示的任务执行器，模板显示它的任务
     */
    public TaskActuator getCurrent() {
        return current;
    }

    /**
     * Swaps the task inside the existing actuator, so current sees the change when it is the same
     * object; unknown locations are ignored, and no entry is created.
     */
    public void updateTask(Task task, String locationType) {
        TaskActuator actuator = actuators.get(locationType);
        if (actuator != null)
            actuator.setTask(task);
    }
}
