/*
 * Callback given a position; its return type is Void, so an implementation can only return null.
 */
package com.velvebex.videoeditor.slideshow.adapter;

public interface PositionCallback
{
    Void onPositionRequest(int position);
}
