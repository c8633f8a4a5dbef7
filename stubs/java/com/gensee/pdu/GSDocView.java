// Stand-in for the Gensee live-classroom SDK's document view: an empty canvas (nothing is ever
// received to draw).
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocView extends View {
    private boolean mTouchForbidden;

    public GSDocView(Context context) {
        super(context);
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fits pages to the view; no page ever arrives here. */
    public void showAdaptView() {
    }

    public void setTouchforbidden(boolean forbidden) {
        mTouchForbidden = forbidden;
    }
}
