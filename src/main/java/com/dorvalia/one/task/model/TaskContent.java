/*
 * Reads a task's ad style fields straight from its JSON, returning an empty string when a style is
 * absent.
 */
package com.dorvalia.one.task.model;

import org.json.JSONObject;

/**
 * 任务的广告样式
 */
public class TaskContent {
    private final JSONObject json;

    TaskContent(JSONObject json) {
        this.json = json;
    }

    /**
     * 插屏样式：photo / photo_text / 其它
     */
    public String getSdkInterStyle() {
        return json.optString("interStyle");
    }

    /**
     * native样式：photo / default / 空
     */
    public String getSdkNativeStyle() {
        return json.optString("nativeStyle");
    }
}
