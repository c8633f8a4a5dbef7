// Stand-in for the Gensee live-classroom SDK's chat view: an empty canvas (nothing is ever
// received to draw).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSImplChatView extends View {
    public GSImplChatView(Context context) {
        super(context);
    }

    public GSImplChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
