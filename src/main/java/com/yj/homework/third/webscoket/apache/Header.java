/*
 * Name and value of one HTTP header line.
 */
package com.yj.homework.third.webscoket.apache;

public interface Header {
	public abstract String getName();
	public abstract String getValue();
}
