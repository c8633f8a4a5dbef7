package com.yj.homework.uti;

import android.os.Bundle;

/**
 * Helpers for what JPush delivers.
 */
public class JPushUtil {
    /** The extras of a push as "key:value" lines, for the log. */
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }
        return sb.toString();
    }
}
