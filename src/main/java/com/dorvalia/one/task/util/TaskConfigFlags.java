/*
 * Mutable static fields shared across the SDK with no synchronization; any class can read or write
 * them, so each value reflects only the latest write.
 */
package com.dorvalia.one.task.util;

/**
 * 任务sdk的展示状态和设置
 */
public class TaskConfigFlags {
    public static boolean nativeShowing;
    public static boolean nativeVisible;
    public static boolean skipNativeClose;
    public static boolean detailShowing;
    public static boolean detailShown;
    public static boolean bannerRuleShowing;
    public static boolean executeBannerRule;
    public static boolean taskListShowing;
    public static boolean markTaskListExecute;
    public static boolean interstitialShowing;
    public static boolean executeSingleTask;
    public static boolean reportSkipped;
    public static boolean popWindowShowing;
    public static boolean popWindowVisible;
    public static boolean popWindowExecuted;
    public static boolean taskExecuted;
    public static boolean showCoins = true;
    public static boolean remindDialogOpen;

    /**
     * Reward name used when a task gives none.
     */
    public static String coinUnit = "coins";
    /**
     * Multiplier from coins to reward amount; 1 leaves coins unchanged.
     */
    public static float coinCurrency = 1f;
    public static String rewardsIcon;
    public static int rewardsCount;
    public static long lastTime;

    public static String bannerTaskId;
    public static String popWindowLocationType;
    /**
     * 服务器下发的任务列表
     */
    public static Object taskData;
}
