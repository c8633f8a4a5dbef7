/*
 * Tints an ImageView with a single color from the optional wsdFilterColor layout attribute. All
 * three constructors go through doInit, and when the attribute is absent no filter is set and the
 * image draws unchanged.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yj.homework.R;

public class ColorfulmageView extends ImageView {

    ColorFilter mColorFilter;
    int mFilterColor;

    public ColorfulmageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    public ColorfulmageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public ColorfulmageView(Context context) {
        super(context);
        doInit(context, null);
    }

    private void doInit(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so no value is found and no filter is
        // set.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WsdFilterColor);
        boolean hasFilter = a.hasValue(R.styleable.WsdFilterColor_wsdFilterColor);
        if (hasFilter) {
            mFilterColor = a.getColor(R.styleable.WsdFilterColor_wsdFilterColor,Color.BLACK);
            // SRC_IN keeps the image's alpha shape but replaces its colors with mFilterColor, so
            // the image becomes a solid silhouette in that color.
            mColorFilter = new PorterDuffColorFilter(mFilterColor, PorterDuff.Mode.SRC_IN);
        } else {
            mColorFilter = null;
        }
        // The TypedArray is recycled before the filter is applied; the needed color has already
        // been copied into a field.
        a.recycle();

        if (mColorFilter != null) {
            this.setColorFilter(mColorFilter);
        }
    }
}
