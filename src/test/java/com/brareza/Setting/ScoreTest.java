/*
 * Robolectric tests for the score screens, driven through AppTestCase helpers against the test
 * backend. They follow the score history list into its scan record and its activity introduction.
 * They page the activity list by scrolling to its end. They also check that the list screens close
 * their loading dialog when the server refuses a request or cannot be reached.
 */
package com.brareza.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brareza.login.MainActivity;
import com.brareza.sales.ScoreExchangeAction;
import com.calsavel.app.AppTestCase;
import com.calsavel.app.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScoreTest extends AppTestCase {

	@Test
	public void scoreHistoryListsActivitiesTheirScansAndIntroduction() throws Exception {
		MainActivity main = launch(logIn(ACCOUNT, PASSWORD));
		click(main, R.id.mycore);
		ScoreHistoryRecord history = launch(shadowOf(main).getNextStartedActivity());
		ListView list = loaded(history, R.id.lv_history_record);
		assertEquals(2, list.getAdapter().getCount());
		View first = item(list, 0);
		assertEquals("国庆黄金周", text(first, R.id.historyrecordname));
		assertEquals("80", text(first, R.id.oldrecordhistory));
		assertEquals("最后扫描时间:2024-08-12 11:05:00", text(first, R.id.lastcleantime));

		// Each history row has two buttons, one opening the scan record and one opening the
		// activity introduction; both are clicked on the same row view.
		first.findViewById(R.id.access_score).performClick();
		ScoreRecord record = launch(shadowOf(history).getNextStartedActivity());
		ListView scans = loaded(record, R.id.cleancorditem);
		assertEquals(2, scans.getAdapter().getCount());
		assertEquals("30积分", text(item(scans, 0), R.id.tv_cleanscore));
		assertEquals("2024-08-12 11:05:00", text(item(scans, 0), R.id.cleanlasttime));

		first.findViewById(R.id.scordhistory_show_access).performClick();
		ActivityInfo info = launch(shadowOf(history).getNextStartedActivity());
		assertEquals("国庆黄金周", text(info, R.id.exchange_activityname));
		// The introduction URL is built from the backend base and the activity id, so the test
		// polls the WebView until it has loaded that page.
		waitFor(() -> (backend.base() + "/page/activity/7.html")
				.equals(shadowOf((WebView) info.findViewById(R.id.wv_activityinfo_introduce)).getLastLoadedUrl()));
	}

	@Test
	public void activityListPagesByFiveUntilAllAreIn() throws Exception {
		launch(logIn(ACCOUNT, PASSWORD));
		ScoreExchangeAction sales = launch(ScoreExchangeAction.class);
		ListView list = loaded(sales, R.id.lv_duihuan);
		// The first page brings five activities plus one extra row that the adapter also counts.
		assertEquals(5 + 1, list.getAdapter().getCount());
		assertEquals("国庆黄金周", text(item(list, 0), R.id.sales_item));
		assertEquals("2024-08-01 00:00:00 至 2030-08-28 23:59:59", text(item(list, 0), R.id.salestime));

		// The list's private scroll listener is fetched by reflection and called as if the user
		// had scrolled until the last of six rows showed and then stopped.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScroll(list, 0, 6, 6);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Idling the main looper for a second lets posted work run before the test waits for the
		// second page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Two more activities arrive, giving seven plus the extra row, and the latest toast says
		// everything is loaded.
		waitFor(() -> list.getAdapter().getCount() == 7 + 1);
		assertEquals("全部加载完毕！", ShadowToast.getTextOfLatestToast());

		// Clicking the extra row at position 7 must open nothing, while row 0 opens ActivityInfo
		// with the activity id as the string extra Aid.
		list.performItemClick(item(list, 7), 7, 0);
		assertNull(shadowOf(sales).getNextStartedActivity());

		list.performItemClick(item(list, 0), 0, 0);
		Intent info = shadowOf(sales).getNextStartedActivity();
		assertEquals(ActivityInfo.class.getName(), className(info));
		assertEquals("7", info.getStringExtra("Aid"));
	}

	/** Each list screen closes its loading dialog and says so when the server refuses or can't be reached. */
	@Test
	public void refusedOrFailedListsCloseTheLoadingDialog() {
		// No login happens before these launches; each screen's loading dialog must still close,
		// and the network-error text must be the last toast.
		Activity[] screens = {launch(ScoreHistoryRecord.class), launch(ScoreExchangeAction.class)};
		for (Activity screen : screens) {
			waitFor(() -> !ReflectionHelpers.<Dialog>getField(screen, "mDialog").isShowing());
		}
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());

		// Pointing the backend.url property at an unreachable address sends the next screen down
		// the request-failure path.
		System.setProperty("backend.url", "http://127.0.0.1:1");
		ScoreExchangeAction unreachable = launch(ScoreExchangeAction.class);
		waitFor(() -> !ReflectionHelpers.<Dialog>getField(unreachable, "mDialog").isShowing());
	}
}
