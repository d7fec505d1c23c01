package com.velvebex.videoeditor.video.listener;

/**
 * Told which colour swatch was tapped; index points into the swatch colours.
 */
public interface ColorOverlayEventListner {
    void coloroverlay(int index);
}
