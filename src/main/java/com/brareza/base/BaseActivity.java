/*
 * An abstract base Activity that only forwards onCreate to the platform, declares initresource and
 * settitle for subclasses to implement, and gives an empty onClick(View).
 */
package com.brareza.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Activity基础类
 */

public abstract class BaseActivity extends Activity{
    public abstract void initresource();
    public abstract void settitle();
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
