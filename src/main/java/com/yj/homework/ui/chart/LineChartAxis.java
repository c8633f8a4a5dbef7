/*
 * Draws a chart axis view: up to four edge drawables form the axis line, a mark drawable is
 * repeated at evenly spaced ticks, and text labels are drawn beside them. initCoordLabels turns
 * the range (mMax, mStep) into label strings and records the widest and tallest label, which
 * onMeasure uses for the minimum size. onSizeChanged then calls initDimention to place the edge
 * drawables and compute the rectangles that onDraw spaces marks and labels across. A left or right
 * drawable makes the axis vertical; otherwise it is laid out horizontally. Setters that change the
 * range or the label source rebuild the labels and request a new layout.
 */
package com.yj.homework.ui.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.yj.homework.R;

import java.util.Locale;

/**
 * Chart axis with marks and labels, laid out vertically or horizontally
 * depending on which axis drawables are set.
 */
public class LineChartAxis extends View {

    private static final double DEFAULT_MAX = 1.0;
    private static final double DEFAULT_STEP = 1.0;
    private static final float DEFAULT_STEP_WIDTH = 10;
    private static final float DEFAULT_AXIS_SPACE = 5;


    /**
     * Range and tick spacing: labels stand for 0, mStep, 2*mStep and so on, and each step adds
     * mStepLength pixels to the minimum measured length.
     */
    private double mMax = DEFAULT_MAX;
    private double mStep = DEFAULT_STEP;
    private float mStepLength = DEFAULT_STEP_WIDTH;
    private float mLableSpaceApartFromAxis = DEFAULT_AXIS_SPACE;
    /**
     * When true, the label at index 0 is not drawn, though its mark still is.
     */
    private boolean mIgnoreFirstLabel = true;
    /**
     * Adds one extra label at the end of the sequence; only initCoordLabels reads it, so it takes
     * effect at the next call that rebuilds the labels.
     */
    private boolean mStartFromZero = false;

    private LineChartView.ReadableCoorGenerator mCoorGenerator;

    /**
     * Area the labels are spread across: the view bounds inset by the edge drawables and the label
     * spacing, set in initDimention.
     */
    private RectF mLabelsRect;

    /**
     * Area the marks are spread across, taken from the region of an edge drawable in
     * initDimention.
     */
    private RectF mAxisDrawableRect;

    private Drawable mMarkDrawable;
    private TextPaint mLabelPaint;

    private int mHighLabelColor = Color.RED;
    private int mNormalLabelColor = Color.BLACK;

    /**
     * Edge drawables indexed left, top, right, bottom (0 to 3); which ones are non-null decides
     * the orientation used by onMeasure and the draw methods.
     */
    private final Drawable[] mAxisDrawables = new Drawable[4];

    private String[] mLabels;
    /**
     * Height and width of the tallest and widest label, from initCoordLabels; used for the minimum
     * size and to offset the first label.
     */
    private float mLabelSingleHeight;
    private float mLabelSingleWidth;

    public LineChartAxis(Context context) {
        super(context);
        doInit(context, null);
    }

