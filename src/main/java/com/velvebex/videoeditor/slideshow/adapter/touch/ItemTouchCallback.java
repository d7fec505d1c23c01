/*
 * Configures ItemTouchHelper so grid lists drag in four directions with no swipe, while other
 * lists drag vertically and swipe sideways. Moves and swipes reach ItemTouchListener as adapter
 * positions, and a swiped row fades as it travels. Holders that implement DragStateListener are
 * told when the gesture starts and ends. Long-press dragging is off, so a drag begins only through
 * ItemTouchHelper.startDrag.
 */
package com.velvebex.videoeditor.slideshow.adapter.touch;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ItemTouchHelper.Callback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * Drag and swipe handling for list items, forwarding events to an {@link ItemTouchListener}.
 */
public class ItemTouchCallback extends Callback {
    public static final float FULL_ALPHA = 1.0f;
    private final ItemTouchListener listener;

    public ItemTouchCallback(@NonNull ItemTouchListener listener) {
        this.listener = listener;
    }

    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        // START and END follow the layout direction, so they cover both sideways swipes in
        // left-to-right and right-to-left layouts.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    public boolean isLongPressDragEnabled() {
        return false;
    }

    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder source, @NonNull ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            // Rows of different view types never swap; returning false leaves the dragged row
            // where it is.
            return false;
        }
        // The listener's boolean result is ignored, and the move is always reported to
        // ItemTouchHelper as done.
        this.listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    public void onSwiped(ViewHolder viewHolder, int direction) {
        this.listener.onItemDismissed(viewHolder.getAdapterPosition());
    }

    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Drags use the default drawing.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        // Opacity falls linearly with distance: on a 400 px wide row, a dX of -100 gives alpha
        // 0.75, and a full-width swipe gives 0.
        viewHolder.itemView.setAlpha(1.0f - (Math.abs(dX) / ((float) viewHolder.itemView.getWidth())));
        viewHolder.itemView.setTranslationX(dX);
    }

    public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        // Swipes also report onDragStarted; the instanceof test already fails for null.
        if (!(actionState == ItemTouchHelper.ACTION_STATE_IDLE || !(viewHolder instanceof DragStateListener) || viewHolder == null)) {
            ((DragStateListener) viewHolder).onDragStarted();
        }
        // The superclass still runs for every state, including the idle state with a null holder.
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The superclass does not undo the fade set in onChildDraw, so alpha is restored here
        // before the row is reused.
        viewHolder.itemView.setAlpha(1.0f);
        // Runs after drags and after swipes, pairing with the onDragStarted call in
        // onSelectedChanged.
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragEnded();
        }
    }
}
