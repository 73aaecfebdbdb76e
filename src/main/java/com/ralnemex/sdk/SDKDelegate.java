package com.ralnemex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ixlelix.Game2usMgr;
import com.ixlelix.R;
import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.face.ISGame2usCallback;
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.ToastUtil;
import com.ralnemex.constants.ExitCode;
import com.ralnemex.constants.SignInCode;
import com.ralnemex.constants.SignOutCode;
import com.ralnemex.infinitewar.PlatformSDK;

/**
 * Carries PlatformSDK's calls to the login SDK (Game2usMgr) and sends the results back to the
 * engine through PlatformSDK's native methods. Runs on the main thread.
 */
public class SDKDelegate {
	private static Activity activity = null;

	public static void init(Activity activity) {
		SDKDelegate.activity = activity;
		// 0 portrait, 1 landscape, as Game2usConst.ORIENTATION
		int orientation = activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
		Game2usMgr.getInstance().init(activity, orientation,
				activity.getString(R.string.client_id), activity.getString(R.string.client_secret));
	}

	/**
	 * Game2usMgr logs in silently when an account is saved, otherwise it shows its login screen.
	 */
	public static void signIn() {
		Game2usMgr.getInstance().login(true, new ISGame2usCallback() {
			@Override
			public void onCallback(int index, Object dataObj, String desc) {
				if (index == Game2usConst.LoginRetType.LOGIN_SUC) {
					LoginInfo info = (LoginInfo) dataObj;
					PlatformSDK.onSignInResult(SignInCode.SUCCESS.value(), info.getGame2usName(),
							info.getGame2usToken());
				} else {
					PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "", "");
				}
			}
		});
	}

	public static void signout() {
		Game2usMgr.getInstance().logout();
		PlatformSDK.onSignOutResult(SignOutCode.SUCCESS.value());
	}

	// Opens the order's payment page in the browser.
	public static void pay(String orderUrl) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(orderUrl)));
	}

	public static void notifyOrderComplete(String productName) {
		ToastUtil.showToast(activity, Toast.LENGTH_SHORT,
				activity.getString(R.string.order_complete, productName));
	}

	public static void setRoleInfo(String info) {
		SaveDataUtils.saveNameData("roleInfo_key", info);
	}

	// The SDK has no exit prompt, so the game shows its own.
	public static void onExitKeyPressed() {
		PlatformSDK.onExitResult(ExitCode.WITHOUT_PROMPT.value());
	}

	public static void onBackPressed() {
		PlatformSDK.onExitResult(ExitCode.WITHOUT_PROMPT.value());
	}

	public static boolean isWXAppInstalled() {
		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// The login SDK needs none of the activity's lifecycle calls but onDestroy.
	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	public static void onDestroy() {
		Game2usMgr.getInstance().stopGame2us();
	}
}