    public LineChartAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public LineChartAxis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    /**
     * The label paint is created first because attribute parsing may set its text size, and the
     * label measurements made at the end by initCoordLabels depend on that size.
     */
    private void doInit(Context context, AttributeSet attrs) {
        mLabelPaint = new TextPaint();
        mLabelPaint.setTextAlign(Paint.Align.CENTER);

        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
            final int indexCount = typedArray.getIndexCount();
            // attribute indices within R.styleable.LineChartView
            for (int i = 0; i < indexCount; i++) {
                final int attr = typedArray.getIndex(i);
                if (attr == 0) {
                    mNormalLabelColor = typedArray.getColor(attr, mNormalLabelColor);
                } else if (attr == 1) {
                    mLabelPaint.setTextSize(typedArray.getDimensionPixelSize(attr, (int) mLabelPaint.getTextSize()));
                } else if (attr == 2) {
                    mStepLength = typedArray.getDimensionPixelSize(attr, (int) mStepLength);
                } else if (attr == 3) {
                    mLableSpaceApartFromAxis = typedArray.getDimensionPixelSize(attr, (int) mLableSpaceApartFromAxis);
                } else if (attr == 4) {
                    mMarkDrawable = typedArray.getDrawable(attr);
                } else if (attr == 5) {
                    mAxisDrawables[0] = typedArray.getDrawable(attr);
                } else if (attr == 6) {
                    mAxisDrawables[1] = typedArray.getDrawable(attr);
                } else if (attr == 7) {
                    mAxisDrawables[2] = typedArray.getDrawable(attr);
                } else if (attr == 8) {
                    mAxisDrawables[3] = typedArray.getDrawable(attr);
                } else if (attr == 9) {
                    mIgnoreFirstLabel = typedArray.getBoolean(attr, mIgnoreFirstLabel);
                }
            }
            typedArray.recycle();
        }

        // Falls back to a bundled mark drawable when the layout gives none, so marks are drawn by
        // default.
        if (mMarkDrawable == null) {
            mMarkDrawable = getResources().getDrawable(R.drawable.wsd_line_chart_axis_mark);
        }

