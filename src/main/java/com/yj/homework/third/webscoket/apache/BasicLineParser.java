/*
 * Parses HTTP response lines into a StatusLine or a Header, each an anonymous holder of the parsed
 * values.
 */
package com.yj.homework.third.webscoket.apache;

/*1 http 状态行  HTTP/1.1 200 OK 
 * 2http头部行 Accept-Encoding: gzip,*
 */
public class BasicLineParser {
	private static Header makeHeader(final String name, final String value) {
		Header h = new Header(){
			String mName=name;
			String mValue=value;
			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getValue() {
				return mValue;
			}};
		return h;
	}
	private static StatusLine makeStatusLine(final int code,final String version,final String reason) {
		StatusLine h = new StatusLine(){
			int mCode=code;
			String mVersion=version;
			String mReason=reason;
			@Override
			public String getProtocolVersion() {
				return mVersion;
			}

			@Override
			public int getStatusCode() {
				return mCode;
			}
			@Override
			public String getReasonPhrase() {
				return mReason;
			}
			};
		return h;
	}
	/**
	 * Drops a trailing CRLF and splits on single spaces; needs three or more parts, the first
	 * starting with HTTP and the second all digits, else returns null. "HTTP/1.1 200 OK" gives
	 * version HTTP/1.1, code 200, reason OK.
	 */
	public static StatusLine parseStatusLine(String line){
		//HTTP/1.1 200 OK
		if (line.endsWith("\r\n")) {
			line = line.substring(0, line.length() - 2);
		}
		String items[] = line.split(" ");
		if (items != null && items.length >= 3 && items[0].startsWith("HTTP") && items[1].matches("\\d+")) {
			StatusLine code=BasicLineParser.makeStatusLine(Integer.valueOf(items[1]), items[0], items[2]);
			return code;
		} else {
			return null;
		}
	}
	/**
	 * Splits at the first colon without trimming, so "Accept-Encoding: gzip" has value " gzip"; no
	 * colon, or one at index 0, gives a header with empty name and value rather than null.
	 */
	public static Header parseHeader(String line) {
		if (line.endsWith("\r\n")) {
			line = line.substring(0, line.length() - 2);
		}
		int pos = line.indexOf(':');
		if (pos > 0) {
			return BasicLineParser.makeHeader(line.substring(0, pos), line.substring(pos + 1));
		} else {
			return BasicLineParser.makeHeader("", "");
		}
	}
}
