/*
 * Computes centred crop rectangles inside a camera area of size camBounds. One keeps a 210:297
 * width-to-height ratio for a sheet, and the other is a square for a barcode. Each method reads
 * only the given point and the ratio constants.
 */
package com.yj.homework.camera;

import android.graphics.Point;
import android.graphics.Rect;

public class ScannerFrameUtil {

    public static final float PIC_W_H_RATIO = (float) 3 / (float) 4;
    public static final float ASHEET_W_H_RATIO = (float) 210 / (float) 297;
    public static final float BARCODE_RATE_SCREEN_W = 0.4f;
    public static final Point TARGET_ASHEET_RESOLUTION = new Point(1200, 1600);

    public static final float SHRINGK_BOUNDS = .1f;

    public static Rect getFrameASheetWithBounds(Point camBounds) {
        // The margin is 10% of the height. Width fills the screen less that margin, and height
        // follows the ratio. Example: 1080x1920 gives a margin of 192, width 888 and height 1255,
        // which fits under 1728.
        int minShrinkValue = (int)((float)camBounds.y * SHRINGK_BOUNDS);
        int tmpSheetW = camBounds.x - minShrinkValue;
        int tmpSheetH = (int) ((float) tmpSheetW * (1 / ASHEET_W_H_RATIO));

        // If the height overflows, the margin becomes 10% of the width and the height is fitted
        // instead. For 1920x1080, a width of 1812 would need a height of 2562, which exceeds 972,
        // so the margin becomes 192, the height 888 and the width 627.
        if (tmpSheetH > camBounds.y - minShrinkValue) {
            minShrinkValue = (int)((float)camBounds.x * SHRINGK_BOUNDS);
            tmpSheetH = camBounds.y - minShrinkValue;
            tmpSheetW = (int) ((float) tmpSheetH * ASHEET_W_H_RATIO);
        }

        int startX = (int) ((float) (camBounds.x - tmpSheetW) / (float) 2);
        int startY = (int) ((float) (camBounds.y - tmpSheetH) / (float) 2);

        // Right and bottom mirror the left and top offsets, so truncation can make the rectangle a
        // pixel larger than the computed size. For example, 1080x1920 gives (96, 332, 984, 1588).
        return new Rect(startX, startY, camBounds.x - startX, camBounds.y - startY);
    }

    public static Rect getFrameBarcodeWithBounds(Point camBounds) {
        // The square side is 40% of the smaller dimension. For example, 1080x1920 gives a side of
        // 432, placed at (324, 744, 756, 1176).
        int tmpSheetW = (int)((float)camBounds.x * BARCODE_RATE_SCREEN_W);
        int tmpSheetH = tmpSheetW;
        if (tmpSheetH > (int)((float)camBounds.y * BARCODE_RATE_SCREEN_W)) {
            tmpSheetH = (int)((float)camBounds.y * BARCODE_RATE_SCREEN_W);
            tmpSheetW = tmpSheetH;
        }

        int startX = (int) ((float) (camBounds.x - tmpSheetW) / (float) 2);
        int startY = (int) ((float) (camBounds.y - tmpSheetH) / (float) 2);

        return new Rect(startX, startY, camBounds.x - startX, camBounds.y - startY);
    }
}
