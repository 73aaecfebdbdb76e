/*
 * Posts a Runnable to run later on the Android main thread's looper.
 */
package com.ixlelix.utils;

import android.os.Handler;
import android.os.Looper;

public class LooperUtil {
	public static void runInMainLooper(Runnable runnable) {
		Handler mainUIHandler = new Handler(Looper.getMainLooper());
		mainUIHandler.post(runnable);
	}
}
