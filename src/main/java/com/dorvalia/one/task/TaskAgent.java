/*
 * Static entry point for the task SDK: display calls turn a config id into a task id via
 * TaskCounter and hand off to TaskViewManager, while data and setup calls go to
 * TaskLocationHandler, TaskConfig and TaskReporter. Setters store options in the shared static
 * fields of TaskConfigFlags. The "showing" flags there are read by hasBannerTaskData and cleared
 * by selfOnResume. onDestroy drops the static listeners.
 */
package com.dorvalia.one.task;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.plugin.ActivityHolder;
import com.dorvalia.one.plugin.TaskActiveListener;
import com.dorvalia.one.task.core.TaskViewManager;
import com.dorvalia.one.task.core.TaskCounter;
import com.dorvalia.one.task.core.TaskLocationHandler;
import com.dorvalia.one.task.manager.TaskConfig;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.core.TaskInitializer;
import com.dorvalia.one.task.core.TaskListState;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.view.TaskShowMsg;

/**
 * 任务sdk所有展示数据接口
 */

public class TaskAgent {

    /**
     * The flag flips on every call to initData rather than staying set.
     */
    private static boolean isInit = false;
    public static TaskActiveListener taskActiveListener;
    public static RewardCallback rewardsListener;
    /**
     * Set when the "home" interstitial is shown. It is consumed by the next hasBannerTaskData
     * call.
     */
    private static boolean showHomeInter = false;



    /**
     * 进行一些数据初始化，再次调用时重置初始化标记
     * @param activity
     */
    public static void initData(Context activity){
        // Calls alternate: the first runs TaskInitializer.init, the second only clears the flag,
        // and the third initializes again.
        if(!isInit){
            isInit = true;
            TaskInitializer.getInstance().init();
        }else{
            isInit = false;
        }
    }

    /**
     *  判断是否有任务数据，用于动态判断native/banner是否展示
     * @param level 任务的级别
     * @param isTab  是否是tab形式的任务
     */
    public static boolean hasData(int level , boolean isTab,String typeId){
        return TaskLocationHandler.getInstance().hasData(level , isTab,typeId);
    }

    /**
     * 展示任务弹窗
     * @param configId 任务级别
     * @param title 任务的title
     */
    public static void showTaskByDialog(Activity activity, int configId, String title){
        showTaskByDialog(activity,configId,title,TaskShowLocationType.POP_WINDOW);
    }

    /**
     * 展示任务弹窗
     * @param configId 任务级别
     * @param title 任务的title
     * @param locationType 展示的位置
     */
    public static void showTaskByDialog(Activity activity, int configId, String title,String locationType){
        // The config id is mapped to a concrete task id before the popup is shown.
        String  taskId = TaskCounter.getInstance().getTaskId(configId);
        TaskViewManager.getInstance().showPopWindow(activity,taskId,title,locationType,null);
    }

    /**
     * 展示任务列表
     */
    public static void showTaskList(Activity activity,int configId,String title){
        // Only NullPointerException is caught here. Any other exception reaches the caller.
        try {
            String  taskId = TaskCounter.getInstance().getTaskId(configId);
            TaskViewManager.getInstance().showTaskList(activity,taskId,title);
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }
    }

    /**
     * 获取banner广告
     * @param configId 任务级别
     * @return Banner广告View
     */
    public static View getTaskBannerView( int configId , TaskViewListener listener){
        // The activity comes from the shared ActivityHolder, not from the caller.
        Activity activity = ActivityHolder.activity;
        return TaskViewManager.getInstance().getBannerView(activity,configId,listener);
    }

    /**
     * 获取native广告
     */
    public static View getTaskNativeView(TaskViewListener l){
        Activity activity = ActivityHolder.activity;
        // Unlike the banner, the native view has no flag checks here.
        return TaskViewManager.getInstance().getNativeView(activity,l);
    }

    /**
     * 设置插屏
     * @param title
     */
    public static void showTaskInterstitialView(String title , TaskViewListener l){
        Activity activity = ActivityHolder.activity;
        // The constant-first equals keeps a null title from throwing.
        if("home".equals(title)){
            showHomeInter = true;
        }
        TaskViewManager.getInstance().showInterstitial(activity,title,l);
    }

    /**
     * 判断banner广告位是否有任务数据，有其他展示进行中时返回false
     */
    public static boolean hasBannerTaskData(){
        // Flags are checked in a fixed order, and the first one set makes the result false. Data
        // is only queried when none of them is set.
        boolean flag = false;
        if(TaskConfigFlags.nativeShowing){
            if(DebugLog.isEnabled()){
                DebugLog.log("showing native");
            }
        }else if(TaskConfigFlags.detailShowing){
            if(DebugLog.isEnabled()) {
                DebugLog.log("showIngDetailIng");
            }
        }else if(showHomeInter){
            // One-shot: a single banner check after a home interstitial returns false and clears
            // the flag. The next check proceeds normally.
            showHomeInter = false;
            if(DebugLog.isEnabled()) {
                DebugLog.log("showing home interstitial");
            }
        }else if(TaskConfigFlags.bannerRuleShowing){
            if(DebugLog.isEnabled()) {
                DebugLog.log("showing showBannerRule");
            }
        }else if(TaskConfigFlags.executeBannerRule){
            if(DebugLog.isEnabled()) {
                DebugLog.log("executeIng showBannerRule");
            }
        }else if(TaskConfigFlags.taskListShowing){
            if(DebugLog.isEnabled()) {
                DebugLog.log("showTaskListIng");
            }
        }else{
            // The banner slot's config id is looked up by its location key and queried as a
            // non-tab task.
            flag = hasData(TaskConfig.getInstance().getConfigId( TaskShowLocationType.SDK_BANNER),false,TaskShowLocationType.SDK_BANNER);
        }
        return flag;
    }

