// Stand-in for the Gensee live-classroom SDK's settings: kept, nothing is drawn.
package com.gensee.common;

public class GenseeConfig {
    public static boolean isDocDataPng = false;
}
