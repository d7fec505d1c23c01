/*
 * Draws one bitmap sticker at a centre point with its own scale and rotation, and edits those
 * values from touches. Each draw fits the bitmap on first use, rebuilds the unrotated bounds from
 * centre and scale, and moves the two 60-pixel handle rects to the rotated corners. Touch handling
 * reads the rects and bounds left by the last draw, changes centre, scale or rotation, and then
 * invalidates. The listener hears about delete presses and body touches.
 */
package com.velvebex.videoeditor.video.watermark.stikerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.R;

/**
 * An image sticker drawn inside its own full-size view, moved by dragging and scaled and rotated
 * from the corner handle, like TextStickerView. In edit mode it draws its frame with the delete
 * (top-left) and resize (bottom-right) handles; out of it, the bitmap alone.
 */
public class StickerView extends View {

    /**
     * onDeleteClick fires on a down on the delete handle in edit mode. onTop fires on each down on
     * the body, and onEdit fires with it only while the view is out of edit mode.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private Bitmap bitmap;
    private OperationListener operationListener;
    private boolean inEdit = true;
    /**
     * Stays false until place() runs with a non-zero view size; setBitmap clears it, so a new
     * bitmap is refitted.
     */
    private boolean placed = false;

    /**
     * The sticker's centre in view pixels. Scale multiplies the bitmap's size, and rotation is in
     * degrees about this centre.
     */
    private float centerX, centerY;
    private float scale = 1;
    private float rotation = 0;

    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private final RectF boundsRect = new RectF();
    /**
     * Only the size of each handle rect lasts; onDraw moves both every time, and touch tests use
     * the spots from the last draw.
     */
    private final RectF deleteIconDst = new RectF(0, 0, 60, 60);
    private final RectF resizeIconDst = new RectF(0, 0, 60, 60);
    private final Paint borderPaint = new Paint();
    private final Matrix matrix = new Matrix();

    /** 3 dragging the body, 4 resizing and rotating from the corner handle, 2 idle. */
    private int touchMode = 2;
    /**
     * The previous pointer position. Each move measures its change from here.
     */
    private float lastTouchX, lastTouchY;

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_delete);
        resizeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_resize);
        borderPaint.setColor(getResources().getColor(R.color.colorAccent));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The first time the view has a size, the bitmap is centred and fitted into half of it. */
    private void place() {
        if (placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        placed = true;
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // Example: a 1000x800 view and an 800x300 bitmap give min(500/800, 400/300) = 0.625. The
        // outer min(1f, ...) keeps a small bitmap at its own size. The bitmap is non-null here,
        // because onDraw returns before calling place() when it is null.
        scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        rotation = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        place();
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        // The unrotated box of the scaled bitmap. containsPoint and the 70-pixel resize limit both
        // rely on it.
        boundsRect.set(centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2);
        // The order matters: scale about the origin, move the top-left to the box, then rotate
        // about the centre. Rotating before the move would turn the bitmap about the wrong point.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(boundsRect.left, boundsRect.top);
        matrix.postRotate(rotation, centerX, centerY);
        canvas.drawBitmap(bitmap, matrix, null);

        // The cast binds before the shift, so 60 >> 1 = 30 and each icon is centred on its corner.
        int halfOfIcon = (int) deleteIconDst.width() >> 1;
        deleteIconDst.offsetTo(boundsRect.left - halfOfIcon, boundsRect.top - halfOfIcon);
        resizeIconDst.offsetTo(boundsRect.right - halfOfIcon, boundsRect.bottom - halfOfIcon);
        // Per the rotateRect test, this moves each icon's centre around the sticker centre and
        // keeps its size, so the icons follow the corners but stay upright.
        Helper.rotateRect(deleteIconDst, centerX, centerY, rotation);
        Helper.rotateRect(resizeIconDst, centerX, centerY, rotation);

        if (inEdit) {
            // save and restore keep the rotation to the frame alone. The icons already sit at
            // their rotated places.
            canvas.save();
            canvas.rotate(rotation, centerX, centerY);
            canvas.drawRect(boundsRect, borderPaint);
            canvas.restore();
            canvas.drawBitmap(deleteIcon, null, deleteIconDst, null);
            canvas.drawBitmap(resizeIcon, null, resizeIconDst, null);
        }
    }

    /** Whether (x, y) falls on the bitmap, tested in the sticker's unrotated frame. */
    private boolean containsPoint(float x, float y) {
        float[] point = {x, y};
        Matrix back = new Matrix();
        back.setRotate(-rotation, centerX, centerY);
        back.mapPoints(point);
        return boundsRect.contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, then resize, then the body. A delete press
                // returns without setting touchMode, so the moves after it do nothing while the
                // mode is idle.
                if (inEdit && deleteIconDst.contains(x, y)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                } else if (inEdit && resizeIconDst.contains(x, y)) {
                    touchMode = 4;
                    // The resize starts from the handle's centre rather than the finger, so the
                    // first move is measured from the corner itself.
                    lastTouchX = resizeIconDst.centerX();
                    lastTouchY = resizeIconDst.centerY();
                } else if (containsPoint(x, y)) {
                    touchMode = 3;
                    lastTouchX = x;
                    lastTouchY = y;
                    // Raises this sticker above its siblings, so it draws on top.
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                        if (!inEdit) {
                            operationListener.onEdit(this);
                        }
                    }
                } else {
                    // Not on this sticker: the views below get the touch.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: last (100,100), now (110,95) moves the centre by +10, -5.
                if (touchMode == 3) {
                    centerX += x - lastTouchX;
                    centerY += y - lastTouchY;
                } else if (touchMode == 4) {
                    // Both vectors run from the centre. The ratio of their lengths scales, and the
                    // change in their angle rotates. Example: (100,0) to (0,200) doubles the scale
                    // and adds 90 degrees.
                    float xa = lastTouchX - centerX;
                    float ya = lastTouchY - centerY;
                    float xb = x - centerX;
                    float yb = y - centerY;
                    float oldDist = (float) Math.hypot(xa, ya);
                    float newDist = (float) Math.hypot(xb, yb);
                    // Zero lengths are skipped to avoid dividing by zero. A step that would shrink
                    // the box below 70 pixels wide is ignored.
                    if (oldDist > 0 && newDist > 0 && boundsRect.width() * newDist / oldDist >= 70) {
                        scale *= newDist / oldDist;
                        rotation += (float) Math.toDegrees(Math.atan2(yb, xb) - Math.atan2(ya, xa));
                    }
                }
                // The last point moves on even when a resize step was refused, so the next step
                // starts from here.
                lastTouchX = x;
                lastTouchY = y;
                // Redrawing rebuilds the bounds and handle rects that the next touch test reads.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Back to idle, so moves from a later gesture change nothing until a new down hits
                // a handle or the body.
                touchMode = 2;
                return true;
            default:
                // Other actions are still consumed, so the gesture stays with this view.
                return true;
        }
    }
}
