package com.velvebex.videoeditor.slideshow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvebex.videoeditor.MyApplication;

/**
 * ImageView that fits layout width and creates height proportional to the specified video aspect ratio.
 */
public class PreviewImageView extends AppCompatImageView {


    /**
     * Static, so all instances share one size; each XML-inflated instance overwrites it with the
     * application setting.
     */
    public static int videoHeight = 360;
    public static int videoWidth = 640;

    /**
     * Constructor that is called when inflating a view from XML.
     */
    public PreviewImageView(final Context context,final AttributeSet attrs) {
        super(context, attrs);
        this.readVideoSize(context, attrs);
    }

    /**
     * Constructor that is called when inflating a view from XML.
     */
    public PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.readVideoSize(context, attrs);

    }

    /**
     * Constructor that is called when creating the view from code.
     */
    public PreviewImageView(Context context) {
        // Does not read the application setting; it measures with whatever the static fields hold
        // at that moment.
        super(context);
    }

    /**
     * Take the video size from the application settings.
     */
    private void readVideoSize(Context context, AttributeSet attrs) {
        videoWidth = MyApplication.VIDEO_WIDTH;
        videoHeight = MyApplication.VIDEO_HEIGHT;


    }

    /**
     * Calculate measure of the view
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the sizes of the incoming specs are used; their modes are ignored and the result is
        // always forced to EXACTLY.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Fit to width first. For a 640x360 video at width 1080 this gives height 607; if only 500
        // is available, the width becomes 888 and the height 500. videoWidth and videoHeight must
        // be non-zero.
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
