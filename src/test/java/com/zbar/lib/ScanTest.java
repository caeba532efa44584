package com.zbar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brareza.Global.Staticvalue;
import com.brareza.login.MainActivity;
import com.calsavel.app.AppTestCase;
import com.calsavel.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends AppTestCase {

	/** The latest toast's text; CustomToash shows its later toasts in the dialog_style view. */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		TextView custom = view == null ? null : view.findViewById(R.id.tv_ctn);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Opens the scan screen, hands it a camera frame holding the code and waits for its answer. */
	private String scan(MainActivity main, String code) throws Exception {
		ShadowToast.reset();
		click(main, R.id.zxingbutton);
		Capture2Activity capture = launch(shadowOf(main).getNextStartedActivity());
		SurfaceView preview = capture.findViewById(R.id.capture_preview);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor(capture::isFinishing);
		capture.onPause();
		assertTrue(shadowOf(camera).isReleased());
		return toastText();
	}

	@Test
	public void scannedCodeCreditsItsPointsOnce() throws Exception {
		Intent home = logIn(ACCOUNT, PASSWORD);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
		MainActivity main = controller.get();
		waitFor(() -> "250".equals(Staticvalue.userscore));
		Staticvalue.SCORECHANGED = false;

		assertEquals("恭喜您获得20积分", scan(main, "QR7001"));
		assertTrue(Staticvalue.SCORECHANGED);
		controller.pause().resume();
		waitFor(() -> "270".equals(text(main, R.id.scoreshow)));

		assertEquals("该二维码已被使用", scan(main, "QR7001"));
		assertEquals("无效的二维码", scan(main, "NOSUCHCODE"));
	}
}
