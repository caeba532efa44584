/*
 * A ListView that always allows overscroll and caps its vertical overscroll at 100 dp, converted
 * to pixels once in the constructor.
 */
package com.brareza.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以越过两端回弹的ListView
 */
public class BounceListView extends ListView {
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;
	private final int maxYOverscrollDistance;

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// For example, at density 2.0 the cap is 200 px; the int cast drops any fraction.
		maxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Only the vertical limit is replaced; the horizontal limit passes through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, maxYOverscrollDistance, isTouchEvent);
	}
}
