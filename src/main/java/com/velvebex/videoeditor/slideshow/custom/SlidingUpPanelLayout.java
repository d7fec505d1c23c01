/*
 * Places its second child, the panel, by one number, slideOffset: onLayout turns it into the
 * panel's top edge, drags on the drag view change it, and setPanelState snaps it to a fixed value.
 * Each change asks for a new layout and tells the listeners the offset; state changes reach them
 * only when the state differs. The layout needs two children, and setDragView must be called
 * before the panel can be dragged or tapped.
 */
package com.velvebex.videoeditor.slideshow.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout of two children: the main content, and a panel that slides up over it from the
 * bottom. Collapsed, the panel shows only its top strip (its minimum height). Dragging the drag
 * view moves the panel; letting go settles it expanded or collapsed, and a tap on the drag view
 * switches between the two.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        /**
         * ANCHORED rests halfway up and HIDDEN puts the panel below the bottom edge; DRAGGING
         * comes only from touches, as setPanelState ignores it.
         */
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * A copy-on-write list lets a listener add another listener during a dispatch without a
     * ConcurrentModificationException.
     */
    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Moves no longer than this many pixels count as a tap, not a drag.
     */
    private final int touchSlop;
    private PanelState panelState = PanelState.COLLAPSED;
    /** 0 collapsed, 1 expanded. */
    private float slideOffset = 0;
    /**
     * Where the touch began and the offset at that moment; a drag moves the offset relative to
     * these.
     */
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setDragView(View dragView) {
        dragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onDragTouch(event);
            }
        });
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        if (state == PanelState.DRAGGING) {
            return;
        }
        // Every state but EXPANDED and ANCHORED, HIDDEN included, sets offset 0; onLayout handles
        // HIDDEN by itself.
        slideOffset = state == PanelState.EXPANDED ? 1 : state == PanelState.ANCHORED ? 0.5f : 0;
        changeState(state);
        requestLayout();
        dispatchSlide();
    }

    private View getPanel() {
        return getChildAt(1);
    }

    private int getPeekHeight() {
        return getPanel().getMinimumHeight();
    }

    private boolean onDragTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the drag view moves with the panel, so
                // its own coordinates would shift under the finger.
                downY = event.getRawY();
                downOffset = slideOffset;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, since screen y grows downward.
                float dy = downY - event.getRawY();
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    changeState(PanelState.DRAGGING);
                }
                if (dragging) {
                    // At least 1 so a panel whose peek fills the layout cannot divide by zero.
                    // Example: height 1000 and peek 200 give 800, so dragging 400 px up from
                    // collapsed sets offset 0.5.
                    int range = Math.max(1, getHeight() - getPeekHeight());
                    slideOffset = Math.max(0, Math.min(1, downOffset + dy / range));
                    requestLayout();
                    dispatchSlide();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Release settles on the nearer end: 0.5 or more expands.
                    setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap toggles: expanded collapses, any other state expands. A cancel without
                    // a drag leaves the panel where it is.
                    setPanelState(panelState == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
                }
                return true;
            default:
                return false;
        }
    }

    private void changeState(PanelState state) {
        PanelState previous = panelState;
        panelState = state;
        if (previous != state) {
            for (PanelSlideListener listener : listeners) {
                listener.onPanelStateChanged(getPanel(), previous, state);
            }
        }
    }

    private void dispatchSlide() {
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(getPanel(), slideOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Main content stops above the peek strip, so the collapsed panel covers none of it; the
        // panel is measured at full height.
        getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height - getPeekHeight()), MeasureSpec.EXACTLY));
        getPanel().measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int peek = getPeekHeight();
        getChildAt(0).layout(0, 0, r - l, height - peek);
        // Example: height 1000, peek 200: offset 0 gives top 800, 0.5 gives 400, 1 gives 0. HIDDEN
        // puts the top at the bottom edge, out of sight.
        int top = panelState == PanelState.HIDDEN ? height : (int) (height - peek - slideOffset * (height - peek));
        // The panel is always full height, so part of it lies below the layout until it is
        // expanded.
        getPanel().layout(0, top, r - l, top + height);
    }
}
