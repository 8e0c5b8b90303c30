/*
 * Top-level reward callback that re-declares the plugin listener's onReward so host apps implement
 * one type.
 */
package com.dorvalia.one;

import android.content.Context;

public interface TaskActiveListener extends com.dorvalia.one.plugin.TaskActiveListener {

    /**
     * 完成任务获得金币
     *
     * @param context
     * @param gold
     */
    @Override
    public void onReward(Context context, int gold);
}
