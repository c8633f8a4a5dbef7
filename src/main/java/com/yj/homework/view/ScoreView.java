/*
 * Draws a score from 0 to 100 as digit images over the view's background. Digit slots are defined
 * in a 120×145 reference space: three slots for a three-digit score, two in-between slots for two
 * digits, and the middle slot for one digit. onDraw scales the slots to the current size with
 * mapPostion and passes them to the static drawScore, which can also draw on any canvas with
 * default slots and images. onMeasure sizes the view to its background.
 */
package com.yj.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.yj.homework.R;

public class ScoreView extends View {
    private static final String TAG = ScoreView.class.getSimpleName();
    /**
     * Indexed by digit value, so each table must hold exactly ten entries; drawScore checks the
     * length.
     */
    private static int[]    sNumListRed     = new int[]{
            R.drawable.num_red_0,
            R.drawable.num_red_1,
            R.drawable.num_red_2,
            R.drawable.num_red_3,
            R.drawable.num_red_4,
            R.drawable.num_red_5,
            R.drawable.num_red_6,
            R.drawable.num_red_7,
            R.drawable.num_red_8,
            R.drawable.num_red_9,
    };
    private static int[]    sNumListWhite   = new int[]{
            R.drawable.num_white_0,
            R.drawable.num_white_1,
            R.drawable.num_white_2,
            R.drawable.num_white_3,
            R.drawable.num_white_4,
            R.drawable.num_white_5,
            R.drawable.num_white_6,
            R.drawable.num_white_7,
            R.drawable.num_white_8,
            R.drawable.num_white_9,
    };
    /**
     * Hundreds, tens and units slots in reference coordinates, each 20 wide and 52 tall.
     */
    private static Rect[]   sPosition       = new Rect[]{
            new Rect(14,32,34,84),
            new Rect(38,32,58,84),
            new Rect(62,32,82,84)
    };
    /**
     * Each two-digit slot averages two neighbouring slots: slot 0 averages slots 0 and 1 to
     * (26,32,46,84), and slot 1 averages slots 2 and 1 to (50,32,70,84), so the pair is centred on
     * the middle slot.
     */
    private static Rect[]   sPosition2      = new Rect[]{
            new Rect((sPosition[0].left+sPosition[1].left)/2,
                                    (sPosition[0].top+sPosition[1].top)/2,
                                    (sPosition[0].right+sPosition[1].right)/2,
                                    (sPosition[0].bottom+sPosition[1].bottom)/2),
            new Rect((sPosition[2].left+sPosition[1].left)/2,
                    (sPosition[2].top+sPosition[1].top)/2,
                    (sPosition[2].right+sPosition[1].right)/2,
                    (sPosition[2].bottom+sPosition[1].bottom)/2)};

    /**
     * Shown until setScore is called; 23 takes the two-digit branch.
     */
    private int     mScore          = 23;
    private int[]   sNumberList     = sNumListWhite;
    /**
     * Scaled copies of the slot tables, rewritten in place by mapPostion on every draw.
     */
    private Rect[]  mPosition       = new Rect[]{new Rect(),new Rect(),new Rect()};
    private Rect[]  mPosition2      = new Rect[]{new Rect(),new Rect()};

    public ScoreView(Context context) {
        super(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScore(int score){
        mScore = score;
        invalidate();
    }

    /**
     * Multiplies each reference coordinate by width/120 and rounds; width 240 gives a factor of 2,
     * turning (14,32,34,84) into (28,64,68,168). The same factor is applied to top and bottom.
     */
    private void mapPostion(int width,int heigh){
        float xscale = 1.0f*width/120;
        float yscale = 1.0f*heigh/145;
        for (int i=0;i<mPosition.length;i++){
            Rect t = mPosition[i];
            Rect s = sPosition[i];
            t.left = Math.round(s.left*xscale);
            t.top = Math.round(s.top*xscale);
            t.right = Math.round(s.right*xscale);
            t.bottom = Math.round(s.bottom*xscale);
        }

        for (int i=0;i<mPosition2.length;i++){
            Rect t = mPosition2[i];
            Rect s = sPosition2[i];
            t.left = Math.round(s.left*xscale);
            t.top = Math.round(s.top*xscale);
            t.right = Math.round(s.right*xscale);
            t.bottom = Math.round(s.bottom*xscale);
        }
    }

    /**
     * Draws the decimal digits shifted by left and top, with null slot or image arrays falling
     * back to the static defaults. Scores below 0 or above 100 are logged and nothing is drawn.
     */
    public static void drawScore(Context ct,Canvas canvas, int score, int left, int top, int[] images, Rect[] bound_s, Rect[] bound_d){
        if (score<0||score>100){
            Log.e(TAG,String.format("Score out of range %d",score));
            return;
        }
        // For 85: units 5, tens 8, hundreds 0; only 100 has a non-zero hundreds digit.
        int geWeiShu = score%10;
        int shiWeiShu = score/10%10;
        int baiWeiShu = score/100%10;

        if (bound_s==null){
            bound_s = sPosition;
        }
        if (bound_d==null){
            bound_d = sPosition2;
        }
        if (images ==null){
            images = sNumListWhite;
        }

        // Undone at the end so the caller's canvas keeps its origin, even when the image table has
        // the wrong length.
        canvas.translate(left,top);

        if (images.length!=10){
            Log.e(TAG,"image numbers not set now.");
        }else{
            // 100 uses all three slots, 10–99 the two in-between slots, and 0–9 the middle
            // three-digit slot.
            if (score/100!=0){
                Drawable d;
                d = ct.getResources().getDrawable(images[baiWeiShu]);
                d.setBounds(bound_s[0]);
                d.draw(canvas);
                d = ct.getResources().getDrawable(images[shiWeiShu]);
                d.setBounds(bound_s[1]);
                d.draw(canvas);
                d = ct.getResources().getDrawable(images[geWeiShu]);
                d.setBounds(bound_s[2]);
                d.draw(canvas);
            }else if (score/10!=0){
                Drawable d;
                d = ct.getResources().getDrawable(images[shiWeiShu]);
                d.setBounds(bound_d[0]);
                d.draw(canvas);
                d = ct.getResources().getDrawable(images[geWeiShu]);
                d.setBounds(bound_d[1]);
                d.draw(canvas);
            }else{
                Drawable d;
                d = ct.getResources().getDrawable(images[geWeiShu]);
                d.setBounds(bound_s[1]);
                d.draw(canvas);
            }
        }

        canvas.translate(-left,-top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mapPostion(getWidth(), getHeight());
        drawScore(getContext(),canvas,mScore,0,0,sNumberList,mPosition,mPosition2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        Drawable bg = getBackground();
        if (bg!=null){
            // With a background set, the requested sizes become its intrinsic size while each spec
            // keeps its mode.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(bg.getIntrinsicWidth(), widthMode);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(bg.getIntrinsicHeight(), heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only swaps the digit table; no invalidate is issued, so the change shows on the next draw.
     */
    public void setRedScore(boolean isRed){
        if (isRed){
            sNumberList = sNumListRed;
        }else{
            sNumberList = sNumListWhite;
        }
    }
}
