/*
 * Position and size of one question, keyed by its code; fastjson writes each public field under
 * its own name, and checkValid always returns true.
 */
package com.yj.homework.bean.paras;

import com.alibaba.fastjson.JSON;
import com.yj.homework.network.SerializableToJSON;

public class ParaQuesInfo implements SerializableToJSON{
	 	public String code;	//题目code
	    public double l;	//含样式的left样式数字
	    public double t;	//含样式的top样式数字
	    public double h;	//题目高度
	    public double w;	//题目宽度
	    
	    
	    
	    
	    
		@Override
		public String toJSONString() {
			return JSON.toJSONString(this);
		}

		@Override
		public boolean checkValid() {
			return true;
		}
}
