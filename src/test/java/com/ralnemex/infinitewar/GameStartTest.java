package com.ralnemex.infinitewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixlelix.Game2usApplication;
import com.ixlelix.GameTestBase;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.utils.SaveLoginData;

import java.util.Collections;

import org.junit.Test;

/**
 * The start run: AppActivity's PlatformSDK.init reaches Game2usMgr.init through SDKDelegate, which
 * fetches the IP list from IPGROUP_URL; a sign-in with the saved account then goes through it.
 */
public class GameStartTest extends GameTestBase {
	@Test
	public void startFetchesTheIpListAndSignsInThroughIt() {
		String token = server.register("starter", "pass123", "account");
		saveAccount("starter", token, "account");
		startGame();
		assertNotNull(Game2usApplication.preferences);
		assertEquals(Collections.singleton(server.host()), prefs().getStringSet("iplist_key", null));
		assertEquals(server.host() + "/V2/", URLConstants.game2usURL);
		assertEquals("starter", SaveLoginData.personList.get(0).getGame2usName());
		PlatformSDK.signIn(0);
		waitFor(() -> !ShadowPlatformSDK.calls.isEmpty());
		assertEquals("[signIn 1 starter " + token + "]", ShadowPlatformSDK.calls.toString());
	}
}
