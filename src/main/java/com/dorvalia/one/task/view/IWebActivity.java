/*
 * The calls a web task activity takes: set up its content, show the list, or show one task's
 * detail.
 */
package com.dorvalia.one.task.view;

import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.model.TaskDisplayInfo;

public interface IWebActivity {

    void initContentView();

    void showTaskList();

    void showDetailPage(Task task, TaskDisplayInfo displayInfo);
}
