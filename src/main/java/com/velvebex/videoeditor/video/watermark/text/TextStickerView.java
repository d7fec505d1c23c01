/*
 * Draws a movable text sticker on the watermark screen and turns touches into moving, scaling,
 * rotating, deleting or editing it. onDraw splits the text into lines and measures them into
 * textBounds. It pads and scales that into boundsRect, then draws the text and, while selected,
 * the frame and three corner handles. onTouch tests touches against the handle rectangles and
 * boundsRect as they were last drawn, so touch geometry comes from the previous draw. Touch
 * handling also sets the static VideoWatermarkActivity.textStickerView and reads and writes fields
 * of the hosting activity.
 */
package com.velvebex.videoeditor.video.watermark.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.watermark.VideoWatermarkActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextStickerView extends View implements View.OnTouchListener {

    /**
     * Shared by every instance; each constructor overwrites it from the dimension resource, so all
     * stickers draw with the value loaded last.
     */
    public static int cornerRadius = 10;

    public Context context;

    public String text;

    public Point touchPoint = new Point(0, 0);

    public TextPaint textPaint = new TextPaint();
    public Paint borderPaint = new Paint();
    public Paint backgroundPaint = new Paint();

    public Rect textBounds = new Rect(); // The bounds of the whole text

    public RectF boundsRect = new RectF(); // The bounds of the sticker with padding and scaling applied

    public Rect deleteIconSrc = new Rect();
    public Rect resizeIconSrc = new Rect();
    public Rect editIconSrc = new Rect();

    public RectF deleteIconDst = new RectF();
    public RectF resizeIconDst = new RectF();
    public RectF editIconDst = new RectF();


    /**
     * Gesture state: 2 idle, 3 dragging, 4 scaling and rotating from the resize handle, 5 delete
     * tap, 6 edit tap; 5 and 6 are set back to 2 within the same ACTION_DOWN.
     */
    public int touchMode = 2;

    /**
     * Top-left of the text in view pixels; onMeasure sets the first value and dragging adds the
     * finger movement.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Last finger position, used to turn ACTION_MOVE events into deltas.
     */
    public float lastTouchX = 0;
    public float lastTouchY = 0;
    /**
     * Degrees about the center of boundsRect, applied to the background, text, frame and handle
     * positions.
     */
    public float rotation = 0;
    public float scale = 1;

    public Bitmap deleteIcon;
    public Bitmap resizeIcon;
    public Bitmap editIcon;

    public boolean firstMeasure = true;
    public boolean selected = true;

    /**
     * Rebuilt from text on each draw, with one entry per newline-separated line.
     */
    public List<String> lines = new ArrayList<>(2);

    public TextStickerView(Context context) {
        super(context);
        this.context = context;

        cornerRadius = (int) context.getResources().getDimension(R.dimen.onezero);

        this.deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_delete);
        this.resizeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_resize);
        this.editIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_edit);

        deleteIconSrc.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        resizeIconSrc.set(0, 0, resizeIcon.getWidth(), resizeIcon.getHeight());
        editIconSrc.set(0, 0, editIcon.getWidth(), editIcon.getHeight());

        // Handles are fixed 60x60 destination squares; only their position changes on each draw.
        deleteIconDst = new RectF(0, 0, 60, 60);
        resizeIconDst = new RectF(0, 0, 60, 60);
        editIconDst = new RectF(0, 0, 60, 60);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(72);
        textPaint.setAntiAlias(true);
        // This LEFT alignment replaces the earlier CENTER, so offsetX is the left edge of every
        // line.
        textPaint.setTextAlign(Paint.Align.LEFT);

        borderPaint.setColor(getResources().getColor(R.color.colorAccent));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2);


        backgroundPaint.setStyle(Paint.Style.FILL);
        // Transparent until setBackTextColor gives the rounded box a fill.
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Read by the edit handle to copy this sticker's look into the activity.
     */
    public int getBackTextColor() {
        if (backgroundPaint != null)
            return backgroundPaint.getColor();
        return Color.TRANSPARENT;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        if (textPaint != null)
            return textPaint.getColor();
        return Color.WHITE;
    }

    public Typeface getTypeFace() {
        return textPaint.getTypeface();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(this.text)) {
            if (!TextUtils.isEmpty(this.text)) {
                lines.clear();
                Collections.addAll(lines, this.text.split("\n"));
            }

            canvas.save();
            canvas.rotate(this.rotation, boundsRect.centerX(), boundsRect.centerY());

            // The background uses boundsRect from the previous draw, because boundsRect is only
            // recomputed further down.
            canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, backgroundPaint);

            canvas.restore();

            int centerX = offsetX;
            int textY = offsetY;

            final float scale = this.scale;
            final float rotation = this.rotation;


            if (lines != null && lines.size() != 0) {
                textBounds.set(0, 0, 0, 0);

                Rect tempRect = new Rect();
                Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();

                // Full font height from top to bottom, used both as line spacing and as the height
                // of blank lines.
                int lineHeight = Math.abs(fm.bottom) + Math.abs(fm.top);

                for (int i = 0; i < lines.size(); ++i) {
                    String line = lines.get(i);
                    textPaint.getTextBounds(line, 0, line.length(), tempRect);

                    // empty lines still take a full line height
                    if (tempRect.height() <= 0) {
                        tempRect.set(0, 0, 0, lineHeight);
                    }

                    if (textBounds != null) {
                        Rect txtBounds = textBounds;
                        int left = txtBounds.left;
                        int top = txtBounds.top;

                        int right = txtBounds.right;
                        int bottom = txtBounds.bottom;

                        // The width grows to match the widest line seen so far.
                        if (txtBounds.width() <= tempRect.width()) {
                            right = tempRect.width() + left;
                        }

                        int lastBottom = 0;
                        // lastBottom is 0, so each line adds max(its height, lineHeight) to the
                        // running bottom; three 80-pixel lines with lineHeight 90 give a height of
                        // 270.
                        int calBottom = lastBottom + Math.max(tempRect.height(), lineHeight);

                        textBounds.set(left, top, right, calBottom + bottom);
                    }
                }

                // The bounds were built at the origin; this moves them to the sticker's text
                // position.
                textBounds.offset(centerX, textY);

                final int paddingX = 27;
                final int paddingY = 27;

                // apply border padding
                boundsRect.set(textBounds.left - paddingX,
                        textBounds.top - paddingY,
                        textBounds.right + paddingX,
                        textBounds.bottom + paddingY);

                // apply scaling
                final RectF br = this.boundsRect;
                float w = br.width();
                float h = br.height();

                // The box grows equally on each side: width 200 at scale 1.5 gives dw 50, so it
                // spans 300 around the same center.
                float dw = (w * scale - w) / 2.0f;
                float dh = (h * scale - h) / 2.0f;
                br.left -= dw;
                br.top -= dh;
                br.right += dw;
                br.bottom += dh;

                canvas.save();
                // Text is drawn at unscaled coordinates and scaled about the box center, which
                // matches the grown boundsRect.
                canvas.scale(scale, scale, boundsRect.centerX(), boundsRect.centerY());
                canvas.rotate(rotation, boundsRect.centerX(), boundsRect.centerY());

                // First baseline is offsetY plus half a line plus padding; with offsetY 480 and
                // lineHeight 90 this is 480 + 45 + 27 = 552.
                int dr = textY + (lineHeight >> 1) + paddingY;
                for (int i = 0; i < lines.size(); ++i) {
                    String line = lines.get(i);
                    canvas.drawText(line, centerX, dr, textPaint);

                    dr += lineHeight;
                }

                canvas.restore();
            }

            // place the icons on the corners and apply rotation
            int halfOfIcon = (int) (deleteIconDst.width()) >> 1;

            // halfOfIcon is 30 for the 60-pixel squares, so each handle is centered on a corner:
            // delete at top-left, resize at bottom-right, edit at bottom-left.
            deleteIconDst.offsetTo(boundsRect.left - halfOfIcon, boundsRect.top - halfOfIcon);
            resizeIconDst.offsetTo(boundsRect.right - halfOfIcon, boundsRect.bottom - halfOfIcon);
            editIconDst.offsetTo(boundsRect.left - halfOfIcon, boundsRect.bottom - halfOfIcon);

            // Handles are placed on the unrotated box and then rotated about its center, so their
            // rects match what onTouch tests.
            Helper.rotateRect(deleteIconDst, this.boundsRect.centerX(), this.boundsRect.centerY(), rotation);
            Helper.rotateRect(resizeIconDst, this.boundsRect.centerX(), this.boundsRect.centerY(), rotation);
            Helper.rotateRect(editIconDst, this.boundsRect.centerX(), this.boundsRect.centerY(), rotation);

            if (selected) {
                canvas.save();
                canvas.rotate(rotation, boundsRect.centerX(), boundsRect.centerY());

                canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, borderPaint);
                canvas.restore();
                // Bitmaps are drawn outside the rotated canvas because their destination rects
                // already carry the rotation.
                canvas.drawBitmap(this.deleteIcon, deleteIconSrc, deleteIconDst, null);
                canvas.drawBitmap(this.resizeIcon, resizeIconSrc, resizeIconDst, null);
                canvas.drawBitmap(this.editIcon, editIconSrc, editIconDst, null);
                if (context != null && context instanceof VideoWatermarkActivity) {
                    ((VideoWatermarkActivity) context).deselectCurrentSticker();
                }
            }
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once per instance, so later layout passes do not move a sticker the user has
        // already placed.
        if (firstMeasure) {
            firstMeasure = false;

            // Starts the text a quarter of the way into the view, for example at 270,480 in a
            // 1080x1920 view.
            offsetX = getMeasuredWidth() / 4;
            offsetY = getMeasuredHeight() / 4;

            rotation = 0;
            scale = 1;

            lines.clear();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A selected sticker moves to the top of its parent and becomes the activity's current
        // sticker before the event is examined.
        if (selected) {
            v.bringToFront();
            VideoWatermarkActivity.textStickerView = ((TextStickerView) v);
        }

        // The base View result is returned unless a branch below replaces it.
        boolean result = super.onTouchEvent(event);

        final int action = event.getAction();
        final float eventX = event.getX();
        final float eventY = event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            // Handles are tested before the body, so a touch on a handle overlapping the frame
            // picks the handle.
            // A handle acts on this sticker, so it becomes the current one even when the touch
            // found it unselected.
            if (deleteIconDst.contains(eventX, eventY)) {
                selected = true;
                touchMode = 5;
                VideoWatermarkActivity.textStickerView = this;
            } else if (editIconDst.contains(eventX, eventY)) {
                selected = true;
                touchMode = 6;
                VideoWatermarkActivity.textStickerView = this;
            } else if (resizeIconDst.contains(eventX, eventY)) {
                selected = true;
                touchMode = 4;
                // Starting from the handle center means the first move is measured from the
                // handle, not from where the finger landed inside it.
                lastTouchX = resizeIconDst.centerX();
                lastTouchY = resizeIconDst.centerY();
                result = true;
            } else if (!containsPoint(eventX, eventY)) {
                selected = false;
                invalidate();
            } else {
                selected = true;
                touchMode = 3;
                lastTouchX = eventX;
                lastTouchY = eventY;
                result = true;
            }

            // Delete removes the current sticker, which the branch above set to this, from the
            // activity's llTop container.
            if (touchMode == 5) {
                touchMode = 2;
                VideoWatermarkActivity pickerActivity = (VideoWatermarkActivity) context;
                if (pickerActivity != null) {

                    if (VideoWatermarkActivity.textStickerView != null) {
                        pickerActivity.llTop.removeView(VideoWatermarkActivity.textStickerView);
                        VideoWatermarkActivity.textStickerView = null;
                    }
                    invalidate();
                }
                return result;
            }

            // Edit copies the current sticker's colors, font and text into the activity's spare
            // fields before calling showTextEditor(true).
            if (touchMode == 6) {

                if (context != null && context instanceof VideoWatermarkActivity) {
                    VideoWatermarkActivity pickerActivity = ((VideoWatermarkActivity) context);

                    if (VideoWatermarkActivity.textStickerView != null) {
                        int textColor = VideoWatermarkActivity.textStickerView.getTextColor();
                        int textBackColor = VideoWatermarkActivity.textStickerView.getBackTextColor();
                        Typeface currFont = VideoWatermarkActivity.textStickerView.getTypeFace();
                        String stickerText = VideoWatermarkActivity.textStickerView.getText();

                        pickerActivity.spareIntFirst = textColor;
                        pickerActivity.spareString = stickerText;
                        pickerActivity.spareTypeface = currFont;
                        pickerActivity.spareIntSecond = textBackColor;
                        pickerActivity.showTextEditor(true);
                    }
                }
                touchMode = 2;
                selected = true;
                return result;
            }

        } else if (action == MotionEvent.ACTION_UP) {
            // Lifting the finger ends any gesture and leaves the sticker selected.
            touchMode = 2;
            selected = true;
            invalidate();

        }

        if (action == MotionEvent.ACTION_MOVE) {
            if (touchMode == 3) { // STICKER DRAG
                final float tx = eventX - lastTouchX;
                final float ty = eventY - lastTouchY;
                // Compound assignment truncates the float delta into the int offsets.
                offsetX += tx;
                offsetY += ty;
                invalidate();
                lastTouchX = eventX;
                lastTouchY = eventY;
            } else if (touchMode == 4) { // STICKER SCALE
                float cx = boundsRect.centerX();
                float cy = boundsRect.centerY();

                // vectors from the center to the old and the new resize handle position
                float xa = resizeIconDst.centerX() - cx;
                float ya = resizeIconDst.centerY() - cy;
                // Vector b is vector a shifted by the finger movement since the last event.
                float xb = eventX - lastTouchX + resizeIconDst.centerX() - cx;
                float yb = eventY - lastTouchY + resizeIconDst.centerY() - cy;

                // compute scaling
                float oldDist = (float) Math.sqrt(ya * ya + xa * xa);
                float newDist = (float) Math.sqrt(yb * yb + xb * xb);
                // Ratio of the distances from the center: a handle 100 px away dragged to 200 px
                // gives scaleDif 2, which doubles scale.
                float scaleDif = newDist / oldDist;
                scale *= scaleDif;

                // compute rotation
                if ((boundsRect.width() * scaleDif) < 70) {  // MIN STICKER SIZE
                    scale = scale / scaleDif;
                } else {
                    double cosB = (xa * xb + ya * yb) / (oldDist * newDist);
                    // Rounding can push cosB just outside [-1, 1], where acos returns NaN, so such
                    // steps skip rotation.
                    if (cosB <= 1 && cosB >= -1) {
                        double angle = Math.acos(cosB);
                        // The sign of the 2D cross product of a and b gives the turn direction, in
                        // the same screen orientation canvas.rotate uses.
                        int sign = (((xa * yb) - (xb * ya)) > 0) ? 1 : -1;
                        rotation += sign * (float) Math.toDegrees(angle);
                    }
                }

                invalidate();
                lastTouchX = eventX;
                lastTouchY = eventY;
            }
            // Every move event is consumed, whatever the mode.
            return true;
        }

        // A cancelled gesture deselects the sticker and reports the event as not handled.
        if (action == MotionEvent.ACTION_CANCEL) {
            selected = false;
            invalidate();
            result = false;
        }
        return result;
    }

    /**
     * Undoes the sticker rotation by rotating the touch by -rotation about the box center, then
     * tests the axis-aligned box; coordinates are truncated to ints.
     */
    private boolean containsPoint(float x, float y) {
        touchPoint.set((int) x, (int) y);
        rotatePoint(touchPoint, boundsRect.centerX(), boundsRect.centerY(), -rotation);
        return boundsRect.contains(touchPoint.x, touchPoint.y);
    }

    /**
     * Rotates about (cx, cy) by an angle in degrees and truncates the result into the int Point;
     * rotating (110,100) by 90 about (100,100) gives (100,110).
     */
    public static void rotatePoint(Point point, float cx, float cy, float angle) {
        final float sin = (float) Math.sin(Math.toRadians(angle));
        final float cos = (float) Math.cos(Math.toRadians(angle));
        final float dx = point.x - cx;
        final float dy = point.y - cy;
        point.set((int) (dx * cos + cx - dy * sin), (int) (cy + dy * cos + dx * sin));
    }

    public void setBackTextColor(int color) {
        this.backgroundPaint.setColor(color);
        invalidate();
    }

    // To enable italic effect
    public void setItalicValue(boolean shouldItalic) {
        if (shouldItalic) {
            // Derives the style from the current face, so the chosen font family is kept.
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.ITALIC));
            invalidate();
        } else {
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.NORMAL));
            invalidate();
        }
    }

    // To change text
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    // To change textPaint color
    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    // To change textPaint font
    public void setTypefaceN(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    // To enable underline effect
    public void setUnderline(boolean shouldUnderline) {
        textPaint.setUnderlineText(shouldUnderline);
        invalidate();
    }

    public void setoutline(boolean shouldoutline) {
        if (shouldoutline) {
            // Outline draws only the glyph edges, 2 pixels wide, in the text color.
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(2);
            invalidate();
        } else {
            textPaint.setColor(textPaint.getColor());
            textPaint.setStyle(Paint.Style.FILL);
            invalidate();
        }
    }
}
