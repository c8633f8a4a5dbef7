/*
 * A mutable float point whose extra constructors map a source point through a per-axis scale and
 * an offset.
 */
package com.yj.homework.ui;

import android.graphics.Point;
import android.graphics.PointF;

public class CusPoint {
	public float x;
	public float y;
	
	public CusPoint(){
	}
	
	public CusPoint(float _x, float _y){
		x = _x;
		y = _y;
	}
	
	public CusPoint(PointF _p, PointF _scale, float _offx, float _offy){
		// x = p.x*scale.x + offx; for example, p.x 10 with scale 2 and offset 5 gives 25.
		this(_p.x * _scale.x + _offx, _p.y * _scale.y + _offy);
	}
	
	public CusPoint(Point _p, PointF _scale, float _offx, float _offy){
		this((float)_p.x * _scale.x + _offx, (float)_p.y * _scale.y + _offy);
	}
	
	@Override
	public String toString() {
		return "x:" + x + ",y:" + y;
	}
	
	@Override
	public CusPoint clone(){
		return new CusPoint(x, y);
	}
}
