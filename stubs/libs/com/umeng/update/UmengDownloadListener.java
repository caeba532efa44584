// Stand-in for Umeng's UmengDownloadListener: plain stand-in (resultCode 1 = done, 0 = failed).
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int resultCode, String filePath);
}
