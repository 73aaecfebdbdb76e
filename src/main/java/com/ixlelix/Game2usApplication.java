package com.ixlelix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the application context and the SDK's preferences. Not an Application subclass:
 * Game2usMgr.init fills it.
 */
public class Game2usApplication {
	public static Context context;
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;

	public static Context getContext() {
		return context;
	}

	/**
	 * Must run before SaveDataUtils is used, since it opens the preferences that class reads.
	 */
	public static void setContext(Context context) {
		Game2usApplication.context = context;
		preferences = context.getSharedPreferences("game2us_sdk", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
}
