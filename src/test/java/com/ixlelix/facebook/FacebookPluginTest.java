/*
 * Robolectric tests of FacebookPlugin, run from the login screen. Each action is expected to start
 * a FacebookActivity for result, which the test inspects and answers through the activity shadow.
 * Login answers carry user id, name and token extras. The tests then check the signIn call
 * recorded by ShadowPlatformSDK and the request sent to the test server. The setup logs out first,
 * so a login left from an earlier test cannot affect isLogin or the permission check.
 */
package com.ixlelix.facebook;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.facebook.FacebookActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.login.LoginManager;
import com.ixlelix.Game2usActivity;
import com.ixlelix.GameTestBase;
import com.ixlelix.R;
import com.ralnemex.infinitewar.ShadowPlatformSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Facebook login, sharing and Graph requests through the Facebook stand-in. */
public class FacebookPluginTest extends GameTestBase {
	/**
	 * This is the same list object as ShadowPlatformSDK.calls, so it sees calls added after the
	 * test starts.
	 */
	private final List<String> calls = ShadowPlatformSDK.calls;
	private Game2usActivity login;

	@Before
	public void open() {
		LoginManager.getInstance().logOut();
		login = openLoginScreen();
	}

	private IntentForResult next() {
		// idle runs the main looper so an activity started from a posted task is already recorded.
		idle();
		return shadowOf(login).getNextStartedActivityForResult();
	}

	/** Clicks the Facebook button and answers the login Facebook starts. */
	private void answerLogin(int resultCode, Intent data) {
		// centerBtn on the shown main screen is the Facebook login button.
		shown(login).getView().findViewById(R.id.centerBtn).performClick();
		IntentForResult started = next();
		assertEquals(LOGIN_REQUEST, started.requestCode);
		// Login asks for exactly these two read permissions, in this order.
		assertEquals("[public_profile, user_friends]",
				Arrays.toString(started.intent.getStringArrayExtra(EXTRA_PERMISSIONS)));
		// The started intent is handed back with the result code, as Android does for
		// onActivityResult.
		shadowOf(login).receiveResult(started.intent, resultCode, data);
	}

	/** A login answer; a null name is a profile Facebook has not loaded yet. */
	private void logIn(String id, String name) throws Exception {
		answerLogin(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, id)
				.putExtra(EXTRA_USER_NAME, name).putExtra(EXTRA_TOKEN, "fbtoken"));
		// The server round trip is asynchronous, so this polls for the first recorded call.
		waitFor(() -> !calls.isEmpty());
	}

	@Test
	public void loginSignsInWithTheServersToken() throws Exception {
		logIn("fb42", "fbuser");
		String call = calls.get(0);
		// The token passed to the game must be a non-blank token other than "fbtoken", which is
		// the one Facebook returned.
		assertTrue(call, call.matches("signIn 1 fbuser \\S+") && !call.endsWith("fbtoken"));
		// The server request carries the Facebook id and name as form pairs.
		assertTrue(server.requests.toString().contains("facebook_id=fb42&facebook_name=fbuser"));
	}

	@Test
	public void loginWithoutALoadedProfileSignsIn() throws Exception {
		logIn("fb43", null);
		// With no name loaded, the id fb43 is used as the name.
		assertTrue(calls.get(0), calls.get(0).startsWith("signIn 1 fb43 "));
	}

	@Test
	public void aNameWithSpacesAmpersandsAndChineseComesBackAsItWas() throws Exception {
		logIn("fb44", "小明 & Co");
		// A name containing spaces, an ampersand and Chinese characters must reach signIn
		// unchanged.
		assertTrue(calls.get(0), calls.get(0).startsWith("signIn 1 小明 & Co "));
	}

	@Test
	public void cancelledOrFailedLoginFails() {
		answerLogin(RESULT_CANCELED, null);
		answerLogin(RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "denied"));
		// Both a cancel and an error answer give signIn with result 2 and an empty name and token,
		// hence the doubled spaces.
		assertEquals("[signIn 2  , signIn 2  ]", calls.toString());
	}

	@Test
	public void isLoginUntilLogout() throws Exception {
		assertFalse(FacebookPlugin.isLogin());
		logIn("fb42", "fbuser");
		assertTrue(FacebookPlugin.isLogin());
		FacebookPlugin.logout(0);
		// The logout is only visible after the main looper runs.
		idle();
		assertFalse(FacebookPlugin.isLogin());
	}

	@Test
	public void dialogsStartWithTheirContent() throws Exception {
		FacebookPlugin.shareLinkToFB("http://a/l", "T", "D", "http://a/i.png");
		IntentForResult link = next();
		assertEquals(SHARE_REQUEST, link.requestCode);
		assertEquals("[http://a/l, T, D, http://a/i.png]", Arrays.toString(extras(link.intent,
				EXTRA_CONTENT_URL, EXTRA_CONTENT_TITLE, EXTRA_CONTENT_DESCRIPTION, EXTRA_IMAGE_URL)));
		shadowOf(login).receiveResult(link.intent, RESULT_OK, null);

		// A real 2x2 PNG is written to a temporary file so postStatus has an image to share; the
		// photo share must carry exactly one photo.
		File png = File.createTempFile("shot", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		FacebookPlugin.postStatus(0, "n", "c", "d", "http://a/l", png.getPath());
		IntentForResult photo = next();
		assertEquals(SHARE_REQUEST, photo.requestCode);
		assertEquals(1, photo.intent.getIntExtra(EXTRA_PHOTO_COUNT, 0));

		FacebookPlugin.inviteFriends("http://a/app", "http://a/p.png");
		IntentForResult invite = next();
		assertEquals(APP_INVITE_REQUEST, invite.requestCode);
		assertEquals("[http://a/app, http://a/p.png]",
				Arrays.toString(extras(invite.intent, EXTRA_APPLINK_URL, EXTRA_PREVIEW_IMAGE_URL)));

		FacebookPlugin.gameRequests(0);
		IntentForResult request = next();
		assertEquals(GAME_REQUEST_REQUEST, request.requestCode);
		// gameRequests sends a fixed message text.
		assertEquals("This is Request Message", request.intent.getStringExtra(EXTRA_MESSAGE));
	}

	@Test
	public void graphRequestAsksOnlyForAMissingPermission() {
		// An empty permission string must start nothing. Asking for user_friends after the logout
		// in setup starts a login that asks for that permission alone.
		FacebookPlugin.request(0, "me/friends", "");
		idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		FacebookPlugin.request(0, "me/friends", "user_friends");
		IntentForResult started = next();
		assertEquals(LOGIN_REQUEST, started.requestCode);
		assertEquals("[user_friends]", Arrays.toString(started.intent.getStringArrayExtra(EXTRA_PERMISSIONS)));
	}

	private static String[] extras(Intent intent, String... names) {
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++)
			values[i] = intent.getStringExtra(names[i]);
		return values;
	}
}
