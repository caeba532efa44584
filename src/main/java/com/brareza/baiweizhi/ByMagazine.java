/*
 * Shows the magazine page in a WebView under a title bar that reads "杂志"; the bar's exit button
 * finishes the activity.
 */
package com.brareza.baiweizhi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calsavel.app.R;

/**
 * 杂志
 */
public class ByMagazine extends Activity implements View.OnClickListener {
	private static final String MAGAZINEURL = "http://api.backend.example/magazine.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baiweidetail);
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar)).setText("杂志");
		WebView webView = (WebView) findViewById(R.id.detail);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MAGAZINEURL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbarexit:
			finish();
			break;
		}
	}
}