    public static boolean hasNativeTaskData(){
        // Native and interstitial checks skip the showing-state gating used for the banner.
        return hasData(TaskConfig.getInstance().getConfigId( TaskShowLocationType.SDK_NATIVE),false,TaskShowLocationType.SDK_NATIVE);
    }

    /**
     * 是否有插屏任务数据
     */
    public static boolean hasInterstitialTaskData(){
        return hasData(TaskConfig.getInstance().getConfigId( TaskShowLocationType.SDK_INTERSTITIAL),false,TaskShowLocationType.SDK_INTERSTITIAL);
    }

    /**
     * 广告曝光点击上报
     * @param id
     */
    public static void statisticalWindowEvent( String id){
        // The id is passed to TaskReporter without any checks here.
        TaskReporter.getInstance().report(id);
    }

    public static void pushTask(Context context , int id){
    }

    /**
     * @param coins 金币单位
     */
    public static void setCoinUnit(String coins){
        // Shared value read elsewhere from TaskConfigFlags, as are the other setters below.
        TaskConfigFlags.coinUnit = coins;
    }

    /**
     * @param currency 汇率
     */
    public static void setCoinCurrency(float currency){
        TaskConfigFlags.coinCurrency = currency;
    }

    public static void setOfferNotShowCoins(){
        // Once cleared, this flag has no setter here to turn it back on.
        TaskConfigFlags.showCoins = false;
    }

    /**
     * 图标
     * @param resId  R.drawable.xxx
     */
    public static void setRewardsIcon(String resId){
        TaskConfigFlags.rewardsIcon = resId;
    }

    /**
     * @param rewardsCount 领取个数
     */
    public static void setRewardsCount(int rewardsCount){
        TaskConfigFlags.rewardsCount = rewardsCount;
    }

    /**
     * 是否展示提示弹窗
     * @param open
     */
    public static void isOpenRemindDialog(boolean open){
        TaskConfigFlags.remindDialogOpen = open;
    }

    /**
     * 去游戏获取金币时的参数
     * @param uuid
     * @param appName
     * @param appCurrency
     * @param currencyRatio
     * @param appKey
     */
    public static void setRewards(String uuid, String appName, String appCurrency, int currencyRatio, float appKey){
        // All reward parameters are forwarded unchanged to TaskLocationHandler.
        TaskLocationHandler.getInstance().setRewards(uuid,appName,appCurrency,currencyRatio,appKey);
    }

    /**
     * 任务列表头的修改
     */
    public static void setTaskListHead(String titleName,String titleUrl,String browseLevel){
        TaskLocationHandler.getInstance().setTaskListHead(titleName,titleUrl,browseLevel);
    }

    /**
     * 更新任务状态
     * @param id 任务id
     * @param complete 任务是否完成
     */
    public static void setTaskFinished(String id,boolean complete){

        if(DebugLog.isEnabled()) {
            DebugLog.log("complete task:" + id);
        }
        // The log line is written only when debug logging is enabled. The update itself always
        // happens.
        TaskLocationHandler.getInstance().setTaskFinished(id,complete);
    }

    /**
     * 重置各展示状态并清理弹窗
     * @param activity
     */
    public static void selfOnResume(Activity activity){
        if(DebugLog.isEnabled()) {
            DebugLog.log("Task_PeiQiPig selfOnResume");
        }
        // Clears every display state that hasBannerTaskData checks, except nativeShowing and
        // showHomeInter. Clearing it lets banner tasks return after resume.
        TaskShowMsg.showRewardsTask = null;
        TaskConfigFlags.detailShowing = false;
        TaskConfigFlags.executeBannerRule = false;
        TaskConfigFlags.bannerRuleShowing = false;
        TaskConfigFlags.taskListShowing = false;
        TaskViewManager.getInstance().reset();
        TaskListState.getInstance().setState(false);
        // The view manager is reset before the activity's popups are cleaned.
        TaskViewManager.getInstance().clean(activity,false);

    }

    public static void recycle(Activity activity){
    }
    /**
     * 释放相关监听
     * @param context
     */
    public static void onDestroy(Context context){
        // Both listeners are public static fields, so clearing them releases their references.
        if(taskActiveListener != null){
            taskActiveListener = null;
        }
        if(rewardsListener != null){
            rewardsListener = null;
        }
        // lastTime is reset to zero along with the listeners.
        TaskConfigFlags.lastTime = 0;
    }

}
