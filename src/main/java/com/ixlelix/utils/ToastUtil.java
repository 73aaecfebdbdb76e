package com.ixlelix.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). Call on the main thread.
	 */
	public static void showToast(Context context, int duration, String text) {
		Toast.makeText(context, text, duration).show();
	}
}
