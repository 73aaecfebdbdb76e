package com.ixlelix.canstans;

import com.ixlelix.BuildConfig;
import com.ixlelix.Game2usMgrBase;

public class Game2usConst {
	// 1 landscape, 0 portrait
	public static int ORIENTATION = 1;
	// The client secret, used as the last part of every signed string.
	public static String DESKey = "";
	public static boolean isLoginSuc, isBinding, isAccountReg, fastLoginResult;
	// Logs only in debug builds.
	public static boolean isPrint = BuildConfig.DEBUG;
	public static int ACTIVIYTAG;
	// Sent to the server as L, e.g. "zh-TW".
	public static String Language_Type = "";

	/**
	 * Reads the tag of the locale Game2usMgr.setLanguage applied, so call it after that.
	 */
	public static void initLanguage() {
		Language_Type = Game2usMgrBase.activity.getResources().getConfiguration().locale.toLanguageTag();
	}

	public static class LoginRetType {
		public static final int LOGIN_SUC = 1;
		public static final int LOGIN_FAIL = 2;
	}

	// How the password is found again: 1 mobile, 2 mail.
	public static class FindPswType {
		public static int PINDPSW_TYPE = 2;
	}

	public static class LoginMobileType {
		public static int LOGIN_MOBILE_TYPE = 1;
	}
}
