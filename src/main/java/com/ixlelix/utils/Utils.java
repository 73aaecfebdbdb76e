/*
 * Static helpers that pull a string or a string list out of a JSON object, check whether any
 * network is connected or connecting, and read a device identifier.
 */
package com.ixlelix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 解析Json
	 * @param jsonMsg
	 * @return
	 */
	public static String jsonPars(String jsonMsg, String key) {
		
		// Returns "" when the top-level value is not an object, and also when parsing fails or the
		// key is missing, because the caught exception leaves msg at its initial value. jsonMsg
		// must be non-null.
		String msg = "";
		try {
			JSONTokener jsonParser = new JSONTokener(jsonMsg.trim());
			Object obj = jsonParser.nextValue();
			if (obj instanceof JSONObject) {
				JSONObject jsonObj = (JSONObject) obj;
				msg =  jsonObj.getString(key);
			} else {
				msg = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	public static ArrayList<String> jsonParseArray(String jsonMsg, String key) {
		ArrayList<String> list = null;
		try { // 获取JSONObject对象
			JSONObject json = null;
			JSONTokener jsonParser = new JSONTokener(jsonMsg.trim());
			// Requires a top-level JSON object, since other values fail this cast with an uncaught
			// ClassCastException; any JSONException, such as a missing key, returns null.
			json = (JSONObject) jsonParser.nextValue();
			// 获取list的数组
			JSONArray jsonArray = json.getJSONArray(key);
			list = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String item = (String) jsonArray.get(i);
				if (item != null) {
					list.add(item);
				} else {
					return null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetAvailable(Context context) {

		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any failure, including a missing service, yields false rather than an exception.
			if (null != conManager) {
				NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
				if (null != networkInfo) {
					for (NetworkInfo netInfo : networkInfo) {
						if (netInfo.isConnectedOrConnecting()) {
							bisConnFlag = true;
							break;
						}
					}
				}
			}
		} catch (Throwable e) {
			bisConnFlag = false;
		}
		return bisConnFlag;
	}
    /**
     * 返回唯一ID
     * @param context
     * @return
     */
	public static String getUUid(Context context) {

		// 可能获取不到设备ID
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = tm.getDeviceId();

		// 获取不到设备ID，通过设备原始序列号来获取设备的唯一表示。
		if (tmDevice == null) {
			// Reads the ro.serialno system property by reflection, because SystemProperties is not
			// public API; the result can still be null.
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				tmDevice = (String) get.invoke(c, "ro.serialno");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		return tmDevice;
	}
}
