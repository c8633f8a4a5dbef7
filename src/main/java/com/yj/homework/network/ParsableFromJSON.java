package com.yj.homework.network;

import org.json.JSONObject;

public interface ParsableFromJSON {
	/***
	 * 用json报文初始化当前Model
	 * 
	 * @return true 表示成功
	 */
	public boolean initWithJSONObj(JSONObject json);
}
