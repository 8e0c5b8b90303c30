/*
 * Display settings read on demand from a task's JSON, with defaults when keys are missing.
 */
package com.dorvalia.one.task.model;

import android.text.TextUtils;

import com.dorvalia.one.task.util.TaskConfigFlags;

import org.json.JSONObject;

/**
 * 任务的展示信息
 */
public class TaskDisplayInfo {
    private final JSONObject json;

    TaskDisplayInfo(JSONObject json) {
        this.json = json;
    }

    public boolean isShowRule() {
        // A missing key gives false.
        return json.optBoolean("showRule");
    }

    /**
     * 奖励的货币名，没有时用金币单位
     */
    public String getRewardsName() {
        String name = json.optString("rewardsName");
        // The fallback is read on each call, so a later change to coinUnit shows for every task
        // that has no name of its own.
        return TextUtils.isEmpty(name) ? TaskConfigFlags.coinUnit : name;
    }

    /**
     * 详情页的模板名
     */
    public String getDetailTemplet() {
        // Gives detail when the key is absent.
        return json.optString("detailTemplet", "detail");
    }
}
