/*
 * Shows short messages through one shared Toast whose lifetime is cut by a Handler timer rather
 * than by the Toast's own length. Every variant first removes the pending cancel Runnable. It then
 * either builds a plain Toast on the first call or restyles the one cached custom view, and
 * finally posts the cancel after duration milliseconds and shows the toast. The toast, the view
 * and the timer are static, so all variants share them. Text, color, size and which TextView is
 * visible carry over between calls unless the next variant resets them.
 */
package com;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavel.app.R;

/**
* 模拟吐丝 封装
*/
public class CustomToash {

/**
 * Null until the first call; once set, it is reused for every later message.
 */
private static Toast mToast;
/**
 * A no-argument Handler binds to the Looper of the thread that first loads this class.
 */
private static Handler mHandler = new Handler();
private static Runnable r = new Runnable() {
public void run() {
mToast.cancel();
}
};
private static View view;

public static void showToast(Context mContext, String text, int duration) {
// Drops the previous cancel so that an earlier, shorter timer cannot hide this new message.
mHandler.removeCallbacks(r);
if (mToast != null) {
if(view == null){
view = View.inflate(mContext, R.layout.dialog_style, null);
}
TextView tv_ctn_zyy = (TextView) view.findViewById(R.id.tv_ctn_zyy1);
tv_ctn_zyy.setVisibility(View.GONE);
TextView title = (TextView) view.findViewById(R.id.tv_ctn);
title.setVisibility(View.VISIBLE);
title.setText(text);
title.setTextSize(18);
mToast.setGravity(Gravity.BOTTOM,-20, 50);
mToast.setView(view);
}else{
// On the first call the default Toast layout is used; the custom view is installed only from the
// second call on.
mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
}
// duration is in milliseconds; for example, 1000 cancels the toast one second after show.
mHandler.postDelayed(r, duration);
mToast.show();
}
public static void showToast(Context mContext, String text, int duration,int size) {
mHandler.removeCallbacks(r);
if (mToast != null) {
if(view == null){
view = View.inflate(mContext, R.layout.dialog_style, null);
}
view.findViewById(R.id.tv_ctn_zyy1).setVisibility(View.GONE);
TextView title = (TextView) view.findViewById(R.id.tv_ctn);
title.setVisibility(View.VISIBLE);
title.setText(text);
// Red stays on tv_ctn afterwards, because showToast and showToastY never reset the color.
title.setTextColor(Color.RED);
title.setTextSize(size);
mToast.setGravity(Gravity.BOTTOM,-20, 50);
mToast.setView(view);
}else{
mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
}
mHandler.postDelayed(r, duration);
mToast.show();
}
public static void showToastZyy(Context mContext, String text, int duration,int size) {
mHandler.removeCallbacks(r);
if (mToast != null) {
if(view == null){
view = View.inflate(mContext, R.layout.dialog_style, null);
}
TextView tv_ctn = (TextView) view.findViewById(R.id.tv_ctn);
tv_ctn.setVisibility(View.GONE);
TextView tv_ctn_zyy = (TextView) view.findViewById(R.id.tv_ctn_zyy1);
tv_ctn_zyy.setVisibility(View.VISIBLE);
tv_ctn_zyy.setText(text);
int myColor = Color.rgb(173, 255 ,47);
tv_ctn_zyy.setTextColor(myColor);
tv_ctn_zyy.setTextSize(size);
mToast.setGravity(Gravity.CENTER_VERTICAL,0, 0);
mToast.setView(view);
}else{
mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
}
mHandler.postDelayed(r, duration);
mToast.show();
}
public static void showToast(Context mContext, int resId, int duration) {
showToast(mContext, mContext.getResources().getString(resId), duration);
}
public static void showToastY(Context mContext, String text, int duration,int y) {
mHandler.removeCallbacks(r);
if (mToast != null) {
if(view == null){
view = View.inflate(mContext, R.layout.dialog_style, null);
}
view.findViewById(R.id.tv_ctn_zyy1).setVisibility(View.GONE);
TextView title = (TextView) view.findViewById(R.id.tv_ctn);
title.setVisibility(View.VISIBLE);
title.setText(text);
mToast.setGravity(Gravity.BOTTOM,0, y);
mToast.setView(view);
}else{
mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
}
mHandler.postDelayed(r, duration);
mToast.show();
}
}
