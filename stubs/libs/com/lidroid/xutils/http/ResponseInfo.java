// Stand-in for xUtils 2's ResponseInfo: plain stand-in carrying the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) { this.result = result; }
}
