/*
 * Tests of the PlatformSDK static entry points the engine calls, after startGame or
 * openLoginScreen from GameTestBase has brought up the game activity. Each test checks something
 * observable: the calls recorded by ShadowPlatformSDK, an Intent the game started, a toast, or a
 * value read back. Values are read from preferences, the package manager, the clipboard or a
 * temporary APK. The final test drives AppActivity through its whole lifecycle and expects no
 * callback at all.
 */
package com.ralnemex.infinitewar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixlelix.Game2usActivity;
import com.ixlelix.GameTestBase;
import com.ixlelix.R;
import com.ixlelix.activity.MainFragment;
import com.ixlelix.canstans.Game2usConst;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The engine's calls through PlatformSDK and SDKDelegate into the login SDK, and back. */
public class PlatformSDKTest extends GameTestBase {
	@Test
	public void signInWithNoAccountShowsTheLoginScreenAndBackingOutFails() {
		Game2usActivity login = openLoginScreen();
		assertTrue(shown(login) instanceof MainFragment);
		login.onBackPressed();
		// Backing out and destroying the screen must give exactly one failing signIn, with an
		// empty name and token.
		screen.pause().stop().destroy();
		assertEquals("[signIn 2  ]", ShadowPlatformSDK.calls.toString());
	}

	@Test
	public void signOutClearsTheLoginAndSucceeds() {
		startGame();
		// isLoginSuc is set by hand so that signOut is seen to clear it.
		Game2usConst.isLoginSuc = true;
		PlatformSDK.signOut(0);
		idle();
		assertFalse(Game2usConst.isLoginSuc);
		assertEquals("[signOut 0]", ShadowPlatformSDK.calls.toString());
	}

	@Test
	public void payOpensTheOrderNotifyToastsAndUserInfoIsKept() {
		startGame();
		PlatformSDK.pay(1, "http://127.0.0.1/order?id=7");
		PlatformSDK.setUserInfo("{\"role\":\"knight\"}");
		idle();
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The order URL opens as-is in an ACTION_VIEW intent.
		assertEquals(Uri.parse("http://127.0.0.1/order?id=7"), page.getData());
		// setUserInfo keeps the JSON unchanged under roleInfo_key.
		assertEquals("{\"role\":\"knight\"}", prefs().getString("roleInfo_key", null));
		PlatformSDK.notifyOrderComplete(1, "Gems");
		// The toast is the order_complete string formatted with the item name.
		assertEquals(game.getString(R.string.order_complete, "Gems"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAndBackLetTheGameExitWithoutPrompt() {
		startGame();
		assertTrue(PlatformSDK.showExit(0));
		game.onBackPressed();
		idle();
		// showExit returns true, and it and the back press each record exit with result 1.
		assertEquals("[exit 1, exit 1]", ShadowPlatformSDK.calls.toString());
	}

	@Test
	public void onlyAnInstalledWechatIsAPlatform() {
		startGame();
		assertFalse(PlatformSDK.hasAccountPlatform(1) || PlatformSDK.hasPayPlatform(1));
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(game.getPackageManager()).installPackage(wechat);
		// Platform 1 counts for both account and pay once com.tencent.mm is installed. Account
		// platform 2 and pay platform 0 stay false.
		assertTrue(PlatformSDK.hasAccountPlatform(1) && PlatformSDK.hasPayPlatform(1));
		assertFalse(PlatformSDK.hasAccountPlatform(2) || PlatformSDK.hasPayPlatform(0));
	}

	@Test
	public void deviceGetters() {
		startGame();
		TelephonyManager phone = game.getBaseContext().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("dev1");
		assertEquals("dev1", PlatformSDK.getUUID());
		shadowOf(phone).setDeviceId("dev2");
		// Once read, the first id "dev1" is kept in infinitewar_device_id.xml, so a later
		// telephony change does not alter getUUID.
		assertEquals("dev1", PlatformSDK.getUUID());
		assertEquals("dev1", game.getSharedPreferences("infinitewar_device_id.xml", 0).getString("device_id", null));
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setModel("M1");
		// Manufacturer, model and SDK level are joined with colons, for example "Maker:M1:"
		// followed by the level.
		assertEquals("Maker:M1:" + Build.VERSION.SDK_INT, PlatformSDK.getDeviceType());
		ClipboardManager clip = game.getSystemService(ClipboardManager.class);
		clip.setPrimaryClip(ClipData.newPlainText("l", "code42"));
		assertEquals("code42", PlatformSDK.getClipboardText());
		clip.setPrimaryClip(ClipData.newRawUri("l", Uri.parse("content://x/1")));
		// A clip that holds only a URI has no text, which gives the empty string.
		assertEquals("", PlatformSDK.getClipboardText());
	}

	@Test
	public void packageGetters() throws Exception {
		startGame();
		// An APK with no iwchannel_ entry gives the empty string. When iwchannel_tw_2 is written
		// before iwchannel_x, the expected channel is the suffix tw_2.
		assertEquals("", apkWith("META-INF/MANIFEST.MF", "res/a.png"));
		assertEquals("tw_2", apkWith("META-INF/MANIFEST.MF", "META-INF/iwchannel_tw_2", "META-INF/iwchannel_x"));
		// The package manager's internal PackageInfo is changed in place so the getters read these
		// values; the build number comes back as the string "12".
		PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
		info.versionName = "2.3";
		info.versionCode = 12;
		assertEquals("2.3", PlatformSDK.getPackageVersion());
		assertEquals("12", PlatformSDK.getPackageBuild());
	}

	/**
	 * Writes a zip of empty entries with the given names and points sourceDir at it, so getChannel
	 * sees exactly these entries.
	 */
	private String apkWith(String... entries) throws Exception {
		File apk = File.createTempFile("game", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String entry : entries)
				zip.putNextEntry(new ZipEntry(entry));
		}
		game.getApplicationInfo().sourceDir = apk.getPath();
		return PlatformSDK.getChannel();
	}

	@Test
	public void theWholeLifecycleRunsThrough() {
		ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
		Intent request = new Intent("pick");
		// Starts a request and delivers its OK result, so AppActivity's result handling runs.
		c.get().startActivityForResult(request, 1);
		shadowOf(c.get()).receiveResult(request, Activity.RESULT_OK, null);
		// A new intent, focus loss, a configuration change, recreation and teardown cover the
		// remaining lifecycle callbacks.
		c.newIntent(new Intent()).windowFocusChanged(false)
				.configurationChange(new Configuration(c.get().getResources().getConfiguration()));
		c.recreate().pause().stop().destroy();
		// None of these callbacks may reach the engine.
		assertTrue(ShadowPlatformSDK.calls.isEmpty());
	}
}
