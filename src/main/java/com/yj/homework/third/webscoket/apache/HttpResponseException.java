/*
 * Checked exception carrying an HTTP status code alongside its message.
 */
package com.yj.homework.third.webscoket.apache;

public class HttpResponseException extends Exception {

	private int mStatusCode;

	public HttpResponseException(int statusCode, String message) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
