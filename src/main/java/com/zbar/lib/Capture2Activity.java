/*
 * Scans a QR code from the camera preview and submits its text to the server to earn points.
 * Opening the camera follows both the surface and the activity lifecycle: surfaceCreated, or
 * onResume once hasSurface is true, opens it, and onPause releases it. Each preview frame goes to
 * onPreviewFrame, which decodes it with ZXing. The first successful decode removes the preview
 * callback and calls sendCode, which shows the reply in a toast and then finishes the activity.
 * The flash button toggles torch mode on the open camera.
 */
package com.zbar.lib;

import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.CustomToash;
import com.calsavel.app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brareza.Global.ContantsValue;
import com.brareza.Global.Staticvalue;
import com.brareza.utils.CCLog;
import com.brareza.utils.MyToast;

import org.json.JSONObject;

/**
 * 扫描二维码，识别后提交获取积分
 */
public class Capture2Activity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "Capture";
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to reopen the camera only
	 * when a preview surface exists.
	 */
	private boolean hasSurface;
	/**
	 * Holds the torch state the user asked for and flips on each flash click while a camera is
	 * open; releasing the camera does not reset it.
	 */
	private boolean flashOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		findViewById(R.id.bt_fanhui).setOnClickListener(this);
		findViewById(R.id.bt_shandian).setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			initCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing in onPause frees the camera while the activity is hidden; onResume reopens it
		// if the surface is still there.
		releaseCamera();
	}

	private void initCamera() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			CCLog.e(TAG, "打开相机失败：" + e);
			// A camera that was only partly set up is released, so the next initCamera starts from
			// null.
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared before stopPreview so no frame arrives at a camera that is
			// being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops onResume and this callback from both opening a camera for the same
		// surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 解码预览帧，识别到二维码后停止解码并提交
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole preview frame is used; PlanarYUVLuminanceSource reads the first width*height
		// bytes as luminance, which matches the camera's default NV21 preview format.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Removing the callback right after a successful decode stops later frames from
			// submitting the same code again.
			camera.setPreviewCallback(null);
			sendCode(result.getText());
		} catch (Exception e) {
			// 本帧没有二维码，继续解码下一帧
		}
	}

	private void sendCode(String code) {
		HttpUtils http = new HttpUtils();
		// The decoded text is URL-encoded before it is appended, so characters such as & or spaces
		// in the code cannot break the query.
		http.send(HttpRequest.HttpMethod.GET, ContantsValue.SCANCORDEURL
				+ Uri.encode(code) + "&token=" + Staticvalue.token,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// A reply with err_des is a refusal, and its text is shown as is;
							// otherwise score is read and Staticvalue.SCORECHANGED is set. A reply
							// with neither key falls through to the JSON exception toast.
							if (json.has("err_des")) {
								CustomToash.showToast(getApplicationContext(), json.getString("err_des"), 3000);
							} else {
								CustomToash.showToast(getApplicationContext(), "恭喜您获得"
										+ json.getString("score") + "积分", 3000);
								Staticvalue.SCORECHANGED = true;
							}
						} catch (Exception e) {
							CustomToash.showToast(getApplicationContext(), R.string.common_api_json_exception, 3000);
						}
						// The activity finishes after any reply, success or failure, so one scan
						// is submitted at most once.
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_fanhui:
			finish();
			break;
		case R.id.bt_shandian:
			// With no open camera the click does nothing, and flashOn keeps its value.
			if (camera != null) {
				flashOn = !flashOn;
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH
						: Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
			break;
		}
	}
}
