/*
 * Plays the engine under Robolectric: each of PlatformSDK's three result methods appends one line,
 * such as "signIn 1 starter " plus the token, to calls, and tests compare the whole list.
 */
package com.ralnemex.infinitewar;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the engine: records what the SDK sends back through PlatformSDK's native methods. */
@Implements(PlatformSDK.class)
public class ShadowPlatformSDK {
	/**
	 * Static and shared across tests, so GameTestBase clears it before each one.
	 */
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void onSignInResult(int code, String uid, String extension) {
		calls.add("signIn " + code + " " + uid + " " + extension);
	}

	@Implementation
	protected static void onSignOutResult(int code) {
		calls.add("signOut " + code);
	}

	@Implementation
	protected static void onExitResult(int result) {
		calls.add("exit " + result);
	}
}