        initCoordLabels(mMax, mStep);
    }

    public void setStartFromZero(boolean startFromZero) {
        mStartFromZero = startFromZero;
    }

    /**
     * The range changes both the label set and the measured minimum length, so labels are rebuilt
     * and a new layout is requested.
     */
    public void setCoordRange(double tMax, double tStep) {
        mMax = tMax;
        mStep = tStep;
        initCoordLabels(mMax, mStep);
        requestLayout();
    }

    public void setSelectorDrawable(Drawable selectorDrawable) {
        mMarkDrawable = selectorDrawable;
        invalidate();
    }

    public void setSelectorDrawable(int drawableID) {
        setSelectorDrawable(getResources().getDrawable(drawableID));
    }

    /**
     * Labels come from the generator once one is set, so they are rebuilt, and their new widths
     * may change the measured size.
     */
    public void setCoorGenerator(LineChartView.ReadableCoorGenerator tCoorGenerator) {
        mCoorGenerator = tCoorGenerator;
        initCoordLabels(mMax, mStep);
        requestLayout();
    }

    /**
     * Read for each label while drawing, so the colour applies at the next redraw; no invalidate
     * is issued here.
     */
    public void setLableTextColor(int color) {
        mNormalLabelColor = color;
    }

    public void setLableHighLightColor(int color) {
        mHighLabelColor = color;
    }

    public LineChartView.ReadableCoorGenerator getReadableCoorGenerator() {
        return mCoorGenerator;
    }

    /**
     * Negative values clamp to 0. The spacing is read only in onMeasure and initDimention, so it
     * applies on the next layout pass.
     */
    public void setAxesSpace(float tAxesSpace) {
        if (tAxesSpace < 0) {
            mLableSpaceApartFromAxis = 0;
        } else {
            mLableSpaceApartFromAxis = tAxesSpace;
        }
    }

    public float getStepLength() {
        return mStepLength;
    }

    public void setIgnoreFist(boolean ignore) {
        mIgnoreFirstLabel = ignore;
        invalidate();
    }

    /**
     * Both rectangles start as the full view. Each set edge drawable is stretched along its edge
     * at its intrinsic thickness, and the label rectangle is inset by that thickness plus the
     * label spacing. mAxisDrawableRect is replaced, not combined, so with several drawables the
     * highest index sets it. The axis rectangle is also trimmed at one end by the drawable's other
     * intrinsic dimension. Example: a left drawable of 4x6 in a 100x300 view with spacing 5 gives
     * an axis rect of (0,6,4,300) and a label rect of (9,6,100,300).
     */
    private void initDimention(int w, int h) {
        mAxisDrawableRect = new RectF(0, 0, w, h);
        mLabelsRect = new RectF(0, 0, w, h);
        for (int i = 0; i < mAxisDrawables.length; i++) {
            if (mAxisDrawables[i] != null) {
                int minW = mAxisDrawables[i].getIntrinsicWidth();
                int minH = mAxisDrawables[i].getIntrinsicHeight();
                switch (i) {
                    case 0:
                        //LEFT
                        mAxisDrawables[i].setBounds(0, 0, minW, h);
                        mAxisDrawableRect = new RectF(0, minH, minW, h);
                        mLabelsRect.left += minW;
                        mLabelsRect.left += mLableSpaceApartFromAxis;
                        mLabelsRect.top += minH;
                        break;
                    case 1:
                        //TOP
                        mAxisDrawables[i].setBounds(0, 0, w, minH);
                        mAxisDrawableRect = new RectF(0, 0, w - minW, minH);
                        mLabelsRect.top += minH;
                        mLabelsRect.top += mLableSpaceApartFromAxis;
                        mLabelsRect.right -= minW;

                        break;
                    case 2:
                        //RIGHT
                        mAxisDrawables[i].setBounds(w - minW, 0, w, h);
                        mAxisDrawableRect = new RectF(w - minW, minH, w, h);
                        mLabelsRect.right -= minW;
                        mLabelsRect.right -= mLableSpaceApartFromAxis;
                        mLabelsRect.top += minH;

                        break;
                    case 3:
                        //BOTTOM

                        mAxisDrawables[i].setBounds(0, h - minH, w, h);
                        mAxisDrawableRect = new RectF(0, h - minH, w - minW, h);
                        mLabelsRect.bottom -= minH;
                        mLabelsRect.bottom -= mLableSpaceApartFromAxis;
                        mLabelsRect.right -= minW;
                        break;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order sets the stacking: edge drawables at the bottom, marks over them, labels on
        // top.
        for (int i = 0; i < mAxisDrawables.length; i++) {
            if (mAxisDrawables[i] != null) {
                mAxisDrawables[i].draw(canvas);
            }
        }

        drawAxisMark(canvas);

        drawCoordLabel(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int minW;
        int minH;

        // A vertical axis needs mStepLength pixels per step along its height plus the edge
        // drawable's minimum height. Its width covers the widest label, the drawable's width and
        // the label spacing. For example, mMax 10, mStep 2 and mStepLength 10 give 50 px before
        // the drawable is added. A horizontal axis swaps width and height.
        if (mAxisDrawables[0] != null || mAxisDrawables[2] != null) {
            minH = (int) (mStepLength * (mMax / mStep));
            // A negative range or step would otherwise give a negative size.
            if (minH < 0) {
                minH = 0;
            }
            minW = (int) mLabelSingleWidth;

            if (mAxisDrawables[0] != null) {
                minH += mAxisDrawables[0].getMinimumHeight();
                minW += mAxisDrawables[0].getIntrinsicWidth();
            } else {
                minH += mAxisDrawables[2].getMinimumHeight();
                minW += mAxisDrawables[2].getIntrinsicWidth();
            }

            minW += mLableSpaceApartFromAxis;
        } else if (mAxisDrawables[1] != null || mAxisDrawables[3] != null) {
            minW = (int) (mStepLength * (mMax / mStep));
            if (minW < 0) {
                minW = 0;
            }
            minH = (int) mLabelSingleHeight;

            if (mAxisDrawables[1] != null) {
                minW += mAxisDrawables[1].getIntrinsicWidth();
                minH += mAxisDrawables[1].getMinimumHeight();
            } else {
                minW += mAxisDrawables[3].getIntrinsicWidth();
                minH += mAxisDrawables[3].getMinimumHeight();
            }

            minH += mLableSpaceApartFromAxis;
        } else {
            minW = (int) mLabelSingleWidth;
            minH = (int) mLabelSingleHeight;
        }

        // Only an exact spec at least as large as the minimum is honoured; AT_MOST and UNSPECIFIED
        // both take the minimum, even when it exceeds an AT_MOST limit.
        if (widthSpecMode != MeasureSpec.EXACTLY || w < minW) {
            w = minW;
        }

        if (heightSpecMode != MeasureSpec.EXACTLY || h < minH) {
            h = minH;
        }
        setMeasuredDimension(w, h);
    }

    private void drawAxisMark(Canvas canvas) {
        if (mMarkDrawable != null) {
            // Orientation follows the same rule as onMeasure: any left or right drawable means
            // vertical.
            if (mAxisDrawables[0] != null || mAxisDrawables[2] != null) {
                drawMarkVerti(canvas);
            } else {
                drawMarkHori(canvas);
            }
        }
    }

    private void drawCoordLabel(Canvas canvas) {
        // Nothing is drawn when there are no labels, e.g. when mMax is 0, so the ceil gives a
        // count of 0.
        if (mLabels != null && mLabels.length >= 1) {
            if (mAxisDrawables[0] != null || mAxisDrawables[2] != null) {
                drawLabelVerti(canvas);
            } else {
                drawLabelHori(canvas);
            }
        }
    }

    private void drawLabelHori(Canvas canvas) {
        // Labels are centred on x (paint align CENTER) and spread from the left to the right edge
        // of mLabelsRect, so n labels leave n-1 gaps; e.g. 5 labels over 200 px are 50 px apart.
        // The baseline sits one descent above the bottom so that descenders stay inside.
        float labelPosX = mLabelsRect.left;
        float labelPosY = mLabelsRect.bottom - mLabelPaint.getFontMetrics().descent;
        float tStep = 0;
        if (mLabels.length >= 2) {
            tStep = (mLabelsRect.right - mLabelsRect.left) / (mLabels.length - 1);
        }
        for (int i = 0; i < mLabels.length; i++) {
            boolean highLight = false;
            // The generator can colour individual labels by their index.
            if (mCoorGenerator != null) {
                highLight = mCoorGenerator.shouldHighLight(i);
            }
            if (highLight) {
                mLabelPaint.setColor(mHighLabelColor);
            } else {
                mLabelPaint.setColor(mNormalLabelColor);
            }

            // The first label is pushed right by half the widest label so its centred text does
            // not spill past the left edge; its slot is still advanced when it is skipped.
            if (i == 0) {
                if (!mIgnoreFirstLabel) {
                    canvas.drawText(mLabels[i], labelPosX + mLabelSingleWidth / 2, labelPosY, mLabelPaint);
                }
            } else {
                canvas.drawText(mLabels[i], labelPosX, labelPosY, mLabelPaint);
            }
            labelPosX += tStep;
        }
    }

    private void drawLabelVerti(Canvas canvas) {
        // Labels are centred horizontally in mLabelsRect and run from the bottom up, with index 0
        // lowest. The starting baseline is half a label height below the bottom edge, so each
        // later label's text sits roughly centred on its position.
        float labelPosX = mLabelsRect.left + mLabelsRect.width() / 2;
        float labelPosY = mLabelsRect.bottom + mLabelSingleHeight / 2;
        float tStep = 0;
        if (mLabels.length >= 2) {
            tStep = (mLabelsRect.bottom - mLabelsRect.top) / (mLabels.length - 1);
        }
        for (int i = 0; i < mLabels.length; i++) {
            boolean highLight = false;
            if (mCoorGenerator != null) {
                highLight = mCoorGenerator.shouldHighLight(i);
            }
            if (highLight) {
                mLabelPaint.setColor(mHighLabelColor);
            } else {
                mLabelPaint.setColor(mNormalLabelColor);
            }

            // The first label is lifted by a full label height so it sits above the bottom edge
            // instead of crossing it.
            if (i == 0) {
                if (!mIgnoreFirstLabel) {
                    canvas.drawText(mLabels[i], labelPosX, labelPosY - mLabelSingleHeight, mLabelPaint);
                }
            } else {
                canvas.drawText(mLabels[i], labelPosX, labelPosY, mLabelPaint);
            }
            labelPosY -= tStep;
        }
    }

    private void drawMarkHori(Canvas canvas) {
        float minW = mMarkDrawable.getIntrinsicWidth();
        float minH = mMarkDrawable.getIntrinsicHeight();

        // There is one mark per label. Marks are centred on the axis rectangle's vertical midline,
        // with the first centred on its left edge and the last on its right edge.
        float selectorLeft = mAxisDrawableRect.left - minW / 2;
        float selectorTop = (mAxisDrawableRect.top + mAxisDrawableRect.bottom) / 2 - minH / 2;
        float tStep = 0;
        if (mLabels.length >= 2) {
            tStep = (mAxisDrawableRect.right - mAxisDrawableRect.left) / (mLabels.length - 1);
        }
        for (int i = 0; i < mLabels.length; i++) {
            mMarkDrawable.setBounds((int) selectorLeft, (int) selectorTop, (int) (selectorLeft + minW), (int) (selectorTop + minH));
            mMarkDrawable.draw(canvas);
            selectorLeft += tStep;
        }
    }

    private void drawMarkVerti(Canvas canvas) {
        int minW = mMarkDrawable.getIntrinsicWidth();
        int minH = mMarkDrawable.getIntrinsicHeight();

        // Marks are centred on the axis rectangle's horizontal midline, with the first centred on
        // its bottom edge, then moving up by equal steps to the top edge.
        int selectorLeft = (int) ((mAxisDrawableRect.left + mAxisDrawableRect.right) / 2 - minW / 2.0F);
        float selectorTop = mAxisDrawableRect.bottom - minH / 2.0F;
        float tStep = 0;
        if (mLabels.length >= 2) {
            tStep = (mAxisDrawableRect.bottom - mAxisDrawableRect.top) / (mLabels.length - 1);
        }
        for (int i = 0; i < mLabels.length; i++) {
            mMarkDrawable.setBounds(selectorLeft, (int) selectorTop, selectorLeft + minW, (int) (selectorTop + minH));
            mMarkDrawable.draw(canvas);
            selectorTop -= tStep;
        }
    }

    /**
     * Label count is ceil(tMax / tStep), plus one with mStartFromZero, and label i stands for i *
     * tStep. For example, tMax 1.0 and tStep 0.3 give 4 labels for 0, 0.3, 0.6 and 0.9, formatted
     * by default as "0.00" to "0.90". The largest label height and width are also recorded for
     * measuring and layout.
     */
    private void initCoordLabels(double tMax, double tStep) {
        int tCount = (int) Math.ceil(tMax / tStep);
        if (mStartFromZero) {
            tCount++;
        }
        mLabels = new String[tCount];
        // Reset so that sizes from a previous range or generator cannot linger.
        mLabelSingleHeight = 0;
        mLabelSingleWidth = 0;
        for (int i = 0; i < mLabels.length; i++) {
            if (mCoorGenerator != null) {
                mLabels[i] = mCoorGenerator.getReadableAxisLabelString(i * tStep);
            } else {
                mLabels[i] = getReadableCoorString(i * tStep);
            }

            float fTemp = getStringHeight(mLabels[i]);
            if (fTemp > mLabelSingleHeight) {
                mLabelSingleHeight = fTemp;
            }

            fTemp = getStringWidth(mLabels[i]);
            if (fTemp > mLabelSingleWidth) {
                mLabelSingleWidth = fTemp;
            }
        }
    }

    private float getStringWidth(String strInput) {
        return mLabelPaint.measureText(strInput);
    }

    /**
     * Depends only on the paint's font metrics, so every label gets the same height whatever its
     * text.
     */
    private float getStringHeight(String strInput) {
        Paint.FontMetrics fm = mLabelPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * The layout rectangles depend on the final size, so they are recomputed whenever it changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initDimention(w, h);
    }

    /**
     * Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale; e.g. 0.5
     * becomes "0.50".
     */
    public String getReadableCoorString(double tValue) {
        return String.format(Locale.ENGLISH, "%.2f", tValue);
    }
}
