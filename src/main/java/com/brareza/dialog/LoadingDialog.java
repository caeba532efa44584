/*
 * A plain Dialog subclass that adds nothing to the base constructor.
 */
package com.brareza.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
