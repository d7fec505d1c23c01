/*
 * Stand-in for the edmodo Android-Image-Cropper's CropImageView (not served by Maven Central).
 * It shows the bitmap fitted into the view, dims it outside a crop rectangle that starts 10% in
 * from each edge, lets a drag move the rectangle or, from near a corner, resize it, and returns
 * the rectangle in bitmap pixels and the cropped bitmap.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unlike the library's view, which also lets each side be dragged on its own and offers
 * guidelines, aspect ratios and rotation, this one resizes only from the four corners, and a drag
 * that starts elsewhere inside the rectangle moves it.
 */
public class CropImageView extends View {
    private static final float MIN_SIZE = 40;
    private Bitmap bitmap;
    /** The crop rectangle in bitmap pixels. */
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    private final Paint dim = new Paint();
    private final Paint border = new Paint();
    private float scale = 1;
    /** Which corner a drag resizes (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right), 4 moves, -1 none. */
    private int dragging = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(Color.argb(160, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            crop.set(bitmap.getWidth() * 0.1f, bitmap.getHeight() * 0.1f, bitmap.getWidth() * 0.9f, bitmap.getHeight() * 0.9f);
        }
        invalidate();
    }

    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        return new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** Fits the bitmap into the view, centred, and records where it lands. */
    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        shown.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    private RectF cropOnScreen() {
        return new RectF(shown.left + crop.left * scale, shown.top + crop.top * scale,
                shown.left + crop.right * scale, shown.top + crop.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        fit();
        canvas.drawBitmap(bitmap, null, shown, null);
        RectF c = cropOnScreen();
        canvas.drawRect(shown.left, shown.top, shown.right, c.top, dim);
        canvas.drawRect(shown.left, c.bottom, shown.right, shown.bottom, dim);
        canvas.drawRect(shown.left, c.top, c.left, c.bottom, dim);
        canvas.drawRect(c.right, c.top, shown.right, c.bottom, dim);
        canvas.drawRect(c, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        fit();
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RectF c = cropOnScreen();
            float[][] corners = {{c.left, c.top}, {c.right, c.top}, {c.left, c.bottom}, {c.right, c.bottom}};
            float reach = 24 * getResources().getDisplayMetrics().density;
            dragging = -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                    dragging = i;
                    break;
                }
            }
            if (dragging == -1 && c.contains(x, y)) {
                dragging = 4;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging != -1) {
            float dx = (x - lastX) / scale;
            float dy = (y - lastY) / scale;
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            if (dragging == 4) {
                dx = Math.max(-crop.left, Math.min(bw - crop.right, dx));
                dy = Math.max(-crop.top, Math.min(bh - crop.bottom, dy));
                crop.offset(dx, dy);
            } else {
                if (dragging == 0 || dragging == 2) {
                    crop.left = Math.max(0, Math.min(crop.right - MIN_SIZE, crop.left + dx));
                } else {
                    crop.right = Math.min(bw, Math.max(crop.left + MIN_SIZE, crop.right + dx));
                }
                if (dragging == 0 || dragging == 1) {
                    crop.top = Math.max(0, Math.min(crop.bottom - MIN_SIZE, crop.top + dy));
                } else {
                    crop.bottom = Math.min(bh, Math.max(crop.top + MIN_SIZE, crop.bottom + dy));
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = -1;
        }
        lastX = x;
        lastY = y;
        return dragging != -1 || event.getAction() != MotionEvent.ACTION_DOWN;
    }
}
