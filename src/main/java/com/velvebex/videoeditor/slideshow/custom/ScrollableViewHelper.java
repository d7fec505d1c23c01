/*
 * Measures how far a ScrollView, ListView or RecyclerView is scrolled, either from its top or as
 * the distance still left to its bottom. Null views, other view types, lists with no visible
 * children and lists with no adapter all give 0. The list branches have no per-row offsets, so
 * they estimate them by assuming every row is as tall as one visible child.
 */
package com.velvebex.videoeditor.slideshow.custom;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollableViewHelper {

    /**
     * Returns the current scroll position of the scrollable view.
     *
     * @param scrollableView  the ScrollView, ListView or RecyclerView to measure
     * @param isSlidingUp true to measure the distance from the top, false for the distance left to the bottom
     * @return the scroll position in pixels, or 0 if it cannot be measured
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        } else if (scrollableView instanceof ListView) {

            ListView listView = (ListView) scrollableView;
            if (listView.getChildCount() <= 0)
                return 0;
            if (listView.getAdapter() == null)
                return 0;

            // Rows above the first visible one are counted at this child's height, and then the
            // child's top is subtracted. For example, position 3 with 100 px rows and a child top
            // of -40 gives 3*100 - (-40) = 340.
            if (isSlidingUp) {
                View child = listView.getChildAt(0);
                return listView.getFirstVisiblePosition() * child.getHeight() - child.getTop();
            } else {
                // The remaining distance is the rows after the last visible one at this child's
                // height, plus how far this child reaches past the list's bottom edge.
                View child = listView.getChildAt(listView.getChildCount() - 1);
                return (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * child.getHeight() + child.getBottom() - listView.getBottom();
            }

        } else if (scrollableView instanceof ScrollView) {

            ScrollView scrollView = (ScrollView) scrollableView;

            if (isSlidingUp) {
                return scrollView.getScrollY();
            } else {
                // A ScrollView holds a single direct child, so its bottom marks the end of the
                // content.
                View child = scrollView.getChildAt(0);
                return child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
            }

        } else if (scrollableView instanceof RecyclerView) {

            RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (recyclerView.getChildCount() <= 0)
                return 0;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (recyclerView.getAdapter() == null)
                return 0;

            if (isSlidingUp) {
                // Decorated sizes include item decoration insets, so spacing between items is
                // counted in the estimate.
                View child = recyclerView.getChildAt(0);
                return recyclerView.getChildLayoutPosition(child) * layoutManager.getDecoratedMeasuredHeight(child) - layoutManager.getDecoratedTop(child);
            } else {
                View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                return (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(child) - 1) * layoutManager.getDecoratedMeasuredHeight(child) + layoutManager.getDecoratedBottom(child) - recyclerView.getBottom();
            }

        }
        // Any view that is not one of the three handled types lands here.
        return 0;

    }

}
