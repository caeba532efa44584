package com.brareza.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.CustomToash;
import com.DetailActivity;
import com.brareza.baiweizhi.ByMagazine;
import com.brareza.login.MainActivity;
import com.calsavel.app.AppTestCase;
import com.calsavel.app.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PagesTest extends AppTestCase {

	@Test
	public void magazineLoadsItsPage() throws Exception {
		MainActivity main = launch(logIn(ACCOUNT, PASSWORD));
		click(main, R.id.baiweizhi);
		ByMagazine magazine = launch(shadowOf(main).getNextStartedActivity());
		WebView page = magazine.findViewById(R.id.detail);
		assertEquals("http://api.backend.example/magazine.php", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void openedPushShowsItsContent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_ALERT, "新活动上线").putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"7\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), className(opened));
		DetailActivity detail = launch(opened);
		ViewGroup content = detail.findViewById(android.R.id.content);
		assertEquals("新活动上线\n{\"id\":\"7\"}", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void webPageLoadsShowsNameAndGoesBackFirst() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Webview.class)
				.putExtra("url", backend.base() + "/page/activity/3.html").putExtra("name", "五一劳动节大酬宾");
		Webview web = launch(Webview.class, start);
		WebView page = web.findViewById(R.id.my_webview);
		assertEquals(backend.base() + "/page/activity/3.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("五一劳动节大酬宾", text(web, R.id.tv_exchange_activityname));
		shadowOf(page).setCanGoBack(true);
		web.onBackPressed();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(page).setCanGoBack(false);
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void customToastShowsTextThenItsOwnView() {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(CustomToash.class, "mToast", null);
		CustomToash.showToast(app, "第一条", 1000);
		assertEquals("第一条", ShadowToast.getTextOfLatestToast());
		CustomToash.showToast(app, "第二条", 1000);
		View view = ShadowToast.getLatestToast().getView();
		assertEquals("第二条", text(view, R.id.tv_ctn));
		CustomToash.showToastZyy(app, "第三条", 1000, 20);
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_ctn_zyy1).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.tv_ctn).getVisibility());
		assertEquals("第三条", text(view, R.id.tv_ctn_zyy1));
	}
}
