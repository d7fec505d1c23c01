package com.velvebex.videoeditor.video.watermark.text;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells whether the soft keyboard is shown, from how much of the root view the resized window
 * still shows: a visible part smaller than 85% of the root's height means the keyboard is up.
 * Only changes are reported.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onVisibilityChanged(boolean visible);
    }

    private final View rootView;
    private final Listener listener;
    private boolean wasVisible = false;

    public KeyboardLayoutListener(View rootView, Listener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        boolean isVisible = height > 0 && visible.height() < height * 0.85f;
        if (isVisible != wasVisible) {
            wasVisible = isVisible;
            listener.onVisibilityChanged(isVisible);
        }
    }
}
