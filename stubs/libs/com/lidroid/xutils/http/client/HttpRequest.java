// Stand-in for xUtils 2's HttpRequest: plain stand-in, only the HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * xUtils also has PUT, DELETE and other methods.
	 */
	public enum HttpMethod { GET, POST }
}
