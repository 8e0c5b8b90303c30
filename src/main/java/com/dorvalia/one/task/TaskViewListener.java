/*
 * Callback pair a host receives when a task view appears and when it is dismissed.
 */
package com.dorvalia.one.task;

/**
 * 任务banner、native、插屏的展示和关闭
 */
public interface TaskViewListener {

    void onShow();

    void onClose();
}
