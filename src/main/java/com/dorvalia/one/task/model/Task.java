/*
 * Wraps one task's JSON object, reading fields from it on each call, and carries the one mutable
 * state that drives rotation and rewards. setTaskFinished moves the state from new to executed or
 * completed. The counter and needsReload skip any task that is not new.
 */
package com.dorvalia.one.task.model;

import org.json.JSONObject;

/**
 * 服务器下发的一条任务
 */
public class Task {
    public static final int STATE_NEW = 0;
    public static final int STATE_EXECUTED = 1;
    public static final int STATE_COMPLETED = 2;

    /**
     * Shared with TaskContent and TaskDisplayInfo and handed out by getJson, so a change made
     * through any of them shows in all.
     */
    private final JSONObject json;
    private final TaskContent taskContent;
    private final TaskDisplayInfo displayInfo;
    /**
     * Kept in memory only; a new task list starts every task over at new.
     */
    private int taskState = STATE_NEW;
    private String enterType;
    private String showLocationType;
    private boolean bannerPopWindow;

    public Task(JSONObject json) {
        this.json = json;
        this.taskContent = new TaskContent(json);
        this.displayInfo = new TaskDisplayInfo(json);
    }

    public String getId() {
        // An absent id reads as an empty string, not null.
        return json.optString("id");
    }

    /**
     * 任务的级别
     */
    public int getLevel() {
        // A missing level reads as 0.
        return json.optInt("level");
    }

    /**
     * 落地页
     */
    public String getUrl() {
        return json.optString("url");
    }

    public int getCoins() {
        // Missing or non-numeric coins read as 0, giving a reward of zero.
        return json.optInt("coins");
    }

    public JSONObject getJson() {
        return json;
    }

    public TaskContent getTaskContent() {
        return taskContent;
    }

    public TaskDisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public void setEnterType(String enterType) {
        this.enterType = enterType;
    }

    public void setShowLocationType(String showLocationType) {
        this.showLocationType = showLocationType;
    }

    public void setBannerPopWindow(boolean bannerPopWindow) {
        this.bannerPopWindow = bannerPopWindow;
    }
}
