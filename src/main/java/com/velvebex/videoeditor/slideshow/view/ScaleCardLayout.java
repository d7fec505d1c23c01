/*
 * Card container that sizes itself to the application's video aspect ratio within the space its
 * parent offers. Constructors given attributes copy the video width and height from MyApplication,
 * and the code-only constructor keeps 640 by 360. onMeasure fills the offered width, or fills the
 * offered height instead when the width-based height would not fit. It then hands both sizes to
 * CardView as exact specs.
 */
package com.velvebex.videoeditor.slideshow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.velvebex.videoeditor.MyApplication;

public class ScaleCardLayout extends CardView {

    public int videoHeight = 360;
    public int videoWidth = 640;

    public ScaleCardLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readVideoSize(context, attrs);
    }

    public ScaleCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.readVideoSize(context, attrs);

    }

    public ScaleCardLayout(Context context) {
        super(context);
    }

    private void readVideoSize(Context context, AttributeSet attrs) {
        videoWidth = MyApplication.VIDEO_WIDTH;
        videoHeight = MyApplication.VIDEO_HEIGHT;

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoHeight == videoWidth) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Example: width 1080 at 640x360 gives 360*1080/640 = 607; if only 500 of height is
        // offered, the width becomes 640*500/360 = 888 and the height 500.
        int calculatedHeight = (int) ((float) (videoHeight * widthSize) / videoWidth);
        int correctWidth = widthSize;
        int correctHeight = calculatedHeight;

        if (calculatedHeight > heightSize) {
            int calculatedWidth = (int) ((float) (videoWidth * heightSize) / videoHeight);
            correctWidth = calculatedWidth;
            correctHeight = heightSize;
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(correctWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(correctHeight, MeasureSpec.EXACTLY)
        );
    }
}
