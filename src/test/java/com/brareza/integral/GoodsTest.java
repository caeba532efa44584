/*
 * Robolectric tests of points-shop exchanges and exchange records, run through AppTestCase helpers
 * against the test backend. umbrella walks from the home screen through the notice screen and the
 * goods list to one item's detail screen, and order types a count and opens the confirm screen.
 * The tests check that a valid exchange deducts the points and that a too-large or empty count is
 * refused with its reason and leaves the score unchanged. They also check that the records list
 * and the record detail show the server's data.
 */
package com.brareza.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brareza.Global.Staticvalue;
import com.brareza.login.MainActivity;
import com.calsavel.app.AppTestCase;
import com.calsavel.app.R;
import com.fentezo.app.IKnowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class GoodsTest extends AppTestCase {

	/** From the home screen through the goods list to the detail of 折叠雨伞 (50 points). */
	private GoodsDetailActivity umbrella() throws Exception {
		MainActivity main = launch(logIn(ACCOUNT, PASSWORD));
		// Waiting for the logged-in score of 250 fixes the later arithmetic: three items at 50
		// points cost 150, which leaves 100.
		waitFor(() -> "250".equals(Staticvalue.userscore));
		click(main, R.id.goods_show);
		IKnowActivity iknow = launch(shadowOf(main).getNextStartedActivity());
		// A notice screen sits between the home screen and the shop; its button opens
		// GoodsShopActivity.
		click(iknow, R.id.bt_ikonw);
		GoodsShopActivity shop = launch(shadowOf(iknow).getNextStartedActivity());
		ListView list = loaded(shop, R.id.lv_goods);
		assertEquals(4, list.getAdapter().getCount());
		View umbrella = item(list, 2);
		assertEquals("折叠雨伞", text(umbrella, R.id.goods_name));
		assertEquals("￥25.00", text(umbrella, R.id.goods_price));
		assertEquals("50", text(umbrella, R.id.goods_exchanges));
		list.performItemClick(umbrella, 2, 0);
		GoodsDetailActivity detail = launch(shadowOf(shop).getNextStartedActivity());
		// The detail screen fetches a delivery address; a non-empty addr field shows that load is
		// done, and the confirm screen later shows the address.
		waitFor(() -> ReflectionHelpers.<String>getField(detail, "addr").length() > 0);
		return detail;
	}

	private ConfirmGoodsActivity order(GoodsDetailActivity detail, String count) throws Exception {
		type(detail, R.id.et_count, count);
		click(detail, R.id.introduce_dh);
		return launch(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void exchangeThreeUmbrellasTakesTheirPoints() throws Exception {
		GoodsDetailActivity detail = umbrella();
		assertEquals("折叠雨伞", text(detail, R.id.tv_goodid));
		// With an empty count, the minus button leaves the field alone and the plus button sets it
		// to 1. Two more adds reach 3, and three minuses go 2, 1, 1, never below 1.
		type(detail, R.id.et_count, "");
		click(detail, R.id.b_plus);
		click(detail, R.id.b_add);
		assertEquals("1", text(detail, R.id.et_count));
		for (int i = 0; i < 2; i++) {
			click(detail, R.id.b_add);
		}
		assertEquals("3", text(detail, R.id.et_count));
		for (int i = 0; i < 3; i++) {
			click(detail, R.id.b_plus);
		}
		assertEquals("1", text(detail, R.id.et_count));

		ConfirmGoodsActivity confirm = order(detail, "3");
		assertEquals("商品名称：折叠雨伞", text(confirm, R.id.goods_name1));
		assertEquals("兑换数量：3", text(confirm, R.id.goods_num));
		// The cost is 3 × 50 = 150, shown as a floating-point number.
		assertEquals("消费积分：150.0", text(confirm, R.id.goods_score));
		assertEquals("收货地址：广州市天河区体育西路1号", text(confirm, R.id.addr));
		assertEquals("收货人：张伟", text(confirm, R.id.people));
		assertEquals("联系电话：" + ACCOUNT, text(confirm, R.id.mobile));
		click(confirm, R.id.btn_comfireOrder);
		waitForDialog();
		assertEquals("兑换成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// After the exchange the stored score has dropped from 250 to 100.
		assertEquals("100", Staticvalue.userscore);
	}

	@Test
	public void tooFewPointsOrNoCountShowsTheFailureWithTheReason() throws Exception {
		GoodsDetailActivity detail = umbrella();
		// Six umbrellas would cost 300 points, more than the 250 held; an empty count is the other
		// refused case.
		String[][] cases = {{"6", "积分不足"}, {"", "兑换数量不正确"}};
		for (String[] c : cases) {
			ConfirmGoodsActivity confirm = order(detail, c[0]);
			// Dialogs from the previous case are cleared so that waitForDialog sees only this one.
			ShadowAlertDialog.reset();
			click(confirm, R.id.btn_comfireOrder);
			waitForDialog();
			assertEquals("兑换失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertContains(c[1], dialogMessage());
		}
		// Neither refusal changed the score.
		assertEquals("250", Staticvalue.userscore);
	}

	@Test
	public void exchangeRecordsListAndDetail() throws Exception {
		MainActivity main = launch(logIn(ACCOUNT, PASSWORD));
		// A filled login name shows the login reply has been processed before the records screen
		// opens.
		waitFor(() -> Staticvalue.loginname_zyy.length() > 0);
		click(main, R.id.exchangerecord);
		RecordOfConversion records = launch(shadowOf(main).getNextStartedActivity());
		ListView list = loaded(records, R.id.lv_history_item);
		assertEquals(2, list.getAdapter().getCount());
		View first = item(list, 0);
		assertEquals("折叠雨伞", text(first, R.id.goodshistory_name));
		assertEquals("50", text(first, R.id.goodshistory_exchanges));
		// This field shows the exchange date in year-month-day form with Chinese unit characters,
		// not a price.
		assertTrue(text(first, R.id.goodshistory_price).matches("\\d{4}年\\d{2}月\\d{2}日"));

		list.performItemClick(first, 0, 0);
		Intent open = shadowOf(records).getNextStartedActivity();
		// The first record's exchangeid, sent as a string extra, is what the detail screen is
		// opened with.
		assertEquals("2", open.getStringExtra("exchangeid"));
		ScoreForDetailActivity detail = launch(open);
		waitFor(() -> text(detail, R.id.tv_beername).length() > 0);
		assertEquals("折叠雨伞", text(detail, R.id.tv_beername));
		assertEquals("￥ 25.00", text(detail, R.id.tv_expri));
		assertEquals("兑换数量: 1", text(detail, R.id.testjifen));
		assertEquals("配送地址: 广州市天河区体育西路1号", text(detail, R.id.ps_address));
		assertEquals("收货人姓名:zhangwei", text(detail, R.id.receiver_name));
		assertTrue(text(detail, R.id.ex_time).matches("兑换时间: \\d{4}-\\d{2}-\\d{2}"));

		// An exchangeid the server does not know produces a toast saying the record is missing,
		// and the loading dialog still closes.
		ScoreForDetailActivity unknown = launch(new Intent(open).putExtra("exchangeid", "99"));
		waitForToast("兑换记录不存在");
		assertFalse(ReflectionHelpers.<Dialog>getField(unknown, "mDialog").isShowing());
	}
}
