package com.velvebex.videoeditor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user reorder a RecyclerView's rows by dragging a row's handle (the view with the id
 * given to setViewHandleId). While dragging, the row is drawn over the list where the finger is;
 * on release the listener hears the row's old index and its new one, counted in the list after the
 * row is taken out. Add it as an item decoration, an item touch listener and (getScrollListener())
 * a scroll listener.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    private int viewHandleId = View.NO_ID;
    private OnItemMovedListener moveListener;
    private View draggedView;
    private int draggedPosition = RecyclerView.NO_POSITION;
    private float touchOffsetY, fingerY;
    private final Paint paint = new Paint();

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            recyclerView.invalidate();
        }
    };

    public void setViewHandleId(int id) {
        viewHandleId = id;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        moveListener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return draggedView != null;
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        View handle = row == null ? null : row.findViewById(viewHandleId);
        if (handle == null) {
            return false;
        }
        // The handle's bounds in the row's coordinates, walking up from the handle to the row.
        float left = 0, top = 0;
        for (View v = handle; v != row; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        float x = e.getX() - row.getLeft(), y = e.getY() - row.getTop();
        if (x < left || x > left + handle.getWidth() || y < top || y > top + handle.getHeight()) {
            return false;
        }
        draggedView = row;
        draggedPosition = rv.getChildAdapterPosition(row);
        touchOffsetY = e.getY() - row.getTop();
        fingerY = e.getY();
        rv.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (draggedView == null) {
            return;
        }
        fingerY = e.getY();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            View target = rv.findChildViewUnder(rv.getWidth() / 2f, Math.max(0, Math.min(fingerY, rv.getHeight() - 1)));
            int to = target == null ? draggedPosition : rv.getChildAdapterPosition(target);
            if (target == null && fingerY > draggedView.getBottom()) {
                to = rv.getAdapter().getItemCount() - 1;
            }
            int from = draggedPosition;
            endDrag();
            if (moveListener != null && from != RecyclerView.NO_POSITION && to != RecyclerView.NO_POSITION && to != from) {
                moveListener.onItemMoved(from, to);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            endDrag();
        }
        rv.invalidate();
    }

    private void endDrag() {
        draggedView = null;
        draggedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (draggedView == null) {
            return;
        }
        int save = c.save();
        c.translate(draggedView.getLeft(), fingerY - touchOffsetY);
        paint.setColor(0x553F51B5);
        c.drawRect(0, 0, draggedView.getWidth(), draggedView.getHeight(), paint);
        draggedView.draw(c);
        c.restoreToCount(save);
    }
}
