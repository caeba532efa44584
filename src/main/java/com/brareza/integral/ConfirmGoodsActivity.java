/*
 * Shows an order summary for exchanging a goods item for points, built from the extras the
 * launching screen passes, and sends the exchange request when the confirm button is pressed.
 * initdata must run before initresourse, because the labels and the consume total are computed
 * from the fields it fills. The confirm button is dimmed and disabled before the GET request and
 * restored only on network failure. A reply with a non-empty err_des or exchange field opens a
 * modal dialog, and both dialogs lead to MainActivity. On success the shared Staticvalue.userscore
 * is lowered by count times score and Staticvalue.SCORECHANGED is set. Leaving through the bar
 * exit or the back key returns RESULT_OK with the current Staticvalue.userscore.
 */
package com.brareza.integral;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsavel.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brareza.Global.Staticvalue;
import com.brareza.dialog.TipsToast;
import com.brareza.login.MainActivity;
import com.brareza.utils.ManagerUtils;
import com.brareza.utils.MyToast;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmGoodsActivity extends Activity implements View.OnClickListener {

    /**
     * Its alpha and clickable state mark whether an exchange request is pending: it is dimmed to
     * 50 and disabled on press, and set back to 255 and clickable only in onFailure.
     */
    private Button btn_comfireOrder;
    private TextView info;
    private String goodId;
    private String goodName;
    private String num;
    private String score;
    private int inputctn;//输入的数量
    private static TipsToast tipsToast;
    private static final String TAG="ConfirmGoods";
    private TextView goodText;
    private TextView goodNum;
    private TextView goodScore;
    private String addr;
    private String people;
    private String mobile;
    private TextView addrView;
    private TextView peopleView;
    private TextView mobileView;
    /**
     * Total points for this order, set once in initresourse and shown on screen and in both result
     * dialogs; it stays 0 until initresourse runs.
     */
    float consume=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        initdata();
        initresourse();
        ManagerUtils.activitieAll.add(this);
    }

    /**
     * Every value is read as a String, and a key absent from the bundle leaves its field null.
     * String concatenation later shows that as the text null in the labels.
     */
    private void initdata() {
        Intent intent = getIntent();
        //取出bundle中的数据
        Bundle bundle = intent.getExtras();

        // These keys must match the ones GoodsDetailActivity puts into the bundle; good_score must
        // hold integer text.
        goodId=bundle.getString("good_id");
        goodName=bundle.getString("good_name");
        num=bundle.getString("good_num");
        score=bundle.getString("good_score");
        people=bundle.getString("people");
        addr=bundle.getString("addr");
        mobile=bundle.getString("mobile");

    }

    private void initresourse() {
        btn_comfireOrder = (Button)findViewById(R.id.btn_comfireOrder);
        btn_comfireOrder.setOnClickListener(this);
        findViewById(R.id.actionbarexit).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar)).setText("确认订单详情");

        info = (TextView)findViewById(R.id.goods_exchanges);
        goodText = (TextView)findViewById(R.id.goods_name1);
        goodNum =(TextView)findViewById(R.id.goods_num);
        goodScore = (TextView)findViewById(R.id.goods_score);
        addrView=(TextView)findViewById(R.id.addr);
        peopleView=(TextView)findViewById(R.id.people);
        mobileView=(TextView)findViewById(R.id.mobile);

        goodText.setText("商品名称："+goodName);
        goodNum.setText("兑换数量："+num);

        // The integer product is stored as a float, so 3 items at 20 points each show as 60.0;
        // an empty or non-integer count counts as 0 (the server refuses it), non-integer text in
        // score throws here.
        consume=NumberUtils.toInt(num)*Integer.parseInt(score);//交易花费

        goodScore.setText("消费积分："+consume);
        addrView.setText("收货地址："+addr);
        peopleView.setText("收货人："+people);
        mobileView.setText("联系电话："+mobile);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comfireOrder:
                // Disabling the button before sending keeps a second tap from sending a second
                // exchange while the first is in flight. No path in onSuccess re-enables it, since
                // both dialogs end this screen.
                btn_comfireOrder.getBackground().setAlpha(50);
                btn_comfireOrder.setClickable(false);
                assessNet();

                break;
            case R.id.actionbarexit:
                // The explicit target class is not used to start anything; setResult only hands
                // this Intent back to whichever activity started this one for a result.
                Intent intent=new Intent(this, GoodsDetailActivity.class);
                intent.putExtra("userscore",Staticvalue.userscore);

                // RESULT_OK is the only result code the caller reads the userscore extra from.
                setResult(RESULT_OK, intent);
                btn_comfireOrder.getBackground().setAlpha(255);


                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Each query value is passed through Uri.encode, so spaces or ampersands in the count typed on
     * the previous screen cannot split the query. err_des is checked before exchange, so a reply
     * holding both is handled as a refusal. A reply with neither, with an empty field, or with
     * unparsable JSON shows nothing and leaves the button disabled.
     */
    private void assessNet() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,"https://api.shop.example/goods.php?action=exchange" +
                        "&count="+Uri.encode(num)+"&goodsid="+Uri.encode(goodId)+"&token="+Uri.encode(Staticvalue.token),
                new RequestCallBack<String>() {
                    private String errctn;
                    private String tipctn;
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // contains is a plain substring test on the raw text, so the key name
                        // appearing anywhere, even inside a value, selects this branch.
                        if(responseInfo.result.contains("err_des")) {
                            try {
                                errctn = new JSONObject(responseInfo.result).getString("err_des");
                                if(!StringUtils.isEmpty(errctn)) {
                                    // For a balance of 500 and 3 items at 20 points, the message
                                    // shows the balance 500, the order cost 60.0, and then the
                                    // server's error text on its own line.
                                    String info="您的积分余额："+Staticvalue.userscore+"\n本次订单消费："+consume+"\n"+errctn;

                                    showFailAlter(info);
                                }

                            } catch (JSONException e) {
                            }
                        }else if(responseInfo.result.contains("exchange")){
                            Log.i(TAG, "COMFIRM exchange:" + responseInfo.result);
                            try {
                                tipctn = new JSONObject(responseInfo.result).getString("exchange");
                                if(!StringUtils.isEmpty(tipctn)) {
                                    // The cost is recomputed in integer arithmetic instead of
                                    // reading consume: a balance of 500 with count 3 and score 20
                                    // becomes 440. A non-integer in any of the three throws, the
                                    // catch below swallows it, and neither the dialog nor the flag
                                    // follows.
                                    Staticvalue.userscore=Integer.toString(Integer.parseInt(Staticvalue.userscore)-Integer.parseInt(num)*Integer.parseInt(score));
                                    Log.i(TAG, "Staticvalue.userscore:" + Staticvalue.userscore);
                                    // The dialog reads Staticvalue.userscore, so the balance must
                                    // be updated before it is built.
                                    showSuccAlter();
                                    Staticvalue.SCORECHANGED=true;
                                }
                            } catch (Exception e) {
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyToast.showNetFail(ConfirmGoodsActivity.this.getApplicationContext());
                        // The request failed, so the order can be confirmed again.
                        btn_comfireOrder.getBackground().setAlpha(255);
                        btn_comfireOrder.setClickable(true);
                    }
                });
    }
    /**
     * The dialog is not cancelable, so only its button closes it. That button opens MainActivity
     * and finishes this screen without setResult, so the caller receives RESULT_CANCELED and no
     * userscore extra.
     */
    private void showSuccAlter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("恭喜您，兑换成功\n您的积分余额："+Staticvalue.userscore+"\n本次订单消费："+consume+"\n");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.tips_success);
        builder.setTitle("兑换成功");
        builder.setPositiveButton("返回首页", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(ConfirmGoodsActivity.this, MainActivity.class);
                startActivity(intent);
                ConfirmGoodsActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Follows the same flow as the success dialog, with the error icon and the message built by
     * the caller; it too finishes without setting a result.
     */
    private void showFailAlter(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.tips_error);
        builder.setTitle("兑换失败");
        builder.setPositiveButton("返回首页", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(ConfirmGoodsActivity.this, MainActivity.class);
                startActivity(intent);
                ConfirmGoodsActivity.this.finish();
            }
        });
        builder.create().show();
    }


    /**
     * A back key-down is handled exactly like the bar exit button and is consumed by returning
     * true; every other key, and back key-up, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        boolean flag;
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
            Intent intent=new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("userscore",Staticvalue.userscore);
            setResult(RESULT_OK, intent);
            finish();
            flag=true;
        } else {
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }


}
