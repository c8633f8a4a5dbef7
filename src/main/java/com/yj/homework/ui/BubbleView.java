/*
 * Draws a bubble level: a solid white disc, a ring at one third of its radius, a small crosshair,
 * and a bubble that follows sensor readings. The listener from getSensorListener turns each
 * event's values[1] and values[2] into a target point in bubbleX/bubbleY. onDraw then eases the
 * drawn position realX/realY toward that target. onLayout must run first, because it centres both
 * points and records whether the screen is landscape, which swaps the two axes.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平仪
 */
public class BubbleView extends View {
	public static final String TAG = "BubbleView";
	/**
	 * Tilt in sensor units that maps to the full travel from centre to edge; the listener clamps
	 * larger readings to this length.
	 */
	private final int MAX_ANGLE = 30;
	public float bubbleX;
	public float bubbleY;
	private float realX = 0;
	private float realY = 0;
	/**
	 * Share of the old drawn position kept on each draw: with realX 150 and bubbleX 200, one
	 * onDraw moves realX to 0.8*150 + 0.2*200 = 160.
	 */
	private final float SMOOTH_RATE = (float) 0.8;
	private long last_timestamp = 0;// 上次处理的传感器事件时间
	public Paint mPaint;
	/**
	 * Set only in onDraw, so it is 0 until the first draw, and until then the listener's travel
	 * range spans the full width and height.
	 */
	private int radius_bubble;// 气泡的半径
	
	private final float INNER_CYCLE_RATE = (float) (1.0/3);//内环占外环宽度的比例
	private final float INNER_BALL_RATE = (float) (1.0/ 4);

	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// demo中默认气泡在初始时间处于水平仪中心，可以自定义初始位置实现校准效果
		realX = (right - left) / 2 + 0;
		realY = (bottom - top) / 2 + 0;
		bubbleX = realX;
		bubbleY = realY;
		is_landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 重新绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 每次都画一个外环和一个内环
		//水平仪的大小
		float radius = getWidth() <= getHeight() ? getWidth() / 2 : getHeight() / 2;
		realX = SMOOTH_RATE * realX + (1 - SMOOTH_RATE) * bubbleX;
		realY = SMOOTH_RATE * realY + (1 - SMOOTH_RATE) * bubbleY;
		// White fill for the outer disc. Its alpha shows level: 178 when the smoothed bubble is
		// within 1/12 of the gauge radius from the centre, otherwise 76.
		mPaint.setColor(Color.parseColor("#FFFFFF"));
		// 画外环
		if (Math.sqrt(Math.pow(realX - getWidth() / 2, 2)
				+ Math.pow(realY - getHeight() / 2, 2)) < 0.08333334F
				* radius// 气泡落在内环
		) {
			mPaint.setAlpha(178);
		} else {
			mPaint.setAlpha(76);
		}
		// The paint style is FILL here on every draw, since FILL is the default and the method
		// ends by setting FILL, so the outer circle is always a solid disc.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
		mPaint.setAlpha(255);// 内环的透明度始终为0
		mPaint.setColor(Color.parseColor("#00CC99"));
		mPaint.setStyle(Paint.Style.STROKE);
		// 画内环
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius
				* INNER_CYCLE_RATE, mPaint);		
		// 画十字线、校准线
		canvas.drawLine(getWidth() / 2 - 5, getHeight() / 2, getWidth() / 2 + 5,
				getHeight() / 2, mPaint);
		canvas.drawLine(getWidth() / 2, getHeight() / 2 - 5, getWidth() / 2,
				getHeight() / 2 + 5, mPaint);
		// 画气泡点
		mPaint.setStyle(Paint.Style.FILL);
		// The bubble radius is a quarter of the gauge radius; a 300x400 view gives radius 150 and
		// a bubble of 37.
		radius_bubble = (int) (radius * INNER_BALL_RATE);
		canvas.drawCircle(realX, realY, radius_bubble, mPaint);
	}

	private boolean is_landscape = false;

	private SensorEventListener mSensor = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 横屏时交换两个轴
			float _bubble_X = (float) Math.round(event.values[2]); // 横向
			float _bubble_Y = (float) Math.round(event.values[1]); // 纵向
			// Readings are rounded to whole units, and in landscape values[1] drives x while
			// values[2] drives y.
			if(is_landscape){
				_bubble_Y = (float) Math.round(event.values[2]); // 横向
				_bubble_X = (float) Math.round(event.values[1]); // 纵向
			}
			// Tilt magnitude; if both rounded values are zero, it stays below 0.01 and the target
			// stays at the centre.
			float angle = (float) Math.sqrt(_bubble_X * _bubble_X + _bubble_Y
					* _bubble_Y);

			bubbleX = getWidth()/2;
			bubbleY = getHeight()/2;
			if (angle > 0.01) {
				if (angle < MAX_ANGLE) {
					// Linear map: with width 300, bubble 37 and an x reading of 15, bubbleX = 150
					// + 226*15/2/30 = 206.5.
					bubbleX += (getWidth() - radius_bubble * 2) * _bubble_X / 2
							/ MAX_ANGLE;
					bubbleY += (getHeight() - radius_bubble * 2) * _bubble_Y
							/ 2 / MAX_ANGLE;
				} else {// 使得气泡滑动的座标保证在内切圆内
					// Beyond MAX_ANGLE the vector is rescaled to length MAX_ANGLE in the same
					// direction, so the bubble stops where a reading of exactly 30 would put it.
					bubbleX += _bubble_X * MAX_ANGLE / angle
							* (getWidth() - radius_bubble * 2) / 2 / MAX_ANGLE;
					bubbleY += _bubble_Y * MAX_ANGLE / angle
							* (getHeight() - radius_bubble * 2) / 2 / MAX_ANGLE;
				}
			}
			// Redraws are requested only for events more than 40 timestamp units after the last
			// checked one, and only when target and drawn point differ by at least half a pixel on
			// an axis. postInvalidate may be called from any thread.
			if (event.timestamp - last_timestamp > 40) {// 防抖动优化
				if (Math.abs(realX - bubbleX) >= 0.5 || Math.abs(realY - bubbleY) >= 0.5) {// 这个过滤可以优化
					postInvalidate();
				}
				last_timestamp = event.timestamp;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public SensorEventListener getSensorListener() {
		return mSensor;
	}

}
