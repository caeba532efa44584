/*
 * Shows an activity's introduction page. onCreate reads the "historyrecordname" and "Aid" extras,
 * fills the title views and opens a modal loading dialog. It then requests the activity by id with
 * the session token, and the reply's url field is loaded into the WebView. Both request callbacks
 * dismiss the dialog, so progressbar must run before accessNet to set mDialog.
 */
package com.brareza.Setting;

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
import android.widget.Toast;

import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brareza.Global.ContantsValue;
import com.brareza.Global.Staticvalue;
import com.brareza.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo extends Activity implements View.OnClickListener {
	private Dialog mDialog;

	private WebView mWebView;
	private String activityname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_activity_info_layout);
		 // Read before initresource, which writes activityname into exchange_activityname.
		 activityname =getIntent().getStringExtra("historyrecordname");
		String aid =getIntent().getStringExtra("Aid");
		initresource();
		progressbar(this, R.layout.loading_progress);
		accessNet(aid);
	}

	private void initresource() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.actionbar).setOnClickListener(this);
		TextView title =(TextView)findViewById(R.id.actionbar);
		title.setText("活动介绍");
		
		mWebView =(WebView)findViewById(R.id.wv_activityinfo_introduce);
		mWebView. setHorizontalScrollBarEnabled(false);
		 // Color 0 is fully transparent, so the layout behind shows through the page.
		 mWebView.setBackgroundColor(0);
		 TextView historyactiname =(TextView)findViewById(R.id.exchange_activityname);
		 historyactiname.setText(activityname);
	}

	private void accessNet(String aid) {
		HttpUtils http =new   HttpUtils();
		// Builds, for example, HOUDONGINSTRUCTION + "12" + "&token=" + the current
		// Staticvalue.token.
		http.send(HttpRequest.HttpMethod.GET, ContantsValue.HOUDONGINSTRUCTION+aid+"&token="+Staticvalue.token,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json =new JSONObject(responseInfo.result);
					String url =json.getString("url");
					loadUrl(url);
				} catch (JSONException e) {
					// A reply without a url string lands here; the dialog is still dismissed below
					// and the page stays blank.
					Toast.makeText(ActivityInfo.this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
				}
				mDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shows the shared failure message instead of the JSON error.
				MyToast.showNetFail(ActivityInfo.this.getApplicationContext());
				mDialog.dismiss();			
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbarexit:
			finish();
			break;
		default:
			break;
		}
	}
	private void loadUrl(String url) {
		mWebView.loadUrl(url);
		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this WebView instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
	}
	private void progressbar(Context context,int layout){
		mDialog=new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(layout);//切记先show，然后设置view
	}


}
