package com.yj.homework.uti;

/**
 * Numbers of the charts' axes.
 */
public class ChartUtils {
    private static final double EPSILON = 1e-6;

    public static boolean isZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    /** An axis step rounded up to a round value: 1, 2, 5 or 10 times a power of ten. */
    public static double roundUp(double step) {
        if (step <= 0) {
            return step;
        }
        double base = Math.pow(10, Math.floor(Math.log10(step)));
        double fraction = step / base;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return nice * base;
    }
}
