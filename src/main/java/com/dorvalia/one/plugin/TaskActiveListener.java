/*
 * Single-method callback through which task rewards reach the host.
 */
package com.dorvalia.one.plugin;

import android.content.Context;

/**
 * 任务（积分墙）完成后的奖励回调
 */
public interface TaskActiveListener {
	void onReward(Context context, int gold);
}
