/*
 * One call, showTask, that puts a built task view on screen.
 */
package com.dorvalia.one.task.view;

public interface TaskView {

    void showTask();
}
