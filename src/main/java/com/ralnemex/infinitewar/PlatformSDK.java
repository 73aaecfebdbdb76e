/*
 * Static bridge between the Cocos2d-x engine and SDKDelegate. Lifecycle calls pass straight
 * through. Sign-in, sign-out, payment, user-info, back and exit requests are instead wrapped in
 * Messages and run by a main-looper Handler, so they reach SDKDelegate on the UI thread whichever
 * thread called. The native methods hand results such as sign-in codes back into the engine. init
 * must run first, because the device-ID, clipboard, channel and version getters read the activity
 * and clipboard manager it stores.
 */
package com.ralnemex.infinitewar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.ralnemex.constants.AccountPlatformType;
import com.ralnemex.constants.PayPlatformType;
import com.ralnemex.sdk.SDKDelegate;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 该类提供了封装原有的接口。
 *  该类依赖于 SDKDelegate ，可全局使用。
 * 该类中：
 * 1) 引擎 (cocos2dx) 调用:
 * 引擎 Java 调用该类，透传给 SDKDelegate 执行。
 * 
 * 2) SDK 回调引擎:
 * 通过该类的 JNI 方法回调引擎。
 * 
 * 3) 引擎 (cocos2dx) 获取相关数据:
 * 引擎通过该类的Java代码，获取 SDK 及设备的相关数据。
 */
public class PlatformSDK
{
	/**
	 * Implemented in native code; calling these passes results such as a SignInCode value with a
	 * user ID and extension back to the game.
	 */
	public static native void onSignInResult(int signInCode, String uid, String extension);
	public static native void onSignOutResult(int signOutCode);
    public static native void onPayResult(int orderPayCode, String orderID);
    public static native void messageReceive();
    public static native void onExitResult(int result);
    private static final String TAG = "PlatformSDK";
    public static void init(Activity activity)
    {
        // Must precede every getter below. The cast throws ClassCastException if the activity is
        // not a Cocos2dxActivity.
        SDKDelegate.init(activity);
        mClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cocosActivity = (Cocos2dxActivity)activity;
    }
    public static void setChannelInfo(String app_key, String channel){}
    
    /**
     * Private preferences file that caches the device ID under the key in PREFS_DEVICE_ID.
     */
    private static final String PREFS_FILE = "infinitewar_device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static ClipboardManager mClipboard = null;
    private static Cocos2dxActivity cocosActivity = null;
    public static void onStart()
    {
    	SDKDelegate.onStart();
    }
    public static void onDestroy()
    {
    	SDKDelegate.onDestroy();
    }
    public static void onPause()
    {
    	SDKDelegate.onPause();
    }
    public static void onResume()
    {
    	SDKDelegate.onResume();
    }
    public static void onStop()
    {
    	SDKDelegate.onStop();
    }
    public static void onNewIntent(Intent intent)
    {
    	SDKDelegate.onNewIntent(intent);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	SDKDelegate.onActivityResult(requestCode, resultCode, data);
    }
    public static void onConfigurationChanged(Configuration newConfig)
    {
    	SDKDelegate.onConfigurationChanged(newConfig);
    }
    public static void onWindowFocusChanged(boolean hasFocus)
    {
    	SDKDelegate.onWindowFocusChanged(hasFocus);
    }
    public static void onSaveInstanceState(Bundle outState)
    {
    	SDKDelegate.onSaveInstanceState(outState);
    }
    public static void onBackPressed()
    {
    	// Goes through the handler so SDKDelegate.onBackPressed runs on the main thread.
    	Message message = new Message();
    	message.what = MSG_BACKPRESSED;
    	handler.sendMessage(message);
    }
    
    public static void notifyOrderComplete(int payPlat, String productName){
    	// payPlat is not read; only the product name reaches SDKDelegate.
    	SDKDelegate.notifyOrderComplete(productName);
    }
    
    public static void showFeedback(){
    }
    
