package com.velvebex.videoeditor.slideshow.view;

import android.view.View;

/**
 * A sliding panel's callbacks, as the image picker implements them.
 */
public class VerticalSlidingPanel {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }
}
