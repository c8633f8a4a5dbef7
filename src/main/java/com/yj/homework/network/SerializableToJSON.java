package com.yj.homework.network;

public interface SerializableToJSON {

	/**
	 * 检查域的值是否合法
	 */
	public boolean checkValid();

	/***
	 * 转变成json 格式的String
	 * 
	 * @return json 格式的数据
	 */
	public String toJSONString();
}
