/*
 * Transparent overlay view that draws scanning guides: outlined answer-sheet and barcode frames
 * with thick corner brackets, blue outlines for answer-sheet blocks, and green square marks that
 * fade in repeatedly. The frame rectangles come from ScannerFrameUtil whenever the view size
 * changes. Blocks and marks arrive through resetASheetBlocks and resetASMarkResultPoint as
 * coordinates relative to the view's width and height. Every section of onDraw reuses one Paint
 * and sets its own color and style, and the marks animate because onDraw invalidates itself until
 * splashCount runs out.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.zxing.ResultPoint;
import com.yj.homework.R;
import com.yj.homework.bean.AQuestionInfo;
import com.yj.homework.camera.ScannerFrameUtil;
import com.yj.homework.uti.MyDebug;

import java.util.ArrayList;
import java.util.List;

public class ViewScannerIndicator extends View {

    /**
     * Cap on the possible-point buffer; overflow trims it down to the newest MAX_RESULT_POINTS/2,
     * that is 2, entries.
     */
    private static final int MAX_RESULT_POINTS = 5;
    /**
     * Size of asMarks and asAlpha, so callers must pass at most six mark points.
     */
    private static final int MAX_MARK_COUNT = 6;
    /**
     * onDraw keeps redrawing while splashCount is at least zero, so counting down from 5 to -1
     * gives six fade cycles.
     */
    private static final int SPLASH_COUNT = 5;
    /**
     * Side length in pixels of each mark square, centered on its point.
     */
    private static final int MARK_DIM = 20;
    private int splashCount = SPLASH_COUNT;
    /**
     * The alpha ramps from 0 to full over ALPHA_DUR/2 = 500 ms, after which a new cycle begins.
     */
    private static final long ALPHA_DUR = 1000; // 1000 ms
    /**
     * Start time of the current fade cycle, on the AnimationUtils clock.
     */
    private long lastAnimTime = 0;

    private boolean showFrameBarcode = true;
    private boolean showFrameASheet = true;

    private Paint paint;
    private List<ResultPoint> possibleResultPoints = null;
    private List<ResultPoint> lastPossibleResultPoints;

    private Point[] asMarks;
    /**
     * Alpha for each mark on the next frame; onDraw draws with the stored value and then stores
     * the new one, so the shown fade lags one frame.
     */
    private int[]   asAlpha;
    private int     asMarkCount;
    private List<AQuestionInfo> mASheetBlockList;

    /**
     * Null until onSizeChanged has run; onDraw skips the frames until both are set.
     */
    private Rect frameAsheet;
    private Rect frameBarcodeScan;
    
    public ViewScannerIndicator(Context context) {
        super(context);
        doInit();
    }

    public ViewScannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit();
    }

    public ViewScannerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit();
    }

    private void doInit() {
        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        getResources();
        paint.setColor(0xFF00FF00);

        possibleResultPoints = new ArrayList<ResultPoint>(MAX_RESULT_POINTS);
        lastPossibleResultPoints = null;

        // The Point objects are preallocated and reused by resetASMarkResultPoint, so no
        // allocation happens per scan.
        asMarks = new Point[MAX_MARK_COUNT];
        for (int i = 0; i < MAX_MARK_COUNT ; i++) {
            asMarks[i] = new Point();
        }
        asAlpha = new int[MAX_MARK_COUNT];
    }

    public void setFramASheetShow(boolean show) {
        showFrameASheet = show;
        invalidate();
    }

    public void setFramBarcodeShow(boolean show) {
        showFrameBarcode = show;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Point screenSize = new Point(w, h);
        frameAsheet = ScannerFrameUtil.getFrameASheetWithBounds(screenSize);
        frameBarcodeScan = ScannerFrameUtil.getFrameBarcodeWithBounds(screenSize);
    }    
    
    public void onDraw(Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT);

        // nothing to draw on an empty canvas
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        if (frameAsheet != null && frameBarcodeScan != null) {
            // draw the frame
            paint.setColor(getResources().getColor(R.color.Scanner_frame));
            paint.setStyle(Paint.Style.STROKE);

            if (showFrameASheet) {
                canvas.drawRect(frameAsheet, paint);
                paint.setStyle(Paint.Style.FILL);
                // These eight filled rectangles form four L-shaped brackets outside the frame,
                // each arm 10 px thick and 60 px long; the top-left horizontal arm spans left-10
                // to left+50 and top-10 to top.
                canvas.drawRect(frameAsheet.left - 10, frameAsheet.top - 10, frameAsheet.left + 50, frameAsheet.top, paint);
                canvas.drawRect(frameAsheet.left - 10, frameAsheet.top - 10, frameAsheet.left, frameAsheet.top + 50, paint);
                canvas.drawRect(frameAsheet.left - 10, frameAsheet.bottom - 50, frameAsheet.left, frameAsheet.bottom + 10, paint);
                canvas.drawRect(frameAsheet.left - 10, frameAsheet.bottom, frameAsheet.left + 50, frameAsheet.bottom + 10, paint);
                canvas.drawRect(frameAsheet.right - 50, frameAsheet.bottom, frameAsheet.right + 10, frameAsheet.bottom + 10, paint);
                canvas.drawRect(frameAsheet.right, frameAsheet.bottom - 50, frameAsheet.right + 10, frameAsheet.bottom + 10, paint);
                canvas.drawRect(frameAsheet.right - 50, frameAsheet.top - 10, frameAsheet.right + 10, frameAsheet.top, paint);
                canvas.drawRect(frameAsheet.right, frameAsheet.top - 10, frameAsheet.right + 10, frameAsheet.top + 50, paint);
            }
            
            if (showFrameBarcode) {
                // Style is set again because the answer-sheet branch may have left it as FILL.
                paint.setStyle(Paint.Style.STROKE);
            	
            	canvas.drawRect(frameBarcodeScan, paint);

                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(frameBarcodeScan.left - 10, frameBarcodeScan.top - 10, frameBarcodeScan.left + 50, frameBarcodeScan.top, paint);
                canvas.drawRect(frameBarcodeScan.left - 10, frameBarcodeScan.top - 10, frameBarcodeScan.left, frameBarcodeScan.top + 50, paint);
                canvas.drawRect(frameBarcodeScan.left - 10, frameBarcodeScan.bottom - 50, frameBarcodeScan.left, frameBarcodeScan.bottom + 10, paint);
                canvas.drawRect(frameBarcodeScan.left - 10, frameBarcodeScan.bottom, frameBarcodeScan.left + 50, frameBarcodeScan.bottom + 10, paint);

                canvas.drawRect(frameBarcodeScan.right - 50, frameBarcodeScan.bottom, frameBarcodeScan.right + 10, frameBarcodeScan.bottom + 10, paint);
                canvas.drawRect(frameBarcodeScan.right, frameBarcodeScan.bottom - 50, frameBarcodeScan.right + 10, frameBarcodeScan.bottom + 10, paint);
                canvas.drawRect(frameBarcodeScan.right - 50, frameBarcodeScan.top - 10, frameBarcodeScan.right + 10, frameBarcodeScan.top, paint);
                canvas.drawRect(frameBarcodeScan.right, frameBarcodeScan.top - 10, frameBarcodeScan.right + 10, frameBarcodeScan.top + 50, paint);
            }
        }
        
        if (mASheetBlockList != null && mASheetBlockList.size() > 0) {
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            // This stroke width stays on the shared Paint for later draws.
            paint.setStrokeWidth(5f);
            final int w = getWidth();
            final int h = getHeight();
            for(AQuestionInfo bi : mASheetBlockList) {
                // Block edges are fractions of the view size: in a 1000x800 view, mLeftRate 0.1
                // and mTopRate 0.25 put the top-left corner at (100, 200).
                canvas.drawRect(w * bi.mLeftRate, h * bi.mTopRate, w * bi.mRightRate, h * bi.mBottomRate, paint);
            }
        }

        if (asMarks != null && asMarkCount > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GREEN);
            final long currAnimTime = AnimationUtils.currentAnimationTimeMillis();
            // lastAnimTime starts at 0, so the first draw after creation lands in the else branch
            // and starts a new cycle.
            final long durDiv = (currAnimTime - lastAnimTime);
            float alphaRate = 1;
            int tmpAlpha = 255;
            // During the first 500 ms the rate ramps linearly, so 250 ms gives 0.5 and a next
            // alpha of 127. After that the rate is full, the cycle restarts and one splash is used
            // up.
            if (2 * durDiv < ALPHA_DUR) {
                alphaRate = (float)((durDiv * 2.0) / ALPHA_DUR);
            } else {
                alphaRate = 1;
                lastAnimTime = currAnimTime;
                splashCount--;
            }
            for (int i = 0 ; i < asMarkCount; i++) {
                // Each mark is drawn with the alpha computed on the previous frame, then given the
                // alpha for the next frame.
                paint.setAlpha(asAlpha[i]);
                canvas.drawRect(asMarks[i].x-MARK_DIM/2, asMarks[i].y-MARK_DIM/2, asMarks[i].x+MARK_DIM/2, asMarks[i].y+MARK_DIM/2, paint);
                asAlpha[i] =  (int)(tmpAlpha*alphaRate);
            }
            // Self-invalidation drives the animation; once splashCount drops below zero the marks
            // keep their last alpha until another reset.
            if (splashCount >= 0) {
                invalidate();
            }
        }        
    }

    public void setDrawing(boolean isDrawing) {

    }

    public void resetASMarkResultPoint(final ResultPoint[] asMarks) {
        asMarkCount = 0;
        // A null or empty array, or a view not yet laid out, leaves asMarkCount at 0, so onDraw
        // draws no marks.
        if (asMarks == null || asMarks.length <= 0 || getHeight()<=0 || getWidth()<=0) {
        } else {
            asMarkCount = asMarks.length;
            for(int i = 0; i < asMarkCount; i++) {
                asAlpha[i] = 255;
                // Point coordinates are fractions of the view size: x 0.5 on a 720-wide view gives
                // 360.
                this.asMarks[i].x = (int)(asMarks[i].getX() * getWidth());
                this.asMarks[i].y = (int)(asMarks[i].getY() * getHeight());
            }
            // Restarts the splash cycles for the new marks.
            splashCount = SPLASH_COUNT;
        }
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
    	MyDebug.i("addPossibleResultPoint:"+point);
        List<ResultPoint> points = possibleResultPoints;
        // Locks the list itself, so any other code touching it must lock the same object.
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // On the sixth point, 6 - 5/2 = 4 of the oldest entries are removed, leaving the two
            // newest.
            if (size > MAX_RESULT_POINTS) {
                // trim it
                points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
            }
        }
    }

    public void resetASheetBlocks(final List<AQuestionInfo> blockList) {
        // The list is held by reference, so changes the caller makes later show on the next
        // redraw.
        mASheetBlockList = blockList;
        invalidate();
    }
}
