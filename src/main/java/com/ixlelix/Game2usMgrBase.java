/*
 * Keeps the static host Activity that the managers share; init stores it and callbackServer does
 * nothing.
 */
package com.ixlelix;

import android.app.Activity;

import com.ixlelix.canstans.Game2usMsgConst;

public class Game2usMgrBase implements Game2usMsgConst {
	public static Activity activity;

	protected void init(Activity activity) {
		Game2usMgrBase.activity = activity;

	}

	public static void callbackServer(int msgWhat, String callbackStr) {

	}
}
