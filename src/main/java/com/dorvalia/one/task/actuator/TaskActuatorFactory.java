/*
 * Builds an actuator for a task, returning null instead of wrapping a null task.
 */
package com.dorvalia.one.task.actuator;

import com.dorvalia.one.task.model.Task;

public class TaskActuatorFactory {

    public static TaskActuator create(Task task) {
        return task == null ? null : new TaskActuator(task);
    }
}
