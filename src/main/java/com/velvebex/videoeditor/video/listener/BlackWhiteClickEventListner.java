package com.velvebex.videoeditor.video.listener;

/**
 * Told which effect thumbnail was tapped; position is the effect index.
 */
public interface BlackWhiteClickEventListner {
    void click(int position);
}
