package com.dorvalia.one.task.view;

import android.view.MotionEvent;
import android.view.View;

import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.util.TaskConfigFlags;

/**
 * 插屏的点击：没有移动的一次点击执行任务，只执行一次
 */
class TaskInterstitial$2 implements View.OnTouchListener {

    final TaskInterstitial interstitial;
    private int x;
    private int y;

    TaskInterstitial$2(TaskInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int dx = (int) event.getX() - x;
                int dy = (int) event.getY() - y;
                if (dx < 5 && dx > -5 && dy < 5 && dy > -5) {
                    if (interstitial.taskActuator != null && !TaskConfigFlags.executeSingleTask) {
                        TaskConfigFlags.taskExecuted = true;
                        TaskConfigFlags.executeSingleTask = true;
                        TaskReporter.getInstance().report(interstitial.taskActuator.getTask(), TaskLocationType.WEBVIEW_CLICK);
                        interstitial.taskActuator.execute(interstitial.getOwnerActivity());
                    } else if (DebugLog.isEnabled()) {
                        DebugLog.log("interstitial task is already executed");
                    }
                }
                break;
        }
        return false;
    }
}
