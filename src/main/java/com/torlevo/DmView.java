/*
 * An ImageView that runs its background as an AnimationDrawable. The animation starts when the
 * view is attached to a window or set visible, and stops when it is set to any other visibility.
 */
package com.torlevo;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class DmView extends ImageView {


    public DmView(Context context) {
        super(context);
    }

    public DmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation; the background must be an AnimationDrawable
        // for the cast to succeed.
        if (visibility == View.VISIBLE) {
            ((AnimationDrawable) getBackground()).start();
        } else {
            ((AnimationDrawable) getBackground()).stop();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super .onAttachedToWindow();
        Log.d("DmView","onAttachedToWindow");
        ((AnimationDrawable) getBackground()).start();
    }




}
