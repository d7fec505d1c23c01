package com.velvebex.videoeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that applies the font at asset path Helper.FontStyle, but only when it is inflated
 * with attributes.
 */
public class MetaFont extends AppCompatTextView {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.text, android.R.attr.textColor};

    public MetaFont(Context context) {
        super(context);
        applyTypeface(null);
    }

    public MetaFont(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyTypeface(attributeSet);
    }

    public MetaFont(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyTypeface(attributeSet);
    }

    private void applyTypeface(AttributeSet attributeSet) {
        // The code-only constructor passes null, so views made that way keep the default typeface.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, ATTRS);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), Helper.FontStyle));
            // A TypedArray must be recycled after use.
            obtainStyledAttributes.recycle();
        }
    }
}
