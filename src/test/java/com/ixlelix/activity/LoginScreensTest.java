/*
 * End-to-end Robolectric tests of the login activity against the test server from GameTestBase.
 * Each test opens Game2usActivity and clicks through its fragments with the Screens helpers. It
 * then checks the saved account list and the calls the game side recorded in ShadowPlatformSDK.
 * The private helpers set up a fresh device id, saved accounts, the guest dialog and the
 * registration form. signedIn is the shared final check: the activity finished, the account and
 * its token were written to preferences, and the welcome toast names the player.
 */
package com.ixlelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.Game2usActivity;
import com.ixlelix.LoginServer;
import com.ixlelix.R;
import com.ixlelix.SaveLoginDataTest;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.SaveLoginData;
import com.ralnemex.infinitewar.PlatformSDK;
import com.ralnemex.infinitewar.ShadowPlatformSDK;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The login screens as a player uses them, from the game's sign-in to its callback. */
public class LoginScreensTest extends Screens {

	@Test
	public void guestWithNoGuestOnTheDeviceLogsInDirectly() throws Exception {
		// open sets a new device id, so the server has no guest for it and the guest button logs
		// in without showing the dialog.
		open();
		assertEquals(View.VISIBLE, view(R.id.leftBtnContainer).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.rightBtnContainer).getVisibility());
		assertEquals(View.GONE, view(R.id.centerBtnContainer).getVisibility());
		// On the first screen the back button is invisible, not gone, so the layout keeps its
		// place.
		assertEquals(View.INVISIBLE, view(R.id.nav_back_btn).getVisibility());
		click(R.id.leftBtn);
		on(LoggingInFragment.class);
		// The new guest is the first saved entry; its name is read back rather than predicted.
		String guest = SaveLoginData.personList.get(0).getGame2usName();
		assertTrue(guest.startsWith("guest"));
		signedIn(guest);
	}

	@Test
	public void guestOnTheDeviceQuickLogsInThenBindsAnAccount() throws Exception {
		open();
		// Calling the guest login URL directly gives this device id a guest on the server, which
		// is what brings up the guest dialog on the next click.
		new URL(server.host() + "/V2/Login/loginForGuest?device_uid=" + URLConstants.DEVICE_UID).openStream().close();
		click(R.id.leftBtn);
		// In the guest dialog, leftBtn is the quick-login choice.
		dialog().findViewById(R.id.leftBtn).performClick();
		on(LoggingInFragment.class);
		String guest = text(R.id.account_text);
		assertEquals("[" + guest + "]", SaveLoginData.getNameList().toString());
		// The first click on switchBtn only changes its label; the second click leaves for
		// MainFragment.
		click(R.id.switchBtn);
		assertEquals(login.getString(R.string.another_type_login), text(R.id.switchBtn));
		click(R.id.switchBtn);
		on(MainFragment.class);
		assertEquals(View.VISIBLE, view(R.id.nav_back_btn).getVisibility());
		bindScreen();
		assertEquals(View.GONE, view(R.id.leftBtnContainer).getVisibility());
		assertEquals(login.getString(R.string.account_bind), text(R.id.centerBtnText));
		assertEquals(View.VISIBLE, view(R.id.nav_back_btn).getVisibility());
		// Back from the bind screen hides the centre bind button again. bindScreen is then entered
		// a second time, so the bind is done after a round trip.
		click(R.id.nav_back_btn);
		assertEquals(View.GONE, view(R.id.centerBtnContainer).getVisibility());
		bindScreen();
		click(R.id.centerBtn);
		String name = name();
		register(name, "pass123", "pass123");
		click(R.id.ok_btn);
		signedIn(name);
		assertEquals("[" + name + "]", SaveLoginData.getNameList().toString());
	}

	@Test
	public void closingTheScreenBeforeTheGuestCheckAnswersIsHarmless() throws Exception {
		open();
		new URL(server.host() + "/V2/Login/loginForGuest?device_uid=" + URLConstants.DEVICE_UID).openStream().close();
		click(R.id.leftBtn);
		// The activity is torn down while the guest check request may still be outstanding.
		screen.pause().stop().destroy();
		// Requests run one at a time: once this one answers, the guest check has answered too.
		List<String> answers = new ArrayList<>();
		LoginServer.asyncTaskUrlGet(server.host() + "/V2/Login/checkPopup", false, answers::add);
		// There is no assertion beyond reaching this point: the test passes if handling the late
		// answer throws nothing.
		waitFor(() -> !answers.isEmpty());
	}

	@Test
	public void accountLoginAfterBackingOutOfItOnlySucceeds() throws Exception {
		// server.register returns the token that the recorded signIn must carry.
		String name = name(), token = server.register(name, "pass123", "account");
		open();
		click(R.id.rightBtn);
		// An ok click with empty fields gives the password error toast and sends no request.
		mistake(R.id.ok_btn, R.string.account_psw_error);
		// Backing out and opening the account form again makes the real login run on the second
		// instance of the form.
		login.onBackPressed();
		click(R.id.rightBtn);
		type(R.id.account_text, name);
		type(R.id.pwd_text, "pass123");
		click(R.id.ok_btn);
		signedIn(name);
		screen.pause().stop().destroy();
		// Destroying the screen after success must not add a failing signIn, so the list holds
		// exactly one call.
		assertEquals("[signIn 1 " + name + " " + token + "]", ShadowPlatformSDK.calls.toString());
	}

	@Test
	public void registrationRegistersAndLogsIn() throws Exception {
		open();
		click(R.id.rightBtn);
		click(R.id.reight_btn);
		String name = name();
		// The mismatched confirmation, pass124, must be caught before anything is sent.
		register(name, "pass123", "pass124");
		mistake(R.id.ok_btn, R.string.psw_again_error);
		register(name, "pass123", "pass123");
		click(R.id.ok_btn);
		signedIn(name);
	}

	@Test
	public void loggingInScreenDeletesPicksAndLogsIn() throws Exception {
		String ann = name(), bob = name();
		String a = server.register(ann, "pass123", "account"), b = server.register(bob, "pass123", "mail");
		// Three accounts are passed as name, token and type triples. "stale1", with token "x", is
		// the default the server refuses, so the list screen opens on it.
		loggingIn(ann, a, "account", bob, b, "mail", "stale1", "x", "guest");
		assertEquals("stale1", text(R.id.account_text));
		click(R.id.downBtn);
		// With the list opened by downBtn, deleting row 2 removes stale1, and the shown account
		// falls back to ann.
		delete(2);
		assertEquals(ann, text(R.id.account_text));
		((ListView) view(R.id.nameListView)).performItemClick(null, 1, 1);
		assertEquals(bob, text(R.id.account_text));
		click(R.id.loginBtn);
		signedIn(bob);
		// Only the two accounts the server knows remain, in their saved order.
		assertEquals("[" + ann + ", " + bob + "]", SaveLoginData.getNameList().toString());
	}

	@Test
	public void deletingTheLastSavedAccountShowsTheMainScreen() throws Exception {
		loggingIn("stale2", "x", "guest");
		delete(0);
		assertTrue(shown(login) instanceof MainFragment);
		// Deleting the only account leaves nothing under loginInfoJson_key, which reads back as
		// the default empty string.
		assertEquals("", prefs().getString("loginInfoJson_key", ""));
	}

	/** The login screen for a new device, with no account saved. */
	private void open() {
		login = openLoginScreen();
		// A unique device id keeps each test from seeing a guest that an earlier test created on
		// the shared server.
		URLConstants.DEVICE_UID = name();
	}

	/** Signs in with saved accounts whose default one the server refuses: the account list shows. */
	private void loggingIn(String... accounts) throws Exception {
		SaveLoginDataTest.saveAccounts(accounts);
		startGame();
		// signIn with saved accounts starts the login activity from the game, so the test waits
		// for that start and adopts the started activity as the login screen.
		PlatformSDK.signIn(0);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		login = started(Game2usActivity.class);
		on(LoggingInFragment.class);
	}

	/** MainFragment's guest button, then the guest dialog's bind button. */
	private void bindScreen() throws Exception {
		click(R.id.leftBtn);
		dialog().findViewById(R.id.bindBtn).performClick();
		on(MainFragment.class);
		assertEquals(View.VISIBLE, view(R.id.centerBtnContainer).getVisibility());
	}

	private View dialog() throws Exception {
		// The guest dialog is the fragment tagged guestFragment; it may appear only after a server
		// answer, so this polls before reading its view.
		waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("guestFragment") != null);
		return login.getSupportFragmentManager().findFragmentByTag("guestFragment").getView();
	}

	/** Fills in the registration; the caller clicks ok_btn. */
	private void register(String name, String password, String again) {
		type(R.id.account_text, name);
		type(R.id.pwd_text, password);
		type(R.id.pwd_confirm_text, again);
	}

	/** Clicks the delete button in a row of the account list. */
	private void delete(int row) {
		ListView list = (ListView) view(R.id.nameListView);
		// The row view is built from the adapter rather than found on screen, so the delete works
		// even if the list has not laid out its rows.
		list.getAdapter().getView(row, null, list).findViewById(R.id.delBtn).performClick();
	}

	/** The screen finished with the game signed in as name, the account saved and welcomed. */
	private void signedIn(String name) throws Exception {
		// The screen finishing is the signal that the login flow has completed.
		waitFor(login::isFinishing);
		LoginInfo info = SaveLoginData.personList.get(SaveLoginData.queryItemByName(name));
		assertEquals("[signIn 1 " + name + " " + info.getGame2usToken() + "]", ShadowPlatformSDK.calls.toString());
		// Looks for the name directly followed by its token field in the saved JSON, so a name
		// saved with another account's token fails.
		assertTrue(prefs().getString("loginInfoJson_key", "").contains(name + "\",\"token\":\"" + info.getGame2usToken()));
		// The welcome toast has a custom view; the name is read from its account_text.
		TextView welcome = ShadowToast.getLatestToast().getView().findViewById(R.id.account_text);
		assertTrue(welcome.getText().toString().contains(name));
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static String name() {
		// "user" plus nanoTime modulo 10^9 gives up to nine digits, for example 12345678901234
		// gives "user678901234", so names differ between tests on the same server.
		return "user" + System.nanoTime() % 1000000000;
	}
}
