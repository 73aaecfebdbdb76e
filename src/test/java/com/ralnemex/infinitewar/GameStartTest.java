package com.ralnemex.infinitewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixlelix.Game2usApplication;
import com.ixlelix.GameTestBase;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.utils.SaveLoginData;

import org.junit.Test;

/** The start run: AppActivity's PlatformSDK.init reaches Game2usMgr.init through SDKDelegate. */
public class GameStartTest extends GameTestBase {
	@Test
	public void startInitialisesTheSdk() {
		saveAccount("starter", "t0", "account");
		startGame();
		assertNotNull(Game2usApplication.preferences);
		assertEquals(server.host() + "/V2/", URLConstants.game2usURL);
		assertEquals("starter", SaveLoginData.personList.get(0).getGame2usName());
	}
}
