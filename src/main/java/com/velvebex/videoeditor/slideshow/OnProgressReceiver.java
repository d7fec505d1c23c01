/*
 * Receives float progress updates for video and image frames, and a finish message.
 */
package com.velvebex.videoeditor.slideshow;

public interface OnProgressReceiver {
    void onProgressFinish(String msg);
    void onVideoProgressFrameUpdate(float progress);
    void onImageProgressFrameUpdate(float progress);
}
