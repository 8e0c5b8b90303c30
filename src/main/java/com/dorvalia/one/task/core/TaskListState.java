/*
 * Singleton front for the shared list-showing flag; both setters write the same static field in
 * TaskConfigFlags.
 */
package com.dorvalia.one.task.core;

import com.dorvalia.one.task.util.TaskConfigFlags;

/**
 * 任务列表是否在展示
 */
public class TaskListState {
    private static final TaskListState taskListState = new TaskListState();

    public static TaskListState getInstance() {
        return taskListState;
    }

    /**
     * Alias of setListShowing.
     */
    public void setState(boolean showing) {
        setListShowing(showing);
    }

    public void setListShowing(boolean showing) {
        TaskConfigFlags.taskListShowing = showing;
    }
}
