// Stand-in for Umeng's UmengUpdateAgent: working replacement. update(): status 0 + response if the
// answer's version_code is above the app's, 1 + null if not, 3 + null on a failed request or bad answer.
// Download into the cache dir; OnDownloadEnd resultCode 1 = done (file path), 0 = failed (null path).
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both update checks and downloads report on the main thread.
 */
public class UmengUpdateAgent {
	private static final String URL = "http://api.backend.example/umeng/update";
	private static boolean autoPopup = true; // kept only; nothing pops up
	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;

	public static void setUpdateAutoPopup(boolean b) { autoPopup = b; }

	public static void setUpdateListener(UmengUpdateListener l) { updateListener = l; }

	public static void setDownloadListener(UmengDownloadListener l) { downloadListener = l; }

	public static void update(Context context) {
		int own;
		try {
			own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			own = 0;
		}
		int mine = own;
		new HttpUtils().send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> r) {
				try {
					JSONObject o = new JSONObject(r.result);
					UpdateResponse u = new UpdateResponse();
					u.versionCode = o.optInt("version_code", 0);
					u.version = o.optString("version");
					u.updateLog = o.optString("update_log");
					u.path = o.optString("path");
					if (u.versionCode > mine) deliver(0, u);
					else deliver(1, null);
				} catch (JSONException | NullPointerException e) {
					// Umeng's status 2, for no Wi-Fi, never comes from here.
					deliver(3, null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) { deliver(3, null); }
		});
	}

	private static void deliver(int status, UpdateResponse u) {
		if (updateListener != null) updateListener.onUpdateReturned(status, u);
	}

	public static void startDownload(Context context, UpdateResponse info) {
		File out = downloadedFile(context, info);
		UmengDownloadListener l = downloadListener;
		Handler h = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			if (l != null) h.post(l::OnDownloadStart);
			int rc = 0, last = -1;
			HttpURLConnection c = null;
			try {
				c = (HttpURLConnection) new URL(HttpUtils.resolve(info.path)).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode());
				long total = c.getContentLength(), done = 0;
				try (InputStream in = c.getInputStream(); OutputStream os = new FileOutputStream(out)) {
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0; ) {
						os.write(b, 0, n);
						done += n;
						// With no Content-Length, p stays -1, so only the final 100 goes out; 5000
						// of 20000 bytes gives 25.
						int p = total > 0 ? (int) Math.min(100, done * 100 / total) : -1;
						if (p > last && l != null) h.post(() -> l.OnDownloadUpdate(p));
						last = Math.max(last, p);
					}
				}
				if (last < 100 && l != null) h.post(() -> l.OnDownloadUpdate(100));
				rc = 1;
			} catch (IOException | RuntimeException e) {
				out.delete();
			} finally {
				if (c != null) c.disconnect();
			}
			int code = rc;
			if (l != null) h.post(() -> l.OnDownloadEnd(code, code == 1 ? out.getPath() : null));
		}).start();
	}

	/** Cache dir + file name taken from the response's path. */
	public static File downloadedFile(Context context, UpdateResponse info) {
		String p = info.path == null ? "" : info.path.replaceAll("[?#].*$", "");
		String name = p.substring(p.lastIndexOf('/') + 1);
		return new File(context.getCacheDir(), name.isEmpty() ? "update.apk" : name);
	}

	public static void startInstall(Context context, File file) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
