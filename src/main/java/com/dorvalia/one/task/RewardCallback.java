package com.dorvalia.one.task;

import android.content.Context;

/**
 * 任务完成后的奖励通知
 */
public interface RewardCallback {
    /**
     * @param sid    任务id
     * @param amount 奖励数量
     */
    void onReward(Context context, String sid, int amount);
}
