/*
 * Draws a camera-scan overlay: it shades everything outside the padded rectangle, draws a
 * three-by-three grid inside it with thicker corner brackets, and animates two concentric circles
 * at the view's centre. The animation state is the shared `progress` field. A background thread
 * started by postDyanCycleProedure writes it, and onDraw reads it through drawCircles. Each write
 * is followed by postInvalidate so the UI thread redraws. The paints and sizes are created by
 * initPaints from every constructor, before any drawing.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.yj.homework.R;

public class ViewCaptureIndicator extends View {
	

	public ViewCaptureIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public ViewCaptureIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	public ViewCaptureIndicator(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * drawCircles sets circlePaint's colour and stroke on each frame, and onDraw switches
	 * gridPaint's stroke between the grid width and the corner width.
	 */
	private Paint circlePaint;
	private Paint gridPaint;
	private Paint fillPaint;
	/**
	 * Pixel sizes from dimension resources: the grid line stroke, the corner bracket stroke and
	 * the bracket arm length.
	 */
	float gridWidth;
	float cornerWidth;
	float cornerHeight;
	
	private void initPaints(){
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources res = getResources();
		gridPaint.setColor(res.getColor(R.color.common_theme_color));
		gridPaint.setStyle(Paint.Style.STROKE);
		
		circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.STROKE);
		
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(res.getColor(R.color.gray_cover2));
		
		gridWidth = getResources().getDimension(R.dimen.scan_grid_w);
		cornerWidth = getResources().getDimension(R.dimen.scan_grid_corner_w);
		cornerHeight = getResources().getDimension(R.dimen.scan_grid_corner_h);
	}
	
	
	/**
	 * 0 ~ 1 ~ 2 动画进度
	 */
	float progress = 0;
	
	/**
	 * One cycle: progress climbs in 0.1 steps every 40 ms, holds at 1 for 400 ms, switches to 2
	 * (green) for 1200 ms, then returns to 0, which hides the circles. postInvalidate is used
	 * because this runs off the UI thread.
	 */
	private Runnable animationTask = new Runnable() {
		
		@Override
		public void run() {
			progress = 0;
			while (progress < 1) {
				try {
					Thread.sleep(40);
                } catch (InterruptedException e) {
                	// An interrupt from a newer cycle ends this one here and leaves progress at
                	// its last value; the new thread sets it back to 0.
                	return;
                }
				progress += 0.1;
				postInvalidate();
			}
			// Float steps of 0.1 need not land exactly on 1, so the value is pinned to 1 to match
			// drawCircles' equality test.
			progress = 1;
			postInvalidate();
			try {
				Thread.sleep(400);
            } catch (InterruptedException e) {
            	return;
            }
			progress = 2;
			postInvalidate();
			try {
				Thread.sleep(1200);
            } catch (InterruptedException e) {
            	return;
            }
			progress = 0;
			postInvalidate();
		}
	};
	
	Thread animationThread = null;
	
	/**
	 * Interrupting the running thread first means the old cycle stops at its next sleep, and only
	 * the newest cycle carries on.
	 */
	public void postDyanCycleProedure(){
		if (animationThread != null) {
			animationThread.interrupt();
        }
		animationThread = new Thread(animationTask);
		animationThread.start();
	}
	
	
	private void drawCircles(Canvas canvas,int w,int h){
		float raduis = Math.min(w, h);
		if (progress <= 0) {
			return;
        }
		if (progress < 1) {
			// The radius factor blends from 0.11 down to 0.1. For example, with min(w, h) = 1000
			// and progress 0.5, the radius is 1000 × (0.055 + 0.05) = 105.
			raduis *= (1-progress)*0.11f + progress*0.1f;
			circlePaint.setStrokeWidth(2);
			circlePaint.setColor(Color.WHITE);
        }else if (progress == 1) {
        	raduis *= 0.1f;
			circlePaint.setStrokeWidth(4);
			circlePaint.setColor(Color.WHITE);
        } else if (progress == 2) {
        	raduis *= 0.1f;
			circlePaint.setStrokeWidth(4);
			circlePaint.setColor(Color.GREEN);
        }
		canvas.drawCircle(w/2, h/2, raduis, circlePaint);
		// The second circle gets twice the stroke. The doubling does not build up across frames,
		// because every branch above sets the width again.
		circlePaint.setStrokeWidth(2*circlePaint.getStrokeWidth());
		// With min(w, h) = 1000 this radius is 120 − raduis, so the inner circle grows from 10 to
		// 20 while the outer one shrinks from 110 to 100.
		canvas.drawCircle(w/2, h/2, 10 + Math.min(w, h)*0.11f - raduis, circlePaint);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
        }
		int leftPad = getPaddingLeft();
		int topPad = getPaddingTop();
		int rightPad = getPaddingRight();
		int bottomPad = getPaddingBottom();
		
		// These are integer thirds of the padded area. A padded width of 100 gives 33, so the last
		// line sits 99 pixels from leftPad, not 100.
		int hPos = (width - leftPad - rightPad)/3;
		int vPos = (height - topPad - bottomPad)/3;
		{
			//边缘涂黑
			Path path = new Path();
			// This path runs around the outer edge and then back along the inner rectangle, so it
			// fills the top, right and bottom bands but leaves out the left band.
			path.moveTo(0, 0);
			path.lineTo(width, 0);
			path.lineTo(width, height);
			path.lineTo(0, height);
			path.lineTo(leftPad, height - bottomPad);
			path.lineTo(width - rightPad, height - bottomPad);
			path.lineTo(width - rightPad, topPad);
			path.lineTo(leftPad, topPad);
			path.lineTo(0, 0);
			canvas.drawPath(path, fillPaint);
			
			// This covers the left band that the first path skipped.
			path = new Path();
			path.moveTo(0, 0);
			path.lineTo(0, height);
			path.lineTo(leftPad, height - bottomPad);
			path.lineTo(leftPad, topPad);
			path.lineTo(0, 0);
			canvas.drawPath(path, fillPaint);
			
		}
		//画线条
		gridPaint.setStrokeWidth(gridWidth);
		// i from 0 to 3 gives the two border lines plus two inner lines in each direction.
		for (int i = 0; i < 4; i++) {
			canvas.drawLine(leftPad, i*vPos + topPad, width - rightPad, i*vPos + topPad, gridPaint);
		}
		for (int i = 0; i < 4; i++) {
			canvas.drawLine(i*hPos + leftPad, topPad, i*hPos + leftPad, height - bottomPad, gridPaint);
		}
		gridPaint.setStrokeWidth(cornerWidth);
		// Each horizontal bracket arm reaches cornerWidth/2 past the frame edge, so it covers the
		// vertical arm's half stroke and the corner is filled in square.
		canvas.drawLine(leftPad - cornerWidth/2, topPad, leftPad + cornerHeight, topPad, gridPaint);
		canvas.drawLine(leftPad, topPad, leftPad, topPad + cornerHeight, gridPaint);
		canvas.drawLine(width - rightPad + cornerWidth/2, topPad, width - rightPad - cornerHeight, topPad, gridPaint);
		canvas.drawLine(width - rightPad, topPad, width - rightPad, topPad + cornerHeight, gridPaint);
		canvas.drawLine(width - rightPad + cornerWidth/2, height - bottomPad, width - rightPad - cornerHeight, height - bottomPad, gridPaint);
		canvas.drawLine(width - rightPad, height - bottomPad, width - rightPad, height - bottomPad - cornerHeight, gridPaint);
		canvas.drawLine(leftPad - cornerWidth/2, height - bottomPad, leftPad + cornerHeight, height - bottomPad, gridPaint);
		canvas.drawLine(leftPad, height - bottomPad, leftPad, height - bottomPad - cornerHeight, gridPaint);
		// The circles are drawn last so they appear above the grid.
		drawCircles(canvas,width,height);
		
	}
}
