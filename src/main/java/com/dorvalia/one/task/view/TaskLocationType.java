/*
 * Constant location names passed to the reporter as the where parameter.
 */
package com.dorvalia.one.task.view;

public class TaskLocationType {
    /**
     * 上报 ： 点击弹窗里的任务
     */
    public static final String WEBVIEW_CLICK = "webview_click";
}
