package com.brareza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.brareza.Global.Staticvalue;
import com.brareza.utils.SaveLoginstate;
import com.calsavel.app.AppTestCase;
import com.calsavel.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestCase {

	@Test
	public void launchShowsButtonsAfterTwoSecondsAndLeadsToLoginOrRegister() {
		LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
		View reg = logo.findViewById(R.id.btn_reg);
		View log = logo.findViewById(R.id.btn_log);
		assertEquals(View.GONE, reg.getVisibility());
		waitFor(() -> log.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, reg.getVisibility());
		assertEquals(R.drawable.login1, shadowOf(logo.findViewById(R.id.rl_bgimg).getBackground()).getCreatedFromResId());

		reg.performClick();
		assertEquals(RegPhoneNumActivity.class.getName(), className(shadowOf(logo).getNextStartedActivity()));
		log.performClick();
		assertEquals(LoginActivity.class.getName(), className(shadowOf(logo).getNextStartedActivity()));

		logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(logo).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		logo.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedLoginLogsInByItself() {
		SaveLoginstate.saveUserInfo(RuntimeEnvironment.getApplication(), ACCOUNT, PASSWORD);
		LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
		assertEquals(MainActivity.class.getName(), className(waitForStarted(logo)));
		assertFalse(Staticvalue.token.isEmpty());
	}

	@Test
	public void savedNumberWithoutPasswordOpensLogin() {
		SaveLoginstate.saveUserInfo(RuntimeEnvironment.getApplication(), ACCOUNT, PASSWORD);
		SaveLoginstate.clearPasswd(RuntimeEnvironment.getApplication());
		LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
		assertEquals(LoginActivity.class.getName(), className(shadowOf(logo).getNextStartedActivity()));
	}

	@Test
	public void deviceInfoHoldsMacAndDeviceId() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		JSONObject info = new JSONObject(LogoActivity.getDeviceInfo(RuntimeEnvironment.getApplication()));
		assertTrue(info.has("mac"));
		assertFalse(info.getString("device_id").isEmpty());
	}
}
