/*
 * Stand-in for crystalrangeseekbar's CrystalRangeSeekbar (not served by Maven Central): a bar with
 * two thumbs over minValue..maxValue. The thumbs keep their places as fractions of the bar, so a
 * new range moves their values with it; setMinStartValue/setMaxStartValue take effect on apply().
 * The selected values always come back as Long, which is how the app reads them. A change listener
 * hears the current values as soon as it is set, then of apply() and of touches.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private float minValue = 0, maxValue = 100, minStartValue = Float.NaN, maxStartValue = Float.NaN;
    private float minFraction = 0, maxFraction = 1;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public CrystalRangeSeekbar setMinValue(float value) {
        minValue = value;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float value) {
        maxValue = value;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    /** Moves the thumbs to the start values given since the last apply, kept inside the range. */
    public void apply() {
        if (!Float.isNaN(minStartValue)) {
            minFraction = toFraction(minStartValue);
        }
        if (!Float.isNaN(maxStartValue)) {
            maxFraction = toFraction(maxStartValue);
        }
        minFraction = Math.min(minFraction, maxFraction);
        minStartValue = maxStartValue = Float.NaN;
        changed();
    }

    public Number getSelectedMinValue() {
        return Math.round(minValue + (double) minFraction * (maxValue - minValue));
    }

    public Number getSelectedMaxValue() {
        return Math.round(minValue + (double) maxFraction * (maxValue - minValue));
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        changed();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalListener = listener;
    }

    private float toFraction(float value) {
        float span = maxValue - minValue;
        return span <= 0 ? 0 : Math.max(0, Math.min(1, (value - minValue) / span));
    }

    private void changed() {
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || !isEnabled()) {
            return false;
        }
        float fraction = Math.max(0, Math.min(1, (event.getX() - getPaddingLeft()) / width));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(fraction - minFraction) < Math.abs(fraction - maxFraction)
                        || (minFraction == maxFraction && fraction < minFraction);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    minFraction = Math.min(fraction, maxFraction);
                } else {
                    maxFraction = Math.max(fraction, minFraction);
                }
                changed();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (finalListener != null) {
                    finalListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), width = getWidth() - left - getPaddingRight(), y = getHeight() / 2f;
        float radius = getHeight() / 4f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(left, y, left + width, y, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(left + minFraction * width, y, left + maxFraction * width, y, paint);
        canvas.drawCircle(left + minFraction * width, y, radius, paint);
        canvas.drawCircle(left + maxFraction * width, y, radius, paint);
    }
}
