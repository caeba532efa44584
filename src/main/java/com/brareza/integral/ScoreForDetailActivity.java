/*
 * Shows the details of one exchange record. onCreate reads "exchangeid" from the intent and opens
 * a modal loading dialog. It then sends a GET request with that id and Staticvalue.token. The
 * callback always closes the dialog first. It then either toasts the server's err_des or fills the
 * name, picture, price, count, address, day and receiver fields, and loads the record's content
 * URL into the WebView. Pictures fade in only the first time their URI loads, tracked in a static
 * list shared by all instances.
 */
package com.brareza.integral;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brareza.Bean.Exchangelist;
import com.brareza.Global.Staticvalue;
import com.brareza.GlobalParams;
import com.brareza.dialog.LoadingDialog;
import com.brareza.dialog.TipsToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 兑换记录明细
 * 
 */
public class ScoreForDetailActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_beername, tv_exscore, tv_expri, testjifen,
			ex_duihuanscord, ps_address, ex_time, receivename;
	private ImageView ex_duihuan_icon;
	private String exchangedId, receive_name;
	private Dialog mDialog;
	private static final String TAG = "ScoreForDetail";

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private Exchangelist.Goodshistory good;
	private WebView webview;
	private String mStrContentURL;
	private LoadingDialog dialog;
	private String inputctn;
	private TextView tv_count;
	private static TipsToast tipsToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_saleshistory_goods);
		initresourse();
		initdata();
		// The dialog has to exist before assessNet runs, because both request callbacks call
		// mDialog.dismiss() and would hit a null field otherwise.
		progressbar(ScoreForDetailActivity.this, R.layout.loading_progress);
		assessNet();
	}

	private void initdata() {
		imageLoader = ImageLoader.getInstance();
		this.animateFirstListener = new AnimateFirstDisplayListener();
		// If the intent lacks "exchangeid" this is null, and string concatenation puts the text
		// null into the query.
		exchangedId = getIntent().getStringExtra("exchangeid");
	}

	private void initresourse() {
		findViewById(R.id.actionbarexit).setOnClickListener(this);
		findViewById(R.id.actionbar).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.wv_score_introduce);
		TextView title = (TextView) findViewById(R.id.actionbar);
		tv_exscore = (TextView) findViewById(R.id.tv_exscore);
		ex_duihuan_icon = (ImageView) findViewById(R.id.ex_duihuan_icon);
		tv_expri = (TextView) findViewById(R.id.tv_expri);
		ps_address = (TextView) findViewById(R.id.ps_address);
		testjifen = (TextView) findViewById(R.id.testjifen);
		ex_time = (TextView) findViewById(R.id.ex_time);
		receivename = (TextView) findViewById(R.id.receiver_name);
		tv_beername = (TextView) findViewById(R.id.tv_beername);
		title.setText("兑换记录明细");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.introduce_dh:
			assessNet();
			break;
		case R.id.actionbarexit:
			finish();
			break;
		}

	}

	private void assessNet() {
		final HttpUtils http = new HttpUtils();
			// A failed request only closes the dialog, so the fields stay empty and nothing
			// retries.
			http.send(
					HttpRequest.HttpMethod.GET,
					"https://api.vendor.example/goods.php?action=getexchange&exchangeid="+exchangedId+"&token="+Staticvalue.token,
					new RequestCallBack<String>() {
						private String errctn;
						private String receive_people;
						private String tipctn;

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mDialog.dismiss();
							// The branch is chosen by substring tests on the raw body. If err_des
							// appears anywhere, the error path wins, and a body with neither key
							// only closes the dialog.
							if (responseInfo.result.contains("err_des")) {
								try {
									errctn = new JSONObject(responseInfo.result)
											.getString("err_des");
									if (!StringUtils.isEmpty(errctn)) {
										Toast.makeText(ScoreForDetailActivity.this, errctn, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									Toast.makeText(ScoreForDetailActivity.this, R.string.net_json_excep,
											Toast.LENGTH_SHORT).show();
									Log.e(TAG, "err_des JSONException..................");
								}
							} else if (responseInfo.result.contains("exchangeid")) {
								// getString throws JSONException for a missing key, so an absent
								// field drops to the catch, and the fields already set stay as
								// they are.
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									tv_beername.setText(json.getString("name"));
									imageLoader.displayImage(json.getString("pic"),
											ex_duihuan_icon, GlobalParams.OPTIONS,
											animateFirstListener);
									mStrContentURL = json.getString("url");
									// A blank or whitespace-only url hides the WebView. Otherwise
									// the view is shown and loading is posted to the main looper,
									// so it runs after this callback returns.
									if (json.getString("url") != null&& json.getString("url").trim().length() > 0) {
										Log.e("兑换记录明细得到的URL：",json.getString("url"));
										webview.setVisibility(View.VISIBLE);
										final Handler han = new Handler();
										han.post(new Runnable() {
											@Override
											public void run() {
												loadinfo(mStrContentURL);
											}
										});
									} else {
										webview.setVisibility(View.GONE);
									}
									Log.e("兑换详情的内容url", " "+ mStrContentURL);
									tv_expri.setText("￥ "+ json.getString("price"));
									testjifen.setText("兑换数量: "+ json.getString("count"));
									String psaddress = json.getString("addr");
									ps_address.setText("配送地址: "+ psaddress);
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
									// parse reads only the leading year-month-day part and ignores
									// trailing time text, so a full timestamp shows as its day.
									// Text that doesn't start with that pattern throws
									// ParseException, which the generic catch turns into the JSON
									// error toast.
									Date curDate = formatter.parse(json.getString("createtime"));
									String date1 = formatter.format(curDate);
									ex_time.setText("兑换时间: " + date1);
									
									// The receiver name comes from the global login name, not from
									// the response; a null name shows the not-filled label.
									receive_people = Staticvalue.loginname_zyy;
									if (receive_people == null) {
										receivename.setText("收货人姓名:未填写");
									} else {
										receivename.setText("收货人姓名:"+ receive_people);
									}
								} catch (Exception e) {
									Toast.makeText(ScoreForDetailActivity.this, R.string.net_json_excep,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							mDialog.dismiss();
						}
					});
	}
	/**
	 * 显示 提示（带图标）
	 * 
	 * @param iconRes
	 * @param msgRes
	 */
	private void showTips(int iconRes, int msgRes) {
		// One static TipsToast is reused. Below API level 14 it is cancelled before being shown
		// again, and on first use it is built from the application's base context rather than this
		// activity.
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < 14) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(getApplication()
					.getBaseContext(), msgRes, Toast.LENGTH_SHORT);
		}

		tipsToast.show();
		tipsToast.setIcon(iconRes);
		tipsToast.setText(msgRes);
	}

	private void loadinfo(String url) {
		webview.getSettings().setBuiltInZoomControls(false);
		webview.loadUrl(url);
	}

	/**
	 * displayedImages is static and synchronized, so it is shared by every instance for the life
	 * of the process. A URI fades in over 500 ms only on its first completed load. A null bitmap
	 * is neither animated nor recorded.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private void progressbar(Context context, int layoutResID) {
		mDialog = new AlertDialog.Builder(ScoreForDetailActivity.this).create();
		mDialog.show();
		// The content is set after show(), because AlertDialog installs its own layout when it is
		// first shown, which would replace a view set earlier.
		mDialog.setContentView(layoutResID);
	}
}
