/*
 * Singleton store for the last task data received. setData replaces the location-to-level config
 * and the task list in one call and copies the list reference into TaskConfigFlags.taskData.
 * Lookups match tasks by their id string, so when ids repeat, the first task in server order wins.
 */
package com.dorvalia.one.task.manager;

import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.util.TaskConfigFlags;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 服务器下发的任务配置：每个展示位置的任务级别和任务列表
 */
public class TaskConfig {
    /**
     * 任务服务器的地址
     */
    public static String serverUrl = "http://127.0.0.1:8091/tasks";

    private static final TaskConfig taskConfig = new TaskConfig();
    private JSONObject config = new JSONObject();
    /**
     * Empty until data arrives, so code that iterates it before init finishes sees no tasks
     * instead of null.
     */
    private List<Task> taskList = Collections.emptyList();

    private TaskConfig() {
    }

    public static TaskConfig getInstance() {
        return taskConfig;
    }

    /**
     * {config: {位置: 级别}, tasks: [任务]}
     */
    public void setData(JSONObject data) {
        JSONObject config = data.optJSONObject("config");
        JSONArray tasks = data.optJSONArray("tasks");
        // Every call builds fresh Task objects, so states and close counts start over after a
        // reload.
        List<Task> list = new ArrayList<Task>();
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            list.add(new Task(tasks.optJSONObject(i)));
        }
        this.config = config == null ? new JSONObject() : config;
        // The finished list is published with one assignment, so readers never see it half built,
        // and it cannot be changed through getTaskList.
        taskList = Collections.unmodifiableList(list);
        TaskConfigFlags.taskData = taskList;
    }

    /**
     * 展示位置配置的任务级别，没有配置时为-1
     */
    public int getConfigId(String location) {
        // Missing keys and non-numeric values give -1; numeric strings are parsed.
        return config.optInt(location, -1);
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    /**
     * 已加载的任务里找这个id
     */
    public Task findTask(String id) {
        return findTask(taskList, id);
    }

    /**
     * A null list or id returns null; otherwise the list is scanned in order.
     */
    public Task findTask(List<Task> list, String id) {
        if (list != null && id != null) {
            for (Task task : list) {
                if (id.equals(task.getId()))
                    return task;
            }
        }
        return null;
    }
}
