// Stand-in for Baidu location's BDLocationListener: plain stand-in.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
