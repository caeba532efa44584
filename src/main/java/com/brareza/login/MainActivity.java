/*
 * Main points screen. It shows the user's score and store name, opens the feature screens and
 * keeps the device location in shared static fields. onCreate enables push, binds the views, calls
 * initdata, starts the location client, reads the first-run flag and asks the update agent for a
 * new version. initdata fetches the profile into Staticvalue fields and the views. It also fetches
 * the activity list, gated by isfirstNew: onStop clears that flag and initdata sets it again. A
 * score returned by a child screen reaches the static score view through the static handler.
 */
package com.brareza.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fentezo.app.IKnowActivity;
import com.calsavel.app.LocationApplication;
import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zbar.lib.Capture2Activity;
import com.brareza.Bean.ActivityBean;
import com.brareza.Global.Staticvalue;
import com.brareza.Setting.AboutMeSetting;
import com.brareza.Setting.ScoreHistoryRecord;
import com.brareza.baiweizhi.ByMagazine;
import com.brareza.dialog.TipsToast;
import com.brareza.integral.GoodsShopActivity;
import com.brareza.integral.RecordOfConversion;
import com.brareza.sales.ScoreExchangeAction;
import com.brareza.utils.CCLog;
import com.brareza.utils.GsonUtils;
import com.brareza.utils.ManagerUtils;
import com.brareza.utils.MyToast;
import com.brareza.utils.NetUtil;
import com.brareza.utils.SharedPreferencesUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面，显示积分信息
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Static so the static handler can write to them; initresource reassigns them, so they hold
	 * the views of the most recently created instance.
	 */
	private static TextView scoreshow;
	private static TextView tv_storename;

	private static final String TAG = "MAIN";
	/**
	 * Read in onCreate, true until an onStop writes false to the preferences; in onClick it picks
	 * the intro screen or the shop.
	 */
	private boolean first;
	/**
	 * Starts true, so the initdata calls made during creation and the first resume both request
	 * the activity list.
	 */
	private boolean isfirstNew = true;
	private TipsToast tipsToast;
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String FIRST_RUN = "first";
	private PushAgent mPushAgent;
	private ImageView img_newest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The push token is only logged here and is not sent anywhere by this class.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		String device_token = UmengRegistrar.getRegistrationId(this);
		Log.i(TAG, "Umeng device_token：" + device_token);
		initresource();
		initdata();

		// The client belongs to the application object. The listener is registered and
		// InitLocation applies the options before start; requestLocation then asks for a first fix
		// without waiting a full scan span.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		mLocationClient.registerLocationListener(new MyLocationListener());
		InitLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();

		// The preference key defaults to true, so on a fresh install first is true until onStop
		// saves false.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,  
				MODE_PRIVATE); 
		first = settings.getBoolean(FIRST_RUN, true); 

		// Runs on every onCreate; the update result arrives asynchronously through the listener
		// set inside.
		checkVersion2();

	}

	/**
	 * 判断是否有新版本
	 */
	private void checkVersion2() {
		// The static flag only gates the log line; update is requested every time regardless of
		// its value.
		if (!Staticvalue.CHECKUPDATE) {
			Log.i(TAG, "版本检测checkVersion");
			Staticvalue.CHECKUPDATE = true;
		}
		// 关闭自动弹出的更新提示，改用自定义对话框
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only status 0 is handled; any other status, or a null response, shows nothing.
				switch (updateStatus) {
				case 0: // has update
					if (updateInfo == null)
						return;
					Log.i(TAG, "发现新版本，下载网址：" + updateInfo.path + " "
							+ updateInfo.updateLog);
					showUpdateDialog(updateInfo);
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	AlertDialog.Builder updateAlertDialog;

	/**
	 * 显示更新对话框
	 * 
	 * @param updateInfo
	 */
	private void showUpdateDialog(final UpdateResponse updateInfo) {
		// Not cancelable, so back presses and outside taps cannot close it; only the button
		// dismisses it.
		updateAlertDialog = new AlertDialog.Builder(this);
		updateAlertDialog.setCancelable(false);
		updateAlertDialog.setIcon(R.drawable.icon_app);
		updateAlertDialog.setTitle(R.string.app_name);
		updateAlertDialog.setMessage("版本：" + updateInfo.version + "\n\n"
				+ updateInfo.updateLog);
		// 下载完成后自动安装
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadUpdate(int progress) {
				Log.i(TAG, "发现新版本OnDownloadUpdate");
			}

			@Override
			public void OnDownloadStart() {
				Log.i(TAG, "发现新版本OnDownloadStart");
			}

			@Override
			public void OnDownloadEnd(int resultCode, String filePath) {
				Log.i(TAG, "发现新版本OnDownloadEnd");
				// resultCode 1 means the download completed; a failed one is not installed. The
				// file is resolved from updateInfo, not from the filePath argument.
				if (resultCode != 1) {
					return;
				}
				File f = UmengUpdateAgent.downloadedFile(
						getApplicationContext(), updateInfo);
				UmengUpdateAgent.startInstall(getApplicationContext(), f);

			}
		});
		// Any exception thrown while starting the download is caught and ignored, so the dialog
		// just closes with no message.
		updateAlertDialog.setNegativeButton("立即更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							UmengUpdateAgent.startDownload(
									getApplicationContext(), updateInfo);
						} catch (Exception e1) {
						}
					}
				});

		// The update answer arrives asynchronously; showing a dialog on an activity that is
		// already finishing would fail.
		if (!isFinishing()) {
			updateAlertDialog.show();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a network the views keep their previous text and only a toast is shown.
		boolean ckeckout=NetUtil.checkNetWork(getApplicationContext());
		if(ckeckout){
			initdata();
		}else{
			Toast.makeText(this, R.string.net_json_excep, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop stops the location client, so it starts again when the screen comes back.
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The location client stops whenever the screen is hidden; onRestart starts it again.
		mLocationClient.stop();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,  
				MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		// The write happens only on the first stop; commit writes synchronously before onStop
		// returns.
		if (first) {
			editor.putBoolean(FIRST_RUN, false);
		}
		editor.commit(); 

		// Set on the main thread, so the next initdata skips the activity-list request once.
		isfirstNew = false;

	}

	/**
	 * 获取个人信息
	 */
	public void initdata() {
		// Staticvalue.token must be non-null here, since trim is called on it; a blank token means
		// no login, so the screen closes.
		if (!StringUtils.isEmpty(Staticvalue.token.trim())) {
			// One HttpUtils instance sends both the profile GET and the activity POST,
			// independently of each other.
			HttpUtils http = new HttpUtils();
			// 先得到个人信息，包括积分
			String url = "https://api.points.example/user.php?action=getself&token="
					+ Staticvalue.token + "&time=" + System.currentTimeMillis();
			// The token is masked before logging; the time parameter makes every URL distinct.
			CCLog.e("首页获取个人信息：", "Url -> " + url.replace(Staticvalue.token, "***"));
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							MyToast.showNetFail(getApplicationContext());
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// getString throws JSONException for any missing key, so a
								// response lacking even one of the six fields sends the user to
								// LoginActivity.
								JSONObject object = new JSONObject(responseInfo.result);
								CCLog.e("首页获取个人信息：", "数据 -> " + responseInfo.result);
								String score = object.getString("score");
								String storename = object.getString("store");
								String addr = object.getString("addr");
								String mobile = object.getString("mobile");
								String master = object.getString("name");
								String loginname_zyy = object
										.getString("loginname");

								// Empty values keep the previous global values, but the two views
								// below are set to the raw strings even when empty.
								if (!StringUtils.isEmpty(mobile)) {
									Staticvalue.urserphone = mobile;
								}
								if (!StringUtils.isEmpty(addr)) {
									Staticvalue.useraddress = addr;
								}
								if (!StringUtils.isEmpty(score)) {
									Staticvalue.userscore = score;
								}
								if (!StringUtils.isEmpty(storename)) {
									Staticvalue.storename = storename;
								}
								if (!StringUtils.isEmpty(loginname_zyy)) {
									Staticvalue.loginname_zyy = loginname_zyy;
								}
								// 负责人
								if (!StringUtils.isEmpty(master)) {
									Staticvalue.master = master;
								}
								// 显示积分
								scoreshow.setText(score);
								tv_storename.setText(storename);
							} catch (JSONException e) {
								// 解析错误，跳到登陆界面
								Intent intent = new Intent(MainActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
							// Runs after both the success and the exception path. Example: a
							// response with "store": "" and no store name saved earlier leaves
							// Staticvalue.storename empty, so the screen finishes.
							if (StringUtils.isEmpty(Staticvalue.token.trim())
									|| StringUtils
											.isEmpty(Staticvalue.storename
													.trim())
									|| StringUtils.isEmpty(Staticvalue.userscore
											.trim())) {
								finish();
							}
						}
					});

			// 得到最新活动
			if (isfirstNew) {
				// The list is requested with next=5 and previous=1; the newest entry is expected
				// first.
				int nextValue = 5;
				url = "https://api.points.example/activity.php?action=getactivitylist&next="
						+ nextValue
						+ "&previous=1"
						+ "&token="
						+ Staticvalue.token
						+ "&time=" + System.currentTimeMillis();
				Log.e(TAG, "活动 url :" + url.replace(Staticvalue.token, "***"));
				http.send(HttpRequest.HttpMethod.POST, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									ActivityBean aBean = GsonUtils.json2Bean(
											responseInfo.result,
											ActivityBean.class);
									// Example: stored newestid 12, first entry id 15 gives 15 >
									// 12, so the badge shows and 15 is saved. The id is saved even
									// when not greater. A non-numeric id throws, and the empty
									// catch leaves the badge and the stored value unchanged.
									if (aBean.activity.size() != 0) {
										int newestid = Integer
												.parseInt(aBean.activity.get(0).id);
										int oldid = SharedPreferencesUtils
												.getInt(getApplicationContext(),
														"newestid", 0);
										if (newestid > oldid) {
											img_newest.setVisibility(View.VISIBLE);
										}
										SharedPreferencesUtils.saveInt(
												getApplicationContext(),
												"newestid", newestid);
									}
								} catch (Exception e) {
								}
							}
						});
			}
			// Set back to true so that only the first initdata after an onStop skips the activity
			// request.
			isfirstNew = true;
		} else {
			finish();
		}
	}

	/**
	 * 初始化界面控件资源
	 */
	private void initresource() {
		// The text is cleared so nothing stale shows before the profile response arrives.
		scoreshow = (TextView) findViewById(R.id.scoreshow);
		scoreshow.setText("");
		ImageView zxingbutton = (ImageView) findViewById(R.id.zxingbutton);
		zxingbutton.setOnClickListener(this);
		findViewById(R.id.clickme).setOnClickListener(this);
		findViewById(R.id.mycore).setOnClickListener(this);
		findViewById(R.id.baiweizhi).setOnClickListener(this);
		findViewById(R.id.sales).setOnClickListener(this);
		findViewById(R.id.exchangerecord).setOnClickListener(this);
		findViewById(R.id.goods_show).setOnClickListener(this);
		tv_storename = (TextView) findViewById(R.id.tv_storename);
		tv_storename.setText("");

		TextView exit = (TextView) findViewById(R.id.actionbarexit);
		exit.setVisibility(View.INVISIBLE);
		TextView actionbar = (TextView) findViewById(R.id.actionbar);
		actionbar.setText("我的积分");
		img_newest = (ImageView) findViewById(R.id.img_newest);
		// 设置按钮高度
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		float width = displayMetrics.widthPixels;
		float height = displayMetrics.heightPixels;
		// The pixel size is kept globally for use outside this screen.
		Staticvalue.WIDTH = (int) width;
		Staticvalue.HEIGHT = (int) height;
		Log.i(TAG, "height：-------" + height);
		if (height < 900) {
			zxingbutton.setLayoutParams(new LinearLayout.LayoutParams(240, 240));
		} else if (height < 1300) {
			zxingbutton.setLayoutParams(new LinearLayout.LayoutParams(480, 480));
		} else if (height < 1600) {
			zxingbutton.setLayoutParams(new LinearLayout.LayoutParams(600, 600));
		} else {
			zxingbutton.setLayoutParams(new LinearLayout.LayoutParams(680, 680));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		// Every tap goes to the activity for its view id; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.clickme:
			intent = new Intent(MainActivity.this, AboutMeSetting.class);
			startActivity(intent);
			break;
		case R.id.sales:
			intent = new Intent(MainActivity.this, ScoreExchangeAction.class);
			startActivity(intent);
			// Opening the activity screen hides the new-activity badge that initdata may have
			// shown.
			img_newest.setVisibility(View.INVISIBLE);
			break;
		case R.id.goods_show:
			intent = new Intent();
			// first is read once in onCreate, so the intro screen keeps opening until the activity
			// is recreated after its first onStop.
			if(first){
				intent.setClass(MainActivity.this,
						IKnowActivity.class);
				startActivity(intent);
			}else{
				startActivity(new Intent(MainActivity.this,
						GoodsShopActivity.class));
			}
			break;
		case R.id.exchangerecord:
			intent = new Intent(MainActivity.this, RecordOfConversion.class);
			startActivity(intent);
			break;
		case R.id.zxingbutton:
			startActivity(new Intent(MainActivity.this,Capture2Activity.class));
			break;
		case R.id.mycore:
			startActivity(new Intent(this, ScoreHistoryRecord.class));
			break;
		case R.id.baiweizhi:
			Intent intent2 = new Intent(MainActivity.this,ByMagazine.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	private LocationClient mLocationClient;
	private long exitTime;

	/**
	 * Called on each fix, every 5000 ms per the scan span; a null location leaves the previous
	 * coordinates unchanged.
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Staticvalue.latitude = location.getLatitude();
				Staticvalue.longitude = location.getLongitude();
				Log.i(TAG, "baidu:" + Staticvalue.latitude + " "
						+ Staticvalue.longitude);
			}
		}

	}

	/**
	 * Must run before mLocationClient.start so the mode, coordinate type and interval take effect.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回国测局经纬度坐标
		option.setScanSpan(5000);// 每5000ms定位一次
		mLocationClient.setLocOption(option);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitTime starts at 0, so the first back press always takes this branch; a second
			// press within 2000 ms goes to showExitConfirm.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				ManagerUtils.exitApp(getApplicationContext());
			} else {
				showExitConfirm();
			}
			// Returning true consumes the back key, so the system never runs the default back
			// action.
			return true;
		}
		// Every other key, volume among them, gets the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back presses are already consumed in onKeyDown; this override does nothing and does not
		// call super.
		return;
	}

	/**
	 * 返回键监听事件
	 */
	private void showExitConfirm() {
		// The current score is saved under the "score" preference key before the activity finishes
		// and the process exits.
		SharedPreferencesUtils.saveString(this, "score", Staticvalue.userscore);
		finish();
		System.exit(0);

		Intent intent = new Intent(Intent.ACTION_MAIN); // 系统提供的属性
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent); // 跳到主屏
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data and its extras must be non-null when the result is OK; a missing "userscore" string
		// is passed on as null.
		if (resultCode == RESULT_OK) {
			// 得到传回的数据
			String userscore = data.getExtras().getString("userscore");
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle1 = new Bundle();
			bundle1.putString("userscore", userscore);
			msg.setData(bundle1);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Only message 1 is handled. A null score falls back to Staticvalue.userscore; the text goes
	 * to the static view from the latest initresource.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String usersc = msg.getData().getString("userscore");
				if (usersc != null) {
					scoreshow.setText(usersc);
				} else {
					scoreshow.setText(Staticvalue.userscore);
				}
				break;
			}
		}
	};

}
