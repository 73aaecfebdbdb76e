package com.ixlelix.utils;

import java.util.regex.Pattern;

/**
 * Input checks for the login screens. Each gives false for null.
 */
public class RegexUtils {
	private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9]{6,20}");
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,20}");
	private static final Pattern MAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	private static final Pattern MOBILE = Pattern.compile("1[0-9]{10}");
	private static final Pattern VER = Pattern.compile("[0-9]{4,6}");

	// 6 to 20 letters or digits.
	public static boolean isAccountNO(String str) {
		return str != null && ACCOUNT.matcher(str).matches();
	}

	// 6 to 20 letters or digits.
	public static boolean isPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	// name@host.tld
	public static boolean isMail(String str) {
		return str != null && MAIL.matcher(str).matches();
	}

	// "1" and 10 more digits.
	public static boolean isMobileNO(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	// Verification code: 4 to 6 digits.
	public static boolean isVerNO(String str) {
		return str != null && VER.matcher(str).matches();
	}
}
