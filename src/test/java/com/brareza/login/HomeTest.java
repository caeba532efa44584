package com.brareza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;

import com.brareza.Global.Staticvalue;
import com.brareza.Setting.AboutMeSetting;
import com.brareza.integral.VerifyActivity;
import com.brareza.utils.ManagerUtils;
import com.brareza.utils.SaveLoginstate;
import com.brareza.utils.SharedPreferencesUtils;
import com.calsavel.app.AppTestCase;
import com.calsavel.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

	protected MainActivity home() throws Exception {
		return launch(logIn(ACCOUNT, PASSWORD));
	}

	@Test
	public void homeShowsScoreStoreBadgeAndLocation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(23.13);
		location.setLongitude(113.26);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

		MainActivity main = home();
		waitFor(() -> main.findViewById(R.id.img_newest).getVisibility() == View.VISIBLE
				&& text(main, R.id.scoreshow).length() > 0);
		assertEquals("250", text(main, R.id.scoreshow));
		assertEquals("阳光便利店", text(main, R.id.tv_storename));
		assertEquals(7, SharedPreferencesUtils.getInt(app, "newestid", 0));
		assertEquals(23.13, Staticvalue.latitude, 1e-9);
		assertEquals(113.26, Staticvalue.longitude, 1e-9);
	}

	@Test
	public void badgeStaysHiddenForAnActivityAlreadySeen() throws Exception {
		SharedPreferencesUtils.saveInt(RuntimeEnvironment.getApplication(), "newestid", 9);
		MainActivity main = home();
		waitFor(() -> SharedPreferencesUtils.getInt(RuntimeEnvironment.getApplication(), "newestid", 0) == 7);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.img_newest).getVisibility());
	}

	@Test
	public void backClosesTheListedScreensAndAsksAgain() throws Exception {
		MainActivity main = home();
		VerifyActivity listed = launch(VerifyActivity.class);
		ManagerUtils.activitieAll.add(listed);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(listed.isFinishing());
		assertTrue(ManagerUtils.activitieAll.isEmpty());
	}

	@Test
	public void aboutMeShowsTheStoreCallsFeedsBackAndLogsOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		launch(LogoActivity.class);
		waitFor(() -> !com.umeng.analytics.MobclickAgent.getConfigParams(app, "phonenumber").isEmpty());
		launch(LogoActivity.class);
		MainActivity main = home();
		waitFor(() -> Staticvalue.storename.length() > 0);
		click(main, R.id.clickme);
		AboutMeSetting me = launch(shadowOf(main).getNextStartedActivity());
		assertEquals("阳光便利店", text(me, R.id.tv_doorname));
		assertEquals("广州市天河区体育西路1号", text(me, R.id.tv_dooradd));
		assertEquals("zhangwei", text(me, R.id.tv_master));
		assertEquals(ACCOUNT, text(me, R.id.tv_loginphone));
		assertEquals("张伟", text(me, R.id.tv_phone));

		click(me, R.id.ll_call_offical);
		assertContains("02012345678", dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:02012345678", dial.getDataString());

		click(me, R.id.ll_user_feedbak);
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").stream()
				.anyMatch(l -> l.msg.equals("startFeedbackActivity")));

		click(me, R.id.exit);
		assertEquals("是否退出登录", dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertNull(SaveLoginstate.getUserInfo(app).get("password"));
		assertEquals(ACCOUNT, SaveLoginstate.getUserInfo(app).get("number"));
		assertEquals(LoginActivity.class.getName(), className(shadowOf(me).getNextStartedActivity()));
	}
}
