package com.ixlelix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixlelix.canstans.URLConstants;
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.SaveLoginData;
import com.ralnemex.infinitewar.AppActivity;
import com.ralnemex.infinitewar.PlatformSDK;
import com.ralnemex.infinitewar.ShadowPlatformSDK;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.server.AccountServer;

/**
 * Starts the game as the launcher does, with the account server stand-in on 127.0.0.1 serving
 * the IP list that the start fetches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlatformSDK.class)
public abstract class GameTestBase {
	protected static AccountServer server;
	protected AppActivity game;
	protected ActivityController<? extends Activity> screen;

	@Before
	public void resetSdk() throws Exception {
		if (server == null)
			server = AccountServer.start();
		ShadowPlatformSDK.calls.clear();
		SaveLoginData.personList.clear();
		LoginSucNotifier.getInstance().deleteObservers();
		Game2usMgr.callback = null;
		com.ixlelix.canstans.Game2usConst.isBinding = false;
		URLConstants.IPGROUP_URL = server.host() + "/V2/Index/getIPGroup";
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("game2us_sdk", 0);
	}

	/** Saves an account as a former login left it. */
	protected static void saveAccount(String name, String token, String type) {
		prefs().edit().putString("loginInfoJson_key",
				"[{\"name\":\"" + name + "\",\"token\":\"" + token + "\",\"type\":\"" + type + "\"}]")
				.putString("game2usName", name).putString("game2usToken", token)
				.putString("game2usType", type).commit();
	}

	/** Starts the game and waits for the start's fetch of the IP list. */
	protected AppActivity startGame() {
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		waitFor(() -> prefs().contains("iplist_key"));
		return game;
	}

	/** Builds the activity the game last started; its controller is kept in screen. */
	protected <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screen = controller;
		return controller.get();
	}

	/** Signs in as the engine does with no account saved, and builds the login screen it starts. */
	protected Game2usActivity openLoginScreen() {
		startGame();
		PlatformSDK.signIn(0);
		idle();
		return started(Game2usActivity.class);
	}

	/** The screen shown in Game2usActivity's container. */
	protected static Fragment shown(FragmentActivity activity) {
		idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			LockSupport.parkNanos(20000000);
		}
		assertTrue(condition.getAsBoolean());
	}
}
