/*
 * Shows a paged list of exchange activities from the server. accessNet loads it on every onResume
 * and again when the user scrolls onto the footer row. Each request asks for the first nextValue
 * items, and each reply replaces aBean, count and proList. handler then rebuilds the adapter on
 * the main thread and dismisses the loading dialog. An anonymous scroll listener tracks
 * lastVisibleIndex and, once scrolling stops on the footer while nextValue is still below count,
 * raises nextValue by one page after a one-second delay. The activity's own OnScrollListener
 * methods stay empty. Tapping a data row opens ActivityInfo with that row's id and name.
 */
package com.brareza.sales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brareza.Bean.ActivityBean;
import com.brareza.Global.Staticvalue;
import com.brareza.Setting.ActivityInfo;
import com.brareza.adapter.ExchageAdapter;
import com.brareza.utils.BounceListView;
import com.brareza.utils.CCLog;
import com.brareza.utils.GsonUtils;
import com.brareza.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class ScoreExchangeAction extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private BounceListView listView;
	/**
	 * Page size: nextValue starts at one page, so the first request asks for 5 items and each
	 * further scroll asks for 5 more.
	 */
	private int MaxDateNum = 5;
	private int nextValue = MaxDateNum;
	private List<ActivityBean.Sales> proList;
	private View moreView;
	private ProgressBar pg;
	private int lastVisibleIndex;
	private Dialog mDialog;
	/**
	 * Total reported by the server; it stays 0 until the first reply, and the scroll check
	 * requires it to be above 0, so no paging happens before data arrives.
	 */
	private int count = 0;
	private ActivityBean aBean;
	/**
	 * Counts replies that parsed; the "all loaded" toast needs at least one earlier success, so it
	 * never shows on the first load.
	 */
	private int loadedTimes=0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message sets a fresh adapter on the whole list and then moves back one page
			// from the last visible row; for example, lastVisibleIndex 9 puts the selection at 4.
			listView.setAdapter(new ExchageAdapter(ScoreExchangeAction.this,
					proList));
			// 定位到新加载数据之前的位置
			listView.setSelection(lastVisibleIndex - MaxDateNum);
			mDialog.dismiss();
		};
	};
	private Handler handler2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales);
		// The dialog is shown before the first load; handler, onFailure or the parse catch
		// dismisses it.
		progressbar(this, R.layout.loading_progress);
		// Created in onCreate, so it runs posted work on the main thread, where the delayed paging
		// runnable can touch views.
		handler2 = new Handler();
		initresource();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 加载更多的底部一行，或数据未到时不响应
				if (aBean == null || position >= aBean.activity.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("Aid", aBean.activity.get(position).id);
				intent.putExtra("historyrecordname",
						aBean.activity.get(position).name);
				intent.setClass(ScoreExchangeAction.this, ActivityInfo.class);
				startActivity(intent);
			}
		});

	}

	@SuppressLint("InflateParams")
	public void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.actionbar).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar)).setText("兑换活动");

		listView = (BounceListView) findViewById(R.id.lv_duihuan);

		// 加载进度条
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		pg = (ProgressBar) moreView.findViewById(R.id.pg111);
		pg.setVisibility(View.GONE);
		// The footer is added before any adapter is set, and ListView keeps it around each adapter
		// that handler sets later, so adapter positions include it as the last row.
		listView.addFooterView(moreView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped, the last visible row is the footer
				// (adapter count includes it) and a total is known. For example, with count 12,
				// nextValue goes from 5 to 10 and then to 15, after which 15 < 12 fails and paging
				// stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == listView.getAdapter().getCount() - 1
						&& count > 0) {
					if (nextValue < count) {
						pg.setVisibility(View.VISIBLE);
						handler2.postDelayed(new Runnable() {
							@Override
							public void run() {
								nextValue += MaxDateNum;
								accessNet();
								// The progress bar is hidden as soon as the request is sent, not
								// when its reply arrives.
								pg.setVisibility(View.GONE);
							}
						}, 1000);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Adapter position of the bottom visible row, footer included, which the idle
				// check above compares against.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so coming back from
		// ActivityInfo fetches all nextValue items again.
		accessNet();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbarexit:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void accessNet() {
		HttpUtils httpUtils = new HttpUtils();
		// POST with all parameters in the query: next is how many items to return counted from the
		// start, with previous=1 and the shared Staticvalue.token.
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://api.service.example/activity.php?action=getactivitylist&next="
						+ nextValue + "&previous=1&token="+Staticvalue.token,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showNetFail(getApplicationContext());
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							aBean = GsonUtils.json2Bean(responseInfo.result,
									ActivityBean.class);
							// A non-numeric count or a null bean throws here and falls into the
							// catch below, which shows the JSON error toast and closes the dialog.
							count = Integer.valueOf(aBean.count);
							proList = new ArrayList<ActivityBean.Sales>();
							for (ActivityBean.Sales sale : aBean.activity) {
								proList.add(sale);
							}
							
							CCLog.e("兑换活动List：", "加载数据...."
									+ aBean.activity);
							// This runs against the adapter already set, before handler replaces
							// it.
							listView.setSelection(lastVisibleIndex - MaxDateNum);
							if (proList != null) {
								if (proList.size() != 0) {
									// The toast shows once the returned list reaches the server
									// total, as long as an earlier reply has already been loaded.
									if (proList.size() >= count && loadedTimes>0) {
										Toast.makeText(ScoreExchangeAction.this, "全部加载完毕！", Toast.LENGTH_SHORT).show();
									}
								}
								// The message is sent even for an empty list, because handler is
								// what dismisses the loading dialog.
								handler.sendEmptyMessage(0);
							}
							loadedTimes+=1;
						} catch (Exception e) {
							Toast.makeText(ScoreExchangeAction.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
							mDialog.dismiss();
						}
					}
				});

	}

	private void progressbar(Context context, int layout) {
		// Same dialog setup as in the other screens: the context argument is unused and the layout
		// is set after show().
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);

	}
}
