// Stand-in for xUtils 2's RequestParams: plain stand-in (empty; HttpUtils ignores it).
package com.lidroid.xutils.http;

public class RequestParams {}
