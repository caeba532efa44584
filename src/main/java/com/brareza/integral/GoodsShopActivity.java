/*
 * Loads the points-shop goods list from the server, shows it in lv_goods, and opens
 * GoodsDetailActivity for a tapped row. onCreate wires the views, shows a loading dialog and then
 * starts the GET request. The callback parses the reply into aBean, sets a Goodsadapter over
 * aBean.goods and closes the dialog. aBean is the state shared between that callback and the row
 * click handler, which looks up aBean.goods by row position.
 */
package com.brareza.integral;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brareza.Bean.Goodslsit;
import com.brareza.Global.ContantsValue;
import com.brareza.Global.Staticvalue;
import com.brareza.GlobalParams;
import com.brareza.adapter.Goodsadapter;
import com.brareza.utils.GsonUtils;
import com.brareza.utils.MyToast;

/**
 * 积分商城，商品列表
 */
public class GoodsShopActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private Dialog mDialog;
	/**
	 * Holds the last parsed reply; it stays null until a request succeeds and parses, and row
	 * clicks read their goods from it.
	 */
	private Goodslsit aBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsshow);
		initresource();
		// The dialog must exist before accessNet runs, because both request callbacks dismiss
		// mDialog.
		progressbar(this, R.layout.loading_progress);
		accessNet();
	}

	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar)).setText("积分商城");
		listView = (ListView) findViewById(R.id.lv_goods);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// A row's position is the same index in aBean.goods, the list the adapter was
				// built from; the goods travels as a Serializable inside a Bundle under the extra
				// "value".
				bundle.putSerializable("goods", aBean.goods.get(position));
				Intent intent = new Intent(GoodsShopActivity.this, GoodsDetailActivity.class);
				intent.putExtra("value", bundle);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbarexit:
			finish();
			break;
		}
	}

	private void accessNet() {
		HttpUtils http = new HttpUtils();
		// The URL is the ACTIVITYGOODS prefix followed by 20, previous=1 and the session token
		// from Staticvalue.
		http.send(HttpRequest.HttpMethod.GET, ContantsValue.ACTIVITYGOODS
				+ "20&previous=1&token=" + Staticvalue.token,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							aBean = GsonUtils.json2Bean(responseInfo.result, Goodslsit.class);
							listView.setAdapter(new Goodsadapter(GoodsShopActivity.this,
									aBean.goods, GlobalParams.OPTIONS));
						} catch (Exception e) {
						}
						mDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
						mDialog.dismiss();
					}
				});
	}

	/**
	 * setContentView is called after show so the given layout replaces the AlertDialog's own
	 * content, which is installed when the dialog is first shown.
	 */
	private void progressbar(Context context, int layout) {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);
	}
}
