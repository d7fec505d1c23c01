package com.velvebex.videoeditor.slideshow.adapter.touch;

/**
 * Receives swipe and move events for list items.
 */
public interface ItemTouchListener {
    /**
     * Called after a swipe with the swiped item's adapter position.
     */
    void onItemDismissed(int position);

    /**
     * ItemTouchCallback ignores the returned value.
     */
    boolean onItemMoved(int sourcePosition, int targetPosition);
}
