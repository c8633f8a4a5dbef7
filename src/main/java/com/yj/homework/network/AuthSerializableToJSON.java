/*
 * Adds a token reset to a JSON-serializable request model.
 */
package com.yj.homework.network;

public interface AuthSerializableToJSON extends SerializableToJSON{

	/***
	 * 当token过期的时候通过刷新Token更新Token值
	 */
	public void resetToken();
}