    /**
     * SignInCode.
     * START,0
     * SUCCESS,1
     * FAILURE,2
     * CANCEL,3
     * IN_PROGRESS,4
     * THIRD_PARTY_BIND_ERROR,5
     * THIRD_PARTY_BIND_SUCCESS,6
     * VALIDATE_LOGON,7
     */
    public static void signIn(int accountPlat)
    {
    	Log.d(TAG, "signIn= ");
    	// accountPlat is not read; every sign-in is posted to the handler, which calls
    	// SDKDelegate.signIn on the main thread.
    	Message message = new Message();
    	message.what = MSG_SIGNIN;
        handler.sendMessage(message);
    }
    
    // 透传登录成功后的用户信息
    public static void setUserInfo(String info)
    {
    	// The string travels in the message Bundle under key "info", which handleMessage reads
    	// back for SDKDelegate.setRoleInfo.
    	Bundle bundle = new Bundle();
    	bundle.putString("info", info);
    	Message msg = new Message();
    	msg.what = MSG_USERINFO;
    	msg.setData(bundle);
    	handler.sendMessage(msg);
    }
    
    public static boolean showExit(int accountPlat){
    	Message message = new Message();
		message.what = MSG_EXITPRESSED;
        handler.sendMessage(message);
    	// Returns true at once, before SDKDelegate.onExitKeyPressed has run on the main thread.
    	return true;
    }
    
    /**
     * SignOutCode.
     * SUCCESS,0
     * FAILURE,1
     */
    public static void signOut(int accountPlat)
    {
    	// accountPlat is not read; sign-out is posted like sign-in so SDKDelegate.signout runs on
    	// the main thread.
    	Message message = new Message();
    	message.what = MSG_SIGNOUT;
        handler.sendMessage(message);
    }
    
    public static void pay(int payPlat, String orderUrl)
    {
    	Log.d(TAG, "orderUrl=" + orderUrl);
    	Bundle bundle = new Bundle();
    	// The key "orderUrl" must match the one read in handleMessage.
    	bundle.putString("orderUrl", orderUrl);
    	Message msg = new Message();
    	msg.what = MSG_PAY;
    	msg.setData(bundle);
    	handler.sendMessage(msg);
    }
    
    public static boolean hasAccountPlatform(int accountPlat)
    {
    	boolean hasPlat = false;
    	// Only the WECHAT platform can report true, and only when SDKDelegate finds the app
    	// installed; every other value yields false.
    	if(accountPlat == AccountPlatformType.WECHAT.value())
    		hasPlat = SDKDelegate.isWXAppInstalled();
    	return hasPlat;
    }
    
    public static boolean hasPayPlatform(int payPlat)
    {
    	boolean hasPlat = false;
    	// Same rule as hasAccountPlatform, checked against the pay platform's WECHAT code.
    	if(payPlat == PayPlatformType.WECHAT.value())
    		hasPlat = SDKDelegate.isWXAppInstalled();
    	return hasPlat;
    }
    
