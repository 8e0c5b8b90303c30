/*
 * Fixed English strings for the reward popup, served from one singleton so every caller gets the
 * same text.
 */
package com.dorvalia.one.task.manager;

/**
 * 奖励弹窗的文字
 */
public class RewardsTextProvider {
    private static final RewardsTextProvider provider = new RewardsTextProvider();

    public static RewardsTextProvider getInstance() {
        return provider;
    }

    public String getCongratulationsText() {
        return "Congratulations!";
    }

    public String getButtonText() {
        return "OK";
    }

    public String getRewardsMsgPrefix() {
        return "You got";
    }
}
