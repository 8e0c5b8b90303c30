/*
 * Counts activities that are started but not stopped, telling a listener when the count leaves
 * zero, returns to zero, or goes negative. For two activities: A starts (0 to 1, first-started), B
 * starts (2), A stops (1), B stops (0, last-stopped).
 */
package com.smaato.sdk.core.appbgdetection;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.ActivityLifecycleCallbacksAdapter;
import com.smaato.sdk.core.util.Objects;

public final class AppBgDetectorActivityLifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {

    @NonNull
    private final Listener listener;
    /**
     * Started minus stopped; changed only by the two lifecycle callbacks.
     */
    private int activityCount = 0;

    AppBgDetectorActivityLifecycleCallbacks(@NonNull Listener listener) {
        this.listener = Objects.requireNonNull(listener);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if(activityCount < 0) {
            listener.onIllegalStateDetected();
        }
        if (activityCount == 0) {
            listener.onFirstActivityStarted();
        }
        activityCount++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activityCount--;
        if(activityCount < 0) {
            listener.onIllegalStateDetected();
        }
        if (activityCount == 0) {
            listener.onLastActivityStopped();
        }
    }

    interface Listener {
        void onFirstActivityStarted();
        void onLastActivityStopped();
        void onIllegalStateDetected();
    }

}
