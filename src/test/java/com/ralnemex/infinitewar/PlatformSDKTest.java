package com.ralnemex.infinitewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlelix.Game2usActivity;
import com.ixlelix.GameTestBase;
import com.ixlelix.activity.MainFragment;

import org.junit.Test;

/** The engine's calls through PlatformSDK and SDKDelegate into the login SDK, and back. */
public class PlatformSDKTest extends GameTestBase {
	@Test
	public void signInWithNoAccountShowsTheLoginScreenAndBackingOutFails() {
		Game2usActivity login = openLoginScreen();
		assertTrue(shown(login) instanceof MainFragment);
		login.onBackPressed();
		screen.pause().stop().destroy();
		assertEquals("[signIn 2  ]", ShadowPlatformSDK.calls.toString());
	}

	@Test
	public void signInWithASavedAccountIsSilent() throws Exception {
		String token = server.register("silent1", "pass123", "account");
		saveAccount("silent1", token, "account");
		startGame();
		PlatformSDK.signIn(0);
		waitFor(() -> !ShadowPlatformSDK.calls.isEmpty());
		assertEquals("[signIn 1 silent1 " + token + "]", ShadowPlatformSDK.calls.toString());
	}
}
