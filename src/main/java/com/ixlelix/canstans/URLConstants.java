package com.ixlelix.canstans;

import com.ixlelix.BuildConfig;
import com.ixlelix.utils.SaveDataUtils;

import java.util.ArrayList;
import java.util.List;

public class URLConstants {
	public static String CLIENT_ID = "";
	public static String DEVICE_UID = "";
	// "&client_id=...&device_uid=...", appended to request URLs.
	public static String CLIENT_UID = "";
	public static String game2usHOST = BuildConfig.HOST;
	public static String game2usURL = game2usHOST + "/V2/";
	// Where LoginServer fetches the host list from.
	public static String IPGROUP_URL = "https://sdk1.sdkserver.example:451/V2/Index/getIPGroup";

	// Hosts to try in turn, e.g. "http://127.0.0.1:8080", and the one in use.
	private static List<String> ipList = new ArrayList<String>();
	private static int ipIndex = 0;

	/**
	 * Starts from the host list LoginServer saved last time, if there is one.
	 */
	public static void init() {
		setIPList(new ArrayList<String>(SaveDataUtils.getSetData("iplist_key")));
		resetHost();
	}

	public static synchronized void setIPList(List<String> list) {
		ipList = new ArrayList<String>(list);
		ipIndex = 0;
	}

	// The current host failed: the next one is tried.
	public static synchronized void setIPInvalide() {
		ipIndex++;
	}

	/**
	 * Points game2usHOST and game2usURL at the current host. Returns false, leaving them as they
	 * are, when no host is left.
	 */
	public static synchronized boolean resetHost() {
		if (ipIndex < ipList.size()) {
			game2usHOST = ipList.get(ipIndex);
			game2usURL = game2usHOST + "/V2/";
			return true;
		}
		return false;
	}
}
