// Stand-in for Umeng's UmengUpdateListener: plain stand-in (status 0 = update, 1 = none, 3 = request failed).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
