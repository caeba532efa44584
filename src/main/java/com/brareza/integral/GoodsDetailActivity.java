/*
 * Shows one goods item, passed as a serialized Goods inside the bundle extra value, with its
 * points, name, price, picture and a web page from its url. It lets the user pick a quantity
 * before opening ConfirmGoodsActivity for a result. A loading dialog is shown in onCreate before
 * any view is found, and it is dismissed when the web page finishes or the activity pauses.
 * initresourse must run before initdata, since initdata writes into the views that initresourse
 * finds. In parallel, a GET for the user's own profile fills people, addr and mobile, which are
 * passed on to the confirm screen. The balance the confirm screen returns is kept in userscore and
 * handed back to the caller by the bar exit button.
 */
package com.brareza.integral;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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
import com.brareza.Bean.Goodslsit;
import com.brareza.Global.Staticvalue;
import com.brareza.GlobalParams;
import com.brareza.dialog.TipsToast;
import com.brareza.utils.ManagerUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GoodsDetail";
    private TextView tv_scprice;
    private String inputctn;//输入的数量
    private EditText etcount;
    private static TipsToast tipsToast;
    private static final int REQUEST_CODE=1;
    private String userscore;
    /**
     * These start as empty strings, so the confirm screen receives text rather than null if the
     * profile reply has not arrived or could not be parsed.
     */
    private String addr="";
    private String people="";
    private String mobile="";
    ImageView detail_duihuan_icon;
    private TextView tv_dhscore;
    private TextView tv_goodid;

    private WebView mWebView;
    /**
     * Null when the bundle has no goods entry; initdata then leaves the views unfilled and loads
     * no page.
     */
    private Goodslsit.Goods good;
    /**
     * Created and shown by progressbar before the views exist; onPageFinished or onPause dismisses
     * it.
     */
    private Dialog mdialog;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_sales_goods);
        progressbar(GoodsDetailActivity.this, R.layout.loading_progress);
        initresourse();
        initdata();
        ManagerUtils.activitieAll.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mdialog != null && mdialog.isShowing())
            mdialog.dismiss();
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The static
     * synchronized list is shared by all instances and nothing here removes entries, so showing
     * the same picture again, for example on reopening this screen, skips the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is not recorded, so a failed load can still fade in when a later load
            // succeeds.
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

    private void initdata() {
        imageLoader= ImageLoader.getInstance();
        animateFirstListener=new AnimateFirstDisplayListener();

        // The launcher must put a Bundle under the extra value; otherwise getBundleExtra returns
        // null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("value");

        good = (Goodslsit.Goods) bundle.getSerializable("goods");
        // The profile request is sent before good is checked, so it runs even when no goods came
        // in.
        assessNet();
        if (good != null) {
            tv_dhscore.setText(good.point);
            tv_goodid.setText(good.name);
            tv_scprice.setText("￥"+good.price);
            imageLoader.displayImage(good.pic,detail_duihuan_icon, GlobalParams.OPTIONS, animateFirstListener);
            // This is the only place a page is loaded, so with no goods the loading dialog stays
            // up until onPause.
            loadURL(good.url);

        }

    }

    private void initresourse() {
        findViewById(R.id.actionbarexit).setOnClickListener(this);
        // The title is registered as a click target, but onClick has no case for its id, so a tap
        // reaches default and does nothing.
        findViewById(R.id.actionbar).setOnClickListener(this);
        findViewById(R.id.introduce_dh).setOnClickListener(this);
        findViewById(R.id.b_plus).setOnClickListener(this);
        findViewById(R.id.b_add).setOnClickListener(this);
        mWebView=(WebView)findViewById(R.id.wv_shop_introduce);
        etcount = (EditText)findViewById(R.id.et_count);
        TextView titileview = (TextView)findViewById(R.id.actionbar);
       tv_scprice=(TextView)findViewById(R.id.tv_scprice);
        detail_duihuan_icon = (ImageView)findViewById(R.id.detail_duihuan_icon);
        tv_dhscore=(TextView)findViewById(R.id.tv_dhscore);
        tv_goodid=(TextView)findViewById(R.id.tv_goodid);
        titileview.setText("商品详情");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_plus:/*商品在点击兑换时商品-1*/
                inputctn=etcount.getText().toString();
                // Decreases only while the count is above 1, so this button never takes it below
                // 1. Empty or non-numeric text counts as 0.
                if(NumberUtils.toInt(inputctn) > 1) {
                    int count = NumberUtils.toInt(inputctn) - 1;
                    etcount.setText(String.valueOf(count));
                }
                break;

            case R.id.b_add:/*商品在点击兑换时商品+1*/
                inputctn=etcount.getText().toString();
                // Empty or non-numeric text counts as 0, so the first press on an empty field
                // gives 1; nothing here caps the count.
                int count=NumberUtils.toInt(inputctn)+1;
                etcount.setText(String.valueOf(count));
                break;
            case R.id.introduce_dh:
                inputctn=etcount.getText().toString();

                Intent intent=new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("good_id",good.id);
                bundle.putString("good_name",good.name);
                // The count is sent as the raw field text without any check, so
                // ConfirmGoodsActivity sees exactly what was typed, including empty text.
                bundle.putString("good_num",etcount.getText().toString());
                // good.point serves both as the points shown in tv_dhscore and as the per-item
                // score the confirm screen multiplies by the count.
                bundle.putString("good_score",good.point);
                bundle.putString("addr",addr);
                bundle.putString("people",people);
                bundle.putString("mobile",mobile);
                intent.putExtras(bundle);
                intent.setClass(this, ConfirmGoodsActivity.class);
                // onActivityResult does not check the request code.
                startActivityForResult(intent,REQUEST_CODE);

                break;
            case R.id.actionbarexit:
                Intent intent1=new Intent(this, GoodsShopActivity.class);
                // userscore holds the balance returned by ConfirmGoodsActivity, or null if no result
                // came back.
                intent1.putExtra("userscore", userscore);
                setResult(RESULT_OK, intent1);
                GoodsDetailActivity.this.finish();
                break;
            default:
                break;
        }
    }
    /**
     * Reads name, addr and mobile in that order. JSONObject.getString throws on the first missing
     * key, so the fields read before it keep their new values and the rest keep their earlier
     * ones. A network failure changes nothing.
     */
    private void assessNet() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,"https://api.shop.example/user.php?action=getself&token="+Uri.encode(Staticvalue.token),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            people = object.getString("name");
                            addr = object.getString("addr");
                            mobile = object.getString("mobile");
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }
    private void showTips(int iconResId, int msgResId) {
        if(tipsToast != null) {
            if(Build.VERSION.SDK_INT < 14)		tipsToast.cancel();
        } else {
            tipsToast = TipsToast.makeText(getApplication().getBaseContext(), msgResId, Toast.LENGTH_SHORT);
        }
        tipsToast.show();
        tipsToast.setIcon(iconResId);
        tipsToast.setText(msgResId);
    }
    public void loadURL(String url) {
        if(null!=url) {
            Log.e("商品详情URL：", url);
        }
        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;

            }

            @Override
            @SuppressLint("ResourceAsColor")
            public void onPageFinished(WebView view, String url){
                // Relies on mdialog having been created in onCreate before any page can finish;
                // this also runs after each followed link loads.
                mdialog.dismiss();
                super.onPageFinished(view, url);

            }
        });

        mWebView.loadUrl(url);
    }

    /**
     * Shows an empty AlertDialog, sets the given layout as its whole content, and keeps the dialog
     * in mdialog so it can be dismissed later.
     */
    private void progressbar(Context context,int layout) {
        mdialog=new AlertDialog.Builder(GoodsDetailActivity.this).create();
        mdialog.show();
        mdialog.setContentView(layout);

    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
         // Only RESULT_OK is read, and ConfirmGoodsActivity always returns it with a userscore
         // extra.
         if(resultCode==Activity.RESULT_OK){//data为B中回传的Intent

             // When the confirm screen ends through its result dialogs it sets no result, so this
             // line is skipped and userscore keeps its previous value, which may be null.
             userscore =data.getExtras().getString("userscore");//得到新Activity 关闭后返回的数据

        }


        }

    /**
     * Unlike the bar exit button, back returns RESULT_OK with no userscore extra, so the caller
     * gets no updated balance this way; other keys and back key-up use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        boolean flag;
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
            Intent intent1=new Intent(this, GoodsShopActivity.class);

            setResult(RESULT_OK, intent1);
            GoodsDetailActivity.this.finish();
            flag=true;
        } else {
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
