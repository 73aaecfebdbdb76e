/*
 * Debug helpers. The one-argument showLog writes at error level under tag UiTest only when
 * Game2usConst.isPrint is set, and showToast shows a short toast using the application context.
 */
package com.ixlelix.utils;

import android.util.Log;
import android.widget.Toast;

import com.ixlelix.Game2usApplication;
import com.ixlelix.canstans.Game2usConst;

/**
 * 自定义的Utils类，UI测试
 */
public class UiTest {

	public static final String TAG = "UiTest";

	/**
	 * 打印测试信息
	 */
	public static void showLog() {
		Log.e(TAG, "----showLog---");
	}

	/**
	 * 打印测试信息
	 */
	public static void showLog(String args) {
		if(Game2usConst.isPrint)
		{
			Log.e(TAG, "----showLog---" + args);
		}
	}
	/**
	 * 打印Toast信息
	 */
	public static void showToast(String args) {
		Toast.makeText(Game2usApplication.getContext(), args, Toast.LENGTH_SHORT).show();
	}
}
