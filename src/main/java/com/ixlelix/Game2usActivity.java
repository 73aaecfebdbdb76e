/*
 * Hosts the login screens as a centered, title-less window and passes a login's server reply into
 * the fragment stack. Before launch, start or the manager's handler sets Game2usConst.ACTIVIYTAG,
 * and only tag 101 gets content in initActivity. With a saved account it sends a login request at
 * once and shows a LoggingInFragment; without one it opens MainFragment. Replies travel through
 * LoginSucNotifier to loginSucObserver, which is registered only between onResume and onPause. The
 * static Game2usMgr.callback is told of failure in onDestroy when Back left the first screen.
 */
package com.ixlelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixlelix.activity.BaseActivity;
import com.ixlelix.activity.LoggingInFragment;
import com.ixlelix.activity.MainFragment;
import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.face.ISGame2usServerResponseHandler;
import com.ixlelix.facebook.FacebookPlugin;
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.LoginSucObserver;
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.SaveLoginData;
import com.ixlelix.utils.StringUtils;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.UiTest;
import com.ixlelix.utils.Utils;

import java.util.List;
import java.util.Observable;

public class Game2usActivity extends BaseActivity {
	protected FacebookPlugin mFBPlugin = null;
	public String loginSuc = "";
	public String loginFail = "";
	/**
	 * Set by onBackPressed; when true, onDestroy reports LOGIN_FAIL to the game callback and shows
	 * the loginFail toast.
	 */
	private Boolean willBack = false;
	// Context for MyCard (GetAuthCode); set in onCreate.
	public static Activity app;
	/**
	 * The tag must be written before the activity launches, because onCreate reads
	 * Game2usConst.ACTIVIYTAG through initActivity to choose its content.
	 */
	public void start(Activity context,int tag) {
		UiTest.showLog("handleMessage  start");
		Game2usConst.ACTIVIYTAG = tag;
		Intent intent = new Intent(context, Game2usActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		mFBPlugin = new FacebookPlugin(this);
		// Orientation is the value passed to Game2usMgr.init: 1 forces landscape, 0 portrait, and
		// any other value leaves the system default.
		if(Game2usConst.ORIENTATION == 1){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(Game2usConst.ORIENTATION == 0){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		UiTest.showLog("Game2usActivity");
		// requestWindowFeature has to run before setContentView, since Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(MResource.getIdByName(
				this, "layout",
				"game2us_activity_layout"));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

		UiTest.showLog("display.getWidth()：" + d.getWidth());
		UiTest.showLog("display.getHeight()：" + d.getHeight());

		int widht = d.getWidth();
		int height = d.getHeight();
		// Width is capped at 1920 before sizing, so a 2560-wide portrait screen is treated as 1920
		// and gets a 1728-pixel-wide window.
		if (widht >= 1920) {
			widht = 1920;
		}
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams dlp = dialogWindow.getAttributes();
		// Landscape sizes from the height: a 1080-high screen gives height 864 and width 1036 (864
		// × 1.2, truncated). Portrait sizes from the capped width: 1080 wide gives width 972 and
		// height 777.
		if(Game2usConst.ORIENTATION == 1){
			dlp.height = (int) (height * 0.8f);
			dlp.width = (int) ( dlp.height * 1.2f);
		}else if(Game2usConst.ORIENTATION == 0){
			dlp.width = (int) (widht * 0.9f);
			dlp.height = (int) (dlp.width * 0.8);
		}
		
		UiTest.showLog("lp.width：" + dlp.width);
		UiTest.showLog("dlp.height：" + dlp.height);
		dlp.alpha = 1.0f;
		dlp.dimAmount = .2f;

		this.getWindow().setAttributes(dlp);
		getWindow().setGravity(Gravity.CENTER);
		// Cached here so onDestroy can still report the failure text after the window is gone.
		loginSuc = Game2usApplication.getContext().getResources().getString(R.string.loginSuc);
		loginFail = Game2usApplication.getContext().getResources().getString(R.string.loginFail);
		initActivity(savedInstanceState);

	}

	@Override
	protected void initActivity(@Nullable  Bundle savedInstanceState) {
		super.initActivity(savedInstanceState);
		// Only tag 101 is handled; any other tag leaves the container empty.
		switch (Game2usConst.ACTIVIYTAG) {
		case 101:
			String token = "";
			String name = "";
			String type = "";
			// When no account is saved, all three values stay empty and the MainFragment branch
			// runs.
			LoginInfo info = SaveLoginData.getDefaultLogin();
			if (info != null) {
				token = info.getGame2usToken();
				name = info.getGame2usName();
				type = info.getGame2usType();
			}

			System.out.println("name= " + name);
			System.out.println("type= " + type);
			if (StringUtils.isNoEmpty(name) && StringUtils.isNoEmpty(token)) {
				// On recreation the fragment manager restores the earlier fragment, so neither the
				// fragment nor the request is repeated.
				if (savedInstanceState == null) {
					String loginUrl = URLConstants.game2usURL
							+ "FastEntry/loginForAccount?account=" + Uri.encode(name)
							+ "&token=" + Uri.encode(token) + "&type=" + type
							+ URLConstants.CLIENT_UID;
					// encryp_text is MD5Util.encrypt over client id, type, token and name joined
					// with dots, plus the client secret from init; for id A, type guest, token T
					// and name N the input is "A.guest.T.N.<secret>".
					String baseStr = URLConstants.CLIENT_ID + "." + type + "."
							+ token + "." + name;
					loginUrl = loginUrl + "&encryp_text="
							+ MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
					Game2usConst.isBinding = false;
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setGame2usName(name);
					loginInfo.setGame2usType(type);
					loginInfo.setGame2usToken(token);
					LoggingInFragment loggingInFragment = new LoggingInFragment();
					loggingInFragment.setLoginInfo(loginInfo, false);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.container, loggingInFragment)
							.commit();
					// The reply is not handled here: it is broadcast through LoginSucNotifier and
					// reaches loginSucObserver only while this activity is resumed.
					LoginServer.asyncTaskUrlGet(loginUrl, true,
							new ISGame2usServerResponseHandler() {
								@Override
								public void onResponse(String response) {
									LoginSucNotifier.getInstance()
											.notifyDataChange(response);
								}
							});
				}

			}//进入登陆页面
			else {
				Game2usConst.isBinding = false;
				if (savedInstanceState == null) {
					MainFragment mainFragment = new MainFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("canBack", false);
					mainFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.container, mainFragment).commit();
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Counted before Back pops a screen: only Back on the first screen leaves the login.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		super.onBackPressed();
		// willBack changes only when a game callback exists, so onDestroy never calls a null
		// callback.
		if (Game2usMgr.callback!=null) {
			if (count==0) {
				willBack = true;
			}else {
				willBack = false;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// willBack is true only when the last Back press came with an empty back stack, the case
		// where super.onBackPressed finishes the activity.
		if(willBack)
		{
		Game2usMgr.callback.onCallback(Game2usConst.LoginRetType.LOGIN_FAIL, null,loginFail );
		 ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, loginFail);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityResult(requestCode, resultCode, data);
	}

	private void activityResult(int requestCode, int resultCode, Intent data) {
		// Results that the base class's handleActivityResult does not claim go to the Facebook
		// plugin.
		if (!handleActivityResult(requestCode, resultCode, data)){
			mFBPlugin.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Receives every reply broadcast by LoginSucNotifier while registered, saves the account and
	 * replaces whatever screen is showing with a LoggingInFragment built from the reply.
	 */
	private LoginSucObserver loginSucObserver = new LoginSucObserver() {
		@Override
		public void update(Observable observable, Object data) {
			super.update(observable, data);
			LoginSucNotifier.LoginSucData sucData  = (LoginSucNotifier.LoginSucData) data;
			if (sucData!=null) {
				UiTest.showLog("Login Suc Observer update " + sucData.getMessage());
				// The reply's error_msg field holds a nested JSON object, and type, name and token
				// are read from it; error_code is not read here.
				String msg = Utils.jsonPars(sucData.getMessage(),"error_msg");
				String type = Utils.jsonPars(msg,"type");
				String name = Utils.jsonPars(msg,"name");
				String token = Utils.jsonPars(msg,"token");
			
				 LoginInfo  loginInfo = new LoginInfo();
				 loginInfo.setGame2usName(name);
				 loginInfo.setGame2usToken(token);
				 loginInfo.setGame2usType(type);
				 // saveDataAddList returns false for an account already in the list, and the list
				 // is written out only when it has changed.
				 boolean isSave = SaveLoginData.saveDataAddList(loginInfo);
				 if (isSave) {
					 SaveLoginData.saveUserData();
				}
				 else {
					UiTest.showLog("有相同的账号不需要保存");
				}
				 
				LoggingInFragment loggingInFragment=new LoggingInFragment();
				loggingInFragment.setLoginInfo(loginInfo,true);
				FragmentManager fragMan = getSupportFragmentManager();
				
				// The fragment list is captured before any change so that each one can still be
				// removed. popBackStack is asynchronous, so the pops and removals are queued in
				// order ahead of the final replace.
				List<Fragment> currentFrag =  fragMan.getFragments();
				int backSize = fragMan.getBackStackEntryCount();
				UiTest.showLog("befor remove " + fragMan.getFragments());
				for (int i = 0; i < backSize; i++) {
					fragMan.popBackStack();
				}
				for (Fragment fragment : currentFrag) {
					fragMan.beginTransaction().remove(fragment).commit();
				}
				fragMan.beginTransaction().remove(fragMan.findFragmentById(R.id.container)).commit();
				UiTest.showLog("remove after" + fragMan.getFragments());
	            fragMan.beginTransaction().replace(R.id.container, loggingInFragment).commit();
			}
		}

		

	};
	
	/**
	 * Shows the message with a single confirm button whose click only dismisses the dialog.
	 */
	private void ShowAlertDialog(String message) {
		new AlertDialog.Builder(this)
				.setTitle("MyCard S2S API")
				.setMessage(message)
				.setPositiveButton("確定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Adding the observer here and removing it in onPause means replies change fragments only
		// while the activity is in the foreground.
		LoginSucNotifier.getInstance().addObserver(loginSucObserver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LoginSucNotifier.getInstance().deleteObserver(loginSucObserver);
	}

}
