/*
 * Ties the removal of a keyboard listener to one activity's destruction. The application reports
 * every activity, and only the watched one triggers the unregistrar.
 */
package com.velvebex.videoeditor.video.watermark.text;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Unregisters the keyboard listener when its activity is destroyed, then stops listening itself.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final SimpleUnregistrar unregistrar;

    public ActivityLifecycleListener(Activity activity, SimpleUnregistrar unregistrar) {
        this.activity = activity;
        this.unregistrar = unregistrar;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Other activities of the app pass through here too, so only the stored one counts.
        if (destroyed == activity) {
            unregistrar.unregister();
            // Removing itself stops the application from holding this object, and through it the
            // destroyed activity.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
