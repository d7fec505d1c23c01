/*
 * Detaches the stored keyboard listener from the view tree of the activity's first content child.
 */
package com.velvebex.videoeditor.video.watermark.text;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes a keyboard listener from the activity's content root, where it was added.
 */
public class SimpleUnregistrar implements Unregistrar {
    private final Activity activity;
    private final KeyboardLayoutListener listener;

    public SimpleUnregistrar(Activity activity, KeyboardLayoutListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void unregister() {
        // getChildAt(0) gives null when the content frame has no child yet. In that case nothing
        // is removed.
        View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
