package com.yj.homework.uti;

import android.app.Activity;
import android.view.View;

/**
 * findViewById that answers the view typed as the caller assigns it.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
