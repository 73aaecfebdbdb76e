/*
 * Shared base for the login-screen tests. It holds the current Game2usActivity and finds views
 * inside whatever fragment GameTestBase.shown reports there. Tests type and click through these
 * helpers and wait for the next fragment with on. They finish with mistake, for checks refused
 * locally, or loggedIn, for the final handoff to the game.
 */
package com.ixlelix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ixlelix.BaseFragment;
import com.ixlelix.Game2usActivity;
import com.ixlelix.GameTestBase;
import com.ixlelix.R;
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.SaveLoginData;
import com.ralnemex.infinitewar.ShadowPlatformSDK;

import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Typing and clicking on the screen shown in Game2usActivity's container. */
abstract class Screens extends GameTestBase {
	/**
	 * Set by open or guestLogin, or directly by a test. Every view helper reads the shown fragment
	 * from it, so it must be set first.
	 */
	Game2usActivity login;

	void open(Supplier<BaseFragment> screen) {
		login = openLoginScreen();
		push(screen.get());
	}

	/** Logs in as the device's guest from the login screen. */
	void guestLogin(String device) throws Exception {
		// The telephony device id is set before the screen opens, so the guest account is tied to
		// this id.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(device);
		login = openLoginScreen();
		click(R.id.leftBtn);
		on(LoggingInFragment.class);
	}

	/**
	 * Pushing through the shown fragment's pushFragment stacks screens as the app's own navigation
	 * does.
	 */
	void push(BaseFragment screen) {
		((BaseFragment) shown(login)).pushFragment(screen);
	}

	View view(int id) {
		// Only the shown fragment's view is searched, so an id used on several screens resolves to
		// the visible one.
		return shown(login).getView().findViewById(id);
	}

	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	void on(Class<?> screen) throws Exception {
		// Polls until the shown fragment is an instance of the class, which also accepts a
		// subclass.
		waitFor(() -> screen.isInstance(shown(login)));
	}

	void click(int id) {
		view(id).performClick();
	}

	/** A harmless mistake: its toast, and nothing sent. */
	void mistake(int button, int toast) throws Exception {
		// Records the request count, clicks, then sleeps 300 ms so any request the click started
		// has time to reach the server. It then checks the toast and that the count is unchanged.
		int sent = server.requests.size();
		click(button);
		Thread.sleep(300);
		assertEquals(login.getString(toast), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requests.size());
	}

	/** The account is saved and, 3 s on, handed to the game. */
	void loggedIn(String name, String type) throws Exception {
		// Polls for the first recorded call, which comes about 3 s after the save.
		waitFor(() -> !ShadowPlatformSDK.calls.isEmpty());
		LoginInfo saved = SaveLoginData.personList.get(SaveLoginData.queryItemByName(name));
		assertEquals(name + " " + type, saved.getGame2usName() + " " + saved.getGame2usType());
		// Exactly one signIn, with result 1, the name and the saved token.
		assertEquals("[signIn 1 " + name + " " + saved.getGame2usToken() + "]", ShadowPlatformSDK.calls.toString());
	}
}
