/*
 * Draws a ring indicator: a full background circle in COLOR_BG, then a foreground arc for mPercent
 * in COLOR_FG, both starting at twelve o'clock. Line width, ball radius, both colors and a reverse
 * flag can come from one comma-separated styleable string parsed in init. Sizes are treated as sp
 * and converted to pixels on each draw. All geometry uses the view width for both axes, so the
 * ring fits a square of that width. One shared Paint is switched to fill for the dots and set back
 * to STROKE at the end of each draw method.
 */
package com.yj.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.yj.homework.R;

/**
 * 用一个圆弧来做百分比的显示。
 */
public class CyclePercentView extends View {

    /**
     * Stroke width and ball radius are in sp, and colors are ARGB ints. A start angle of -90 puts
     * the start at the top, because drawArc measures angles clockwise from three o'clock.
     */
    private int LINE_WIDTH = 4;
    private int BALL_RADIUS = 3;
    private int COLOR_BG = 0xff95edde;
    private int COLOR_FG = 0xffffffff;
    private int START_ANGLE = -90;
    private boolean isReverse = false;
    Paint mPaint = new Paint();

    public CyclePercentView(Context context) {
        super(context);
        init(context, null);
    }

    public CyclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CyclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: 4 sp at a scaled density of 3 gives 4 * 3 + 0.5 = 12.5,
     * truncated to 12.
     */
    private int sp2px(int spValue) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CyclePercentView);
            try {
                // Reads index 0 of the styleable as five comma-separated fields: line width, ball
                // radius, background hex, foreground hex and the reverse flag. Fewer fields throw
                // an index exception, which is caught; fields parsed before it are kept and the
                // rest keep their defaults. A bad number stops parsing the same way.
                String vla = a.getString(0);
                if (!TextUtils.isEmpty(vla)) {
                    String[] vlas = vla.split(",");
                    if (!TextUtils.isEmpty(vlas[0])) {
                        LINE_WIDTH = Integer.parseInt(vlas[0]);
                    }

                    if (!TextUtils.isEmpty(vlas[1])) {
                        BALL_RADIUS = Integer.parseInt(vlas[1]);
                    }

                    if (!TextUtils.isEmpty(vlas[2])) {
                        // Parsing as a long and taking intValue keeps the low 32 bits, so an
                        // eight-digit hex value such as ff95edde becomes the matching negative int
                        // instead of overflowing an int parse.
                        COLOR_BG = Long.valueOf(vlas[2], 16).intValue();
                    }

                    if (!TextUtils.isEmpty(vlas[3])) {
                        COLOR_FG = Long.valueOf(vlas[3], 16).intValue();
                    }

                    if (!TextUtils.isEmpty(vlas[4])) {
                        isReverse = TextUtils.equals(vlas[4].toLowerCase(), "true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }

        mPaint.setStyle(Paint.Style.STROKE);
    }

    private PointF getPoint(float arc, float r) {
        // Converts degrees to radians, then polar coordinates to screen coordinates around
        // (width/2, width/2), with y growing downward as in drawArc. Example: arc -90, r 50 and
        // width 120 give (0, -50), shifted to (60, 10).
        float fPI = (float) (arc * Math.PI * 2 / 360.f);
        PointF p = new PointF((float) (r * Math.cos(fPI)), (float) (r * Math.sin(fPI)));
        p.x += getWidth() / 2;
        p.y += getWidth() / 2;
        return p;
    }

    /**
     * Percent of the ring to fill, defaulting to 60. Values outside 0 to 100 are drawn as given.
     */
    float mPercent = 60.f;

    private void drawPercentBG(Canvas canvas, float fPer, int clr) {
        int nWid = sp2px(LINE_WIDTH);
        float fPWH = nWid / 2.f;
        mPaint.setStrokeWidth(nWid);
        mPaint.setColor(clr);
        // Insets the arc by the larger of half the stroke and the ball radius, so neither the
        // stroke nor the end ball is clipped at the edges.
        float level  = Math.max(fPWH, sp2px(BALL_RADIUS));
        canvas.drawArc(new RectF(0.f + level, 0.f + level,
                getWidth() - level, getWidth() - level
        ), START_ANGLE, 360.f * fPer / 100.f, false, mPaint);
        // Filled dots of half the stroke width at both ends give the arc round caps. With fPer at
        // 100, both dots land on the start point.
        PointF pt = getPoint(START_ANGLE, getWidth() / 2.f - level);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(pt.x, pt.y, fPWH, mPaint);
        pt = getPoint(START_ANGLE + 360.f * fPer / 100.f, getWidth() / 2.f - level);
        canvas.drawCircle(pt.x, pt.y, fPWH, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void drawPercent(Canvas canvas, float fPer, int clr) {
        int nWid = sp2px(LINE_WIDTH);
        float fPWH = nWid / 2.f;
        // In non-reversed mode, a zero or negative percent draws nothing, not even the dots.
        // Reversed mode still draws, because it shows the remainder.
        if (!isReverse && fPer <= 0.f) {
            return;
        }
        float level  = Math.max(fPWH, sp2px(BALL_RADIUS));
        mPaint.setStrokeWidth(nWid);
        mPaint.setColor(clr);
        // Reversed mode sweeps counterclockwise over the remaining part. At 60 percent the sweep
        // is 216 - 360 = -144 degrees from -90, ending at -234, the same point where the forward
        // 216-degree sweep ends.
        if (isReverse) {
            canvas.drawArc(new RectF(0.f + level, 0.f + level,
                    getWidth() - level, getWidth() - level
            ), START_ANGLE, 360.f * fPer / 100.f - 360.f, false, mPaint);
        } else {
            canvas.drawArc(new RectF(0.f + level, 0.f + level,
                    getWidth() - level, getWidth() - level
            ), START_ANGLE, 360.f * fPer / 100.f, false, mPaint);
        }

        PointF pt = getPoint(START_ANGLE, getWidth() / 2.f - level);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(pt.x, pt.y, fPWH, mPaint);
        // The ball uses the ball radius rather than half the stroke. It marks the end of the
        // forward sweep, which is also where the reversed arc ends.
        pt = getPoint(START_ANGLE + 360.f * fPer / 100.f, getWidth() / 2.f - level);
        canvas.drawCircle(pt.x, pt.y, sp2px(BALL_RADIUS), mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setPercent(float fPercent) {
        mPercent = fPercent;
        // postInvalidate lets this be called from a non-UI thread; onDraw then reads mPercent.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPercentBG(canvas, 100.f, COLOR_BG);
        drawPercent(canvas, mPercent, COLOR_FG);
    }
}
