package com.ixlelix.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class AndroidUtil {
	/**
	 * Widens a small button's touch area by 150 px on each side. The parent keeps a single
	 * TouchDelegate, so the last call for buttons sharing a parent wins.
	 */
	public static void btnArea(View view) {
		Rect bounds = new Rect();
		view.getHitRect(bounds);

		bounds.right += 150;
		bounds.left -= 150;

		bounds.top -= 150;
		bounds.bottom += 150;

		TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
		if (View.class.isInstance(view.getParent())) {
			((View) view.getParent()).setTouchDelegate(touchDelegate);
		}
	}
}
