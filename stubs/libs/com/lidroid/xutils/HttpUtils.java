// Stand-in for xUtils 2's HttpUtils: working replacement (HttpURLConnection off the main thread, callbacks on the main thread; system property backend.url redirects every request).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike xUtils, onLoading is never called, and the body always reaches onSuccess as a String,
 * whatever T is.
 */
public class HttpUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public HttpUtils() {}

	/** Replaces scheme, host and port of url by the system property backend.url (if set), keeping path and query. */
	public static String resolve(String url) {
		String base = System.getProperty("backend.url");
		int s = url == null ? -1 : url.indexOf("://");
		if (base == null || base.isEmpty() || s < 0) return url;
		int i = s + 3;
		while (i < url.length() && "/?#".indexOf(url.charAt(i)) < 0) i++;
		while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
		String rest = url.substring(i);
		return base + (rest.isEmpty() || rest.charAt(0) == '/' ? rest : "/" + rest);
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/** params is ignored. */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		if (callBack != null) callBack.onStart();
		String target = resolve(url);
		Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(() -> {
			HttpURLConnection c = null;
			try {
				c = (HttpURLConnection) new URL(target).openConnection();
				c.setRequestMethod(method.name());
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				if (method == HttpRequest.HttpMethod.POST) {
					c.setDoOutput(true);
					c.setFixedLengthStreamingMode(0);
					c.getOutputStream().close();
				}
				int code = c.getResponseCode();
				String body = read(code < 400 ? c.getInputStream() : c.getErrorStream());
				if (callBack == null) return;
				if (code / 100 == 2) {
					@SuppressWarnings("unchecked") T t = (T) body;
					main.post(() -> callBack.onSuccess(new ResponseInfo<T>(t)));
				} else {
					String msg = code + " " + c.getResponseMessage();
					main.post(() -> callBack.onFailure(new HttpException(code, msg), msg));
				}
			} catch (IOException | RuntimeException e) {
				if (callBack != null) main.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
			} finally {
				if (c != null) c.disconnect();
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) return "";
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = is.read(b)) > 0; ) out.write(b, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