    public static String getUUID()
    {
    	// A cached ID in the private preferences is returned directly; the lookups below run only
    	// when none is stored.
    	SharedPreferences prefs = cocosActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(PREFS_DEVICE_ID, null);
        if(deviceId == null){
        	// First fallback is the telephony device ID.
        	final android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) cocosActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        	deviceId = tm.getDeviceId();
        	if(deviceId == null){
        		try {
        			// Second fallback is the secure ANDROID_ID setting.
        			deviceId =  Settings.Secure.getString(cocosActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
					// This one specific ANDROID_ID value is discarded and treated as no ID.
					if("9774d56d682e549c".equals(deviceId))
						deviceId = null;
				} catch (Exception e) {
					// If the settings lookup throws, the literal "unknown" becomes the ID.
					deviceId = "unknown";
				}
        	}
            // commit() writes synchronously, so the preference file is updated before the ID is
            // returned.
            prefs.edit().putString(PREFS_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
    
    public static String getDeviceType()
    {
    	// Joins maker, model and SDK level with colons, e.g. "maker:model:19".
    	return Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.VERSION.SDK;
    }
    
    @SuppressLint("NewApi")
	public static String getClipboardText()
    {
    	String resultString = "";
    	// Only a primary clip with plain-text MIME type is read, and only its first item;
    	// otherwise the result stays empty.
    	if (mClipboard.hasPrimaryClip()
			&& mClipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
        {
    		ClipData.Item item = mClipboard.getPrimaryClip().getItemAt(0);
            // 获取文本信息
    		resultString = item.getText().toString();
        }
    	return resultString;
    }
    
    // 从 APK 中 META-INF/iwchannel_ 开头的条目名读取渠道名
    public static String getChannel(){
    	ApplicationInfo appinfo = cocosActivity.getApplicationInfo();
    	String sourceDir = appinfo.sourceDir;
    	String ret = "";
    	ZipFile zipfile = null;
    	try {
    		// Opens the installed APK as a zip; the finally block closes it even when scanning
    		// throws.
    		zipfile = new ZipFile(sourceDir);
    		Enumeration<?> entries = zipfile.entries();
    		while(entries.hasMoreElements()) {
    			ZipEntry entry = ((ZipEntry)entries.nextElement());
    			String entryName = entry.getName();
    			if (entryName.startsWith("META-INF/iwchannel_")) {
    				ret = entryName;
    				// Stops at the first matching entry, so any later channel entries are ignored.
    				break;
    			}
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (zipfile != null) {
    			try {
    				zipfile.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	// Cuts through the first underscore: "META-INF/iwchannel_abc" gives split[0]
    	// "META-INF/iwchannel" (18 chars), so substring(19) is "abc", and "a_b" would stay whole.
    	// With no match, ret is "" and split has length 1, so "" is returned.
    	String[] split = ret.split("_");
    	if(split == null || split.length < 2)
    		return "";
    	return ret.substring(split[0].length() + 1);
    }
    
    public static String getPackageVersion(){
    	String versionName = "";
    	try{
    		PackageManager pm = cocosActivity.getPackageManager();
        	PackageInfo pi = pm.getPackageInfo(cocosActivity.getPackageName(), 0);
        	versionName = pi.versionName;
        	// A null or empty versionName becomes ""; a failed lookup is logged and also leaves
        	// "".
        	if (versionName == null || versionName.length() <= 0) {
        		versionName = "";
        	}
    	}catch(Exception e){
    		Log.e("VersionInfo", "Exception", e);
    	}
    	return versionName;
    }
    
    public static String getPackageBuild(){
    	String versioncode = "";
    	try{
	    	PackageManager pm = cocosActivity.getPackageManager();
	    	PackageInfo pi = pm.getPackageInfo(cocosActivity.getPackageName(), 0);
	    	// versionCode as decimal text, e.g. 12 becomes "12"; stays "" if the lookup throws.
	    	versioncode = String.valueOf(pi.versionCode);
    	}catch(Exception e){
    		Log.e("VersionInfo", "Exception", e);
    	}
    	return versioncode;
    }
    
    /**
     * Message codes shared by the posting methods and handleMessage; each must stay distinct so
     * the switch routes correctly.
     */
    private static final int MSG_SIGNIN = 1;
    private static final int MSG_PAY = 2;
    private static final int MSG_USERINFO = 3;
    private static final int MSG_SIGNOUT = 4;
    private static final int MSG_BACKPRESSED = 5;
    private static final int MSG_EXITPRESSED = 6;
    
    @SuppressWarnings("deprecation")
	private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SIGNIN:
                    SDKDelegate.signIn();
                    break;
                case MSG_PAY:
                	// Reads back the Bundle key that pay() set.
                	String orderUrl = msg.getData().getString("orderUrl");
                	SDKDelegate.pay(orderUrl);
                	break;
                case MSG_USERINFO:
                	SDKDelegate.setRoleInfo(msg.getData().getString("info"));
                	break;
                case MSG_SIGNOUT:
                	SDKDelegate.signout();
                	break;
                case MSG_BACKPRESSED:
                	SDKDelegate.onBackPressed();
                	break;
                case MSG_EXITPRESSED:
                	SDKDelegate.onExitKeyPressed();
                	break;
            }
        }
    };
}
