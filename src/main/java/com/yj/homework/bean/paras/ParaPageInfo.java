package com.yj.homework.bean.paras;

import com.alibaba.fastjson.JSON;
import com.yj.homework.network.SerializableToJSON;

/**
 * Page data nested in submit requests; it carries no token of its own, and checkValid accepts any
 * values.
 */
public class ParaPageInfo implements SerializableToJSON{
    
	    public String AnswerPicUrl;// 批改图片url Yes Yes
	    public int H;// 图片高 Yes Yes
	    public int W;// 图片宽 Yes Yes
	    public int Page;// 更新的页码对应首页ID
	    public double CENTER_LINE_X0;// 垂直线Y轴X位置 Yes Yes
	    public double CENTER_LINE_X1;// 水平线X轴Y位置 Yes Yes
	    public double CENTER_LINE_Y0;// 垂直线Y轴X位置
	    public double CENTER_LINE_Y1;// 水平线X轴Y位置
	    /**
	     * The corners are listed in LT, RT, LB, RB order, not clockwise.
	     */
	    public double CROP_LT_X;// 左上角X坐标位置坐标系是406X720
	    public double CROP_LT_Y;// 左上角X坐标位置（坐标系以左上角为原点） Yes Yes
	    public double CROP_RT_X;// 右上角X坐标位置（坐标系以左上角为原点） Yes Yes
	    public double CROP_RT_Y;// 右上角X坐标位置（坐标系以左上角为原点） Yes Yes
	    public double CROP_LB_X;// 左下角X坐标位置（坐标系以左上角为原点） Yes Yes
	    public double CROP_LB_Y;// 左下角X坐标位置（坐标系以左上角为原点） Yes Yes
	    public double CROP_RB_X;// 右下角X坐标位置（坐标系以左上角为原点） Yes Yes
	    public double CROP_RB_Y;// 右下角X坐标位置（坐标系以左上角为原点） Yes Yes
	    public String Thumbnail;// 缩略图url Yes Yes
	    
	    
		@Override
		public String toJSONString() {
			return JSON.toJSONString(this);
		}
		@Override
		public boolean checkValid() {
			return true;
		}
}
