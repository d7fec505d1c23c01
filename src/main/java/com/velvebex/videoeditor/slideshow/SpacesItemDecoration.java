/*
 * Gives every RecyclerView item equal left, right and bottom spacing, plus a double top spacing on
 * the first row only. The row's width is the grid's span count, or one item for other layout
 * managers.
 */
package com.velvebex.videoeditor.slideshow;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first row to avoid double space between items
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int columns = 1;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            columns = grid.getSpanCount();
        }
        // With a span count of 4, positions 0 to 3 get a top of space*2 and position 4 onward gets
        // 0, since the row above already supplies bottom spacing.
        if (parent.getChildLayoutPosition(view) < columns) {
            outRect.top = space*2;
        } else {
            outRect.top = 0;
        }
    }
}
