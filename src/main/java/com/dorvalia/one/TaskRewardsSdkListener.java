package com.dorvalia.one;

import android.content.Context;

import com.dorvalia.one.task.RewardCallback;

/**
 * Reward callback for SDK users, with the same onReward contract as RewardCallback.
 */
public interface TaskRewardsSdkListener extends RewardCallback {

    /**
     * 获奖通知
     *
     * @param context
     * @param sid
     * @param amount
     */
    @Override
    public void onReward(Context context, String sid, int amount);
}
