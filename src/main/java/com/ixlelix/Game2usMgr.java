/*
 * Singleton entry point the game uses to start login and receive its outcome. init must run first:
 * it stores the activity, client id and secret, builds the URL suffix and device id, fixes the UI
 * language and loads saved accounts. login either replays the saved account silently and hands the
 * reply to slientLoginCallback, or posts message 101 to mHandler. mHandler opens Game2usActivity
 * and puts the game's callback in the static callback field, which the activity also reads. The
 * game gets its result from loginSuc or from direct LOGIN_FAIL calls on that callback.
 */
package com.ixlelix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.face.CallbackProxy;
import com.ixlelix.face.ISGame2usCallback;
import com.ixlelix.face.ISGame2usServerResponseHandler;
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.SaveLoginData;
import com.ixlelix.utils.UiTest;
import com.ixlelix.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Locale;

public class Game2usMgr extends Game2usMgrBase {
	private static Game2usMgr instance;

	/**
	 * Package-visible so Game2usActivity can report failure; each login replaces it, so only the
	 * latest caller is told of results.
	 */
	static ISGame2usCallback callback;
	private CallbackProxy loginBack;
	private CallbackProxy logoutBack;

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static Game2usMgr getInstance() {
		if (instance == null) {
			instance = new Game2usMgr();
		}
		return instance;
	}

	/**
	 * Must run before login, whose silent path uses loginBack, created here. client_secret becomes
	 * Game2usConst.DESKey, the last part of every encryp_text input.
	 */
	public void init(Activity activity, int orirentation, String client_id,
			String client_secret) {
		UiTest.showLog("Game2usMgr.activity init ");
		init(activity);
		Game2usApplication.setContext(activity.getApplicationContext());
		URLConstants.init();
		Game2usMgr.activity = activity;
		Game2usConst.ORIENTATION = orirentation;
		URLConstants.CLIENT_ID = client_id;
		Game2usConst.DESKey = client_secret;
		loginBack = new CallbackProxy(mHandler, 101);
		logoutBack = new CallbackProxy(mHandler, 103);
		// CLIENT_UID depends on CLIENT_ID and DEVICE_UID, so both are assigned first; for id A and
		// device D it becomes "&client_id=A&device_uid=D".
		URLConstants.DEVICE_UID = Utils.getUUid(activity);
		URLConstants.CLIENT_UID = "&client_id=" + URLConstants.CLIENT_ID
				+ "&device_uid=" + URLConstants.DEVICE_UID;
		UiTest.showLog("hURLConstants.DEVICE_UID  "
				+ URLConstants.CLIENT_UID);
		this.setLanguage();
		Game2usConst.initLanguage();
		SaveLoginData.initList();
		Game2usConst.isLoginSuc = false;
		LoginServer.init();
	}

	private void setLanguage() {
		// A locale saved in the files dir is applied first, else the device default. The switch on
		// BuildConfig.LanType then overwrites config.locale, and the last updateConfiguration
		// wins, so with LanType 1 the UI ends in Traditional Chinese whatever was saved.
		Locale myLocale = getLocale();
		Configuration config = activity.getResources().getConfiguration();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();

		if (myLocale != null) {
			config.locale = myLocale;
			activity.getResources().updateConfiguration(config, dm);
		} else {
			config.locale = Locale.getDefault();
			activity.getResources().updateConfiguration(config, dm);
		}
		
		UiTest.showLog("LanguageTag :" + BuildConfig.LanType);
		switch (BuildConfig.LanType) {
		case 0:
			UiTest.showLog("Game2usConst.LanguageTag :" + BuildConfig.LanType);
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 1:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 2:
			config.locale = Locale.ENGLISH;
			break;
		default:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		}

		activity.getResources().updateConfiguration(config, dm);

	}

