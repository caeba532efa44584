/*
 * A Toast with the custom view_tips layout, which holds an icon and a message; makeText builds it,
 * and setIcon and setText change that view afterwards.
 */
package com.brareza.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavel.app.R;

/**
 * 带图标的提示
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText(Context context, int msgResId, int duration) {
		TipsToast result = new TipsToast(context);
		View view = View.inflate(context, R.layout.view_tips, null);
		((TextView) view.findViewById(R.id.tips_msg)).setText(msgResId);
		result.setView(view);
		result.setDuration(duration);
		return result;
	}

	/**
	 * Works only on a toast built by makeText, because getView must return the inflated view_tips
	 * layout that contains tips_icon.
	 */
	public void setIcon(int iconResId) {
		((ImageView) getView().findViewById(R.id.tips_icon)).setImageResource(iconResId);
	}

	@Override
	public void setText(int resId) {
		((TextView) getView().findViewById(R.id.tips_msg)).setText(resId);
	}
}
