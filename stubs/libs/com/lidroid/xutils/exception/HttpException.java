// Stand-in for xUtils 2's HttpException: plain stand-in; code is the HTTP status, 0 for an I/O error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int code;

	public HttpException(String msg) { super(msg); code = 0; }

	public HttpException(int code, String msg) { super(msg); this.code = code; }

	public HttpException(Throwable cause) { super(cause); code = 0; }

	public int getExceptionCode() { return code; }
}