	/**
	 * Reads a serialized Locale from the file "locale" in the app's files dir. Returns null when
	 * the file is missing or when reading or casting fails, and closes the stream in every case.
	 */
	public Locale getLocale() {
		Locale locale = null;
		File localeFile = new File(activity.getFilesDir(), "locale");

		if (!localeFile.exists()) {
			return locale;
		}

		ObjectInputStream ois = null;

		try {
			ois = new ObjectInputStream(new FileInputStream(localeFile));
			locale = (Locale) ois.readObject();
		} catch (Exception e) {
			locale = null;
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return locale;
	}

	/**
	 * 
	 * @param bSlient 是否静默登陆
	 */
	public void login(boolean bSlient, ISGame2usCallback callback) {
		UiTest.showLog("login");
		String token = "";
		String name = "";
		String type = "";
		LoginInfo info = SaveLoginData.getDefaultLogin();
		if (info != null) {
			token = info.getGame2usToken();
			name = info.getGame2usName();
			type = info.getGame2usType();
		}
		System.out.println("name= " + name);
		System.out.println("type= " + type);
		
		// Silent login needs bSlient plus a saved name and token. Otherwise message 101 opens the
		// login activity with the callback as the second array item, which the handler reads.
		if (bSlient && !name.isEmpty() && !token.isEmpty()) {
			// 进入走静默登陆的流程
			Game2usMgr.callback = callback;
			// The callback is stored before the request so that slientLoginCallback and loginSuc
			// can reach it.
			loginBack.setBackAndReset(Game2usMgr.callback);
			// Each path sets LoginServer.msgWhat before its request or message: 114 here, 101 for
			// the login screen, 103 for logout.
			LoginServer.msgWhat = 114;
			// Same URL and signature scheme as the saved-account path in
			// Game2usActivity.initActivity.
			String loginUrl = URLConstants.game2usURL
					+ "FastEntry/loginForAccount?account=" + Uri.encode(name) + "&token="
					+ Uri.encode(token) + "&type=" + type + URLConstants.CLIENT_UID;
			String baseStr = URLConstants.CLIENT_ID + "." + type + "." + token
					+ "." + name;
			loginUrl = loginUrl + "&encryp_text="
					+ MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
			LoginServer.asyncTaskUrlGet(loginUrl, false,
					new ISGame2usServerResponseHandler() {
						@Override
						public void onResponse(String response) {
							slientLoginCallback(response);
						}
					});
		} else {
			Message msg = new Message();
			msg.what = 101;
			LoginServer.msgWhat = 101;
			Object[] data = { 0, callback };
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Saves the three fields under fixed keys, shows the welcome toast and sets isLoginSuc to true
	 * in both outcomes. It then reports to the stored callback, which login must already have set:
	 * SUC with info when info.isValidate() holds, otherwise FAIL with null.
	 */
	public void loginSuc(LoginInfo info) {
		SaveDataUtils.saveNameData("game2usName", info.getGame2usName());
		SaveDataUtils.saveNameData("game2usToken", info.getGame2usToken());
		SaveDataUtils.saveNameData("game2usType", info.getGame2usType());
		showWelocomTo(info.getGame2usName(), info.getGame2usType());
		Game2usConst.isLoginSuc = true;
		if (info.isValidate()) {
			callback.onCallback(Game2usConst.LoginRetType.LOGIN_SUC, info, Game2usApplication.getContext()
					.getResources().getString(R.string.loginSuc));
		} else {
			callback.onCallback(Game2usConst.LoginRetType.LOGIN_FAIL, null, Game2usApplication.getContext()
					.getResources().getString(R.string.loginFail));
		}
	}

	/**
	 * Makes no request: the handler's 103 case only clears Game2usConst.isLoginSuc.
	 */
	public void logout() {
		Message msg = new Message();
		msg.what = 103;
		LoginServer.msgWhat = 103;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Inflates the welcome layout against the stored activity and picks an icon by login type,
	 * using the account icon for unknown types; user N gets the text welcome + N + enter_game,
	 * shown near the top.
	 */
	public static void showWelocomTo(String user,String type){
		LayoutInflater inflater=activity.getLayoutInflater();
		View toastView=inflater.inflate(R.layout.slient_login_toast, (ViewGroup)
				activity.findViewById(R.id.toast_container));
		ImageView accoutIcon = (ImageView) toastView.findViewById(R.id.account_image);
		TextView accoutTv = (TextView) toastView.findViewById(R.id.account_text);
		String wel_str =  activity.getString(R.string.welcome);
		String enterGame =  activity.getString(R.string.enter_game);
		accoutTv.setText(wel_str+user+enterGame);
		switch (type) {
		case "account":
			accoutIcon.setImageResource(R.drawable.login_acc);
			break;
		case "guest":
			accoutIcon.setImageResource(R.drawable.login_guest);
			break;
		case "mail":
			accoutIcon.setImageResource(R.drawable.login_mail);
			break;
		case "facebook":
			accoutIcon.setImageResource(R.drawable.login_facebook);
			break;
		default:
			accoutIcon.setImageResource(R.drawable.login_acc);
			break;
		}
		 Toast toast = new Toast(activity);  
	        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 1);
	        toast.setDuration(Toast.LENGTH_SHORT);  
	        toast.setView(toastView);
	        toast.show(); 
	}

	/**
	 * Treats error_code "0" as success; both outcomes are only logged with error_msg.
	 */
	private void logoutCallback(String ss) {
		String status = Utils.jsonPars(ss,"error_code");
		String msg = Utils.jsonPars(ss,"error_msg");
		if(status.equals("0")){
			UiTest.showLog("logout suc"+ msg);
		}else{
			UiTest.showLog("logout falied  "+ msg);
		}
	}
	
	/**
	 * On error_code "0", the nested error_msg JSON supplies type, name and token; they are saved
	 * if new and passed to loginSuc. Any other code posts message 101 with the stored callback, so
	 * the login screen opens instead.
	 */
	private void slientLoginCallback(String ss) {
		UiTest.showLog(Utils.jsonPars(ss,"error_code"));
		UiTest.showLog(Utils.jsonPars(ss,"error_msg"));
		
		String status = Utils.jsonPars(ss,"error_code");
		String msg = Utils.jsonPars(ss,"error_msg");
		if(status.equals("0")){
			String type = Utils.jsonPars(msg,"type");
			String name = Utils.jsonPars(msg,"name");
			String token = Utils.jsonPars(msg,"token");
			UiTest.showLog("type : "+type);
			UiTest.showLog("name : "+name);
			 LoginInfo  loginInfo = new LoginInfo();
			 loginInfo.setGame2usName(name);
			 loginInfo.setGame2usToken(token);
			 loginInfo.setGame2usType(type);
			 boolean isSave = SaveLoginData.saveDataAddList(loginInfo);
			 if (isSave) {
				 SaveLoginData.saveUserData();
			}
			 else {
				UiTest.showLog("有相同的账号不需要保存");
			}
			loginSuc(loginInfo);
		}else{
			// 静默登陆失败后弹出选择窗口
			Message postMsg = new Message();
			postMsg.what = 101;
			LoginServer.msgWhat = 101;
			Object[] data = { 0, callback };
			postMsg.obj = data;
			getInstance().mHandler.sendMessage(postMsg);
		}
	}

	/**
	 * Needs non-blank type, userId and token, while name is only encoded into the URL and signed.
	 * The reply is broadcast through LoginSucNotifier to Game2usActivity's observer rather than
	 * handled here.
	 */
	public static void otherSdkLoginCallback(String type, String userId,
			String name, String token) {
		if (!type.trim().isEmpty() && !userId.trim().isEmpty()
				&& !token.trim().isEmpty()) {
			String fbUrl = URLConstants.game2usURL + "Login/loginForFacebook?"
					+ "client_id=" + URLConstants.CLIENT_ID + "&facebook_id="
					+ userId + "&facebook_name=" + Uri.encode(name);
			LoginServer.msgWhat = 101;
			// The signed input is client id, user id and name joined with dots plus the secret,
			// for example "A.U.N.<secret>".
			String baseStr = URLConstants.CLIENT_ID + "." + userId + "." + name;
			fbUrl = fbUrl + "&encryp_text="
					+ MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
			LoginServer.asyncTaskUrlGet(fbUrl, true,
					new ISGame2usServerResponseHandler() {
						@Override
						public void onResponse(String response) {
							LoginSucNotifier.getInstance().notifyDataChange(response);
						}
					});
		} else {
			UiTest.showLog("facebook login falied");
			// 第三方登陆失败
			Game2usConst.fastLoginResult = false;
			Game2usConst.isLoginSuc = false;
			// The game hears of the failure only if an earlier login call stored a callback.
			if (callback!=null) {
				callback.onCallback(Game2usConst.LoginRetType.LOGIN_FAIL, null, Game2usApplication
						.getContext().getResources().getString(R.string.loginFail));
			}
		}
	}
		
	public void stopGame2us() {
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that first
	 * creates the singleton.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UiTest.showLog("current thread:" + msg.what);
			switch (msg.what) {
			case 101:
				// The tag is set before startActivity so Game2usActivity.initActivity picks the
				// login content.
				Game2usConst.ACTIVIYTAG = 101;
				activity.startActivity(new Intent(activity, Game2usActivity.class));
				Object[] data = null;
				// login and slientLoginCallback both send {0, callback}, so index 1 holds the
				// game's callback; the handler stores it in the static field and rebinds loginBack
				// to it.
				if (msg.obj instanceof Object[]) {
					data = (Object[]) msg.obj;
				}
				callback = (ISGame2usCallback) data[1];
				loginBack.setBackAndReset(callback);
				break;
			case 103:
				Game2usConst.isLoginSuc = false;
				break;
			default:
				break;
			}
		}
	};
}
