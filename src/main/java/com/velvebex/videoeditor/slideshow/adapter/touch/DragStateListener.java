/*
 * Callbacks that a view holder implements to learn when its drag starts and ends.
 */
package com.velvebex.videoeditor.slideshow.adapter.touch;

public interface DragStateListener {
    void onDragEnded();

    void onDragStarted();
}
