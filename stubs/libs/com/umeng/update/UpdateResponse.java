// Stand-in for Umeng's UpdateResponse: plain stand-in holding the update answer.
package com.umeng.update;

public class UpdateResponse {
	public String version, updateLog, path;
	int versionCode;
}
