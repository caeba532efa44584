/*
 * Shows the page named by the "url" extra in a WebView, with the "name" extra as a heading above
 * it, and keeps a loading dialog up until the page finishes. Links open inside the same view, and
 * back walks the WebView history before leaving the screen.
 */
package com.brareza.sales;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calsavel.app.R;

public class Webview extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private String url, name;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		progressbar(this, R.layout.loading_progress);
		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		mWebView = (WebView) this.findViewById(R.id.my_webview);
		// The load starts before the client is attached; onPageFinished dismisses the dialog after
		// every page, and calling dismiss on a dialog that is already closed does nothing.
		mWebView.loadUrl(url);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		mWebView.setWebViewClient(new WebViewClient() {
			// 在当前WebView中打开链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mDialog.dismiss();
				super.onPageFinished(view, url);
			}

		});
		init();
	}

	private void init() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.actionbar).setOnClickListener(this);

		TextView change = (TextView) findViewById(R.id.tv_exchange_activityname);
		change.setText(name);
		((TextView) findViewById(R.id.actionbar)).setText("积分兑换明细");
	}

	@Override
	public void onBackPressed() {

		// Back first steps through the pages visited in this view, and only leaves the activity
		// when there is no history left.
		if (mWebView.canGoBack()) {
			mWebView.goBack(); // goBack（）表示返回WebView的上一页面

		} else
			super.onBackPressed();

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

	private void progressbar(Context context, int layout) {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);

	}

}
