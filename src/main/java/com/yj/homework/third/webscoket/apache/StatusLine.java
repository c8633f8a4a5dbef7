/*
 * Parts of an HTTP status line: protocol version, status code and reason phrase.
 */
package com.yj.homework.third.webscoket.apache;

public interface StatusLine {
	public abstract String getProtocolVersion();
	public abstract int getStatusCode();
	public abstract String getReasonPhrase();
}
