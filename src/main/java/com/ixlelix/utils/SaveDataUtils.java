/*
 * Static wrappers over the application's shared preferences. Writes go through
 * Game2usApplication.editor and commit synchronously, and reads go through
 * Game2usApplication.preferences with fixed defaults. Both static fields must be initialised
 * before any call.
 */
package com.ixlelix.utils;

import com.ixlelix.Game2usApplication;

import java.util.HashSet;
import java.util.Set;

public class SaveDataUtils {
	
	/**
	 * 保存基本的字符串信息
	 */
	public static void saveNameData(String key, String value) {
		Game2usApplication.editor.putString(key, value);
		// commit writes synchronously and returns whether it succeeded; success and failure differ
		// only in the log line.
		if (Game2usApplication.editor.commit()) {
			UiTest.showLog("存储成功");
		} else {
			UiTest.showLog("存储失败");
		}
	}

	/**
	 * 获取字符串数据
	 */
	public static String getNameData(String key) {
		// A missing key reads as the empty string, not null.
		return Game2usApplication.preferences.getString(key, "");
	}

	public static void saveBoolData(String key, boolean value) {
		Game2usApplication.editor.putBoolean(key, value);
		if (Game2usApplication.editor.commit()) {
			UiTest.showLog("SaveDataUtils saveBoolData 存储成功");
			
		} else {
			UiTest.showLog("SaveDataUtils saveBoolData 存储失败");
		}
		
	}

	public static void saveSetData(String key, Set<String> value) {
		Game2usApplication.editor.putStringSet(key, value);
		Game2usApplication.editor.commit();
	}

	public static Set<String> getSetData(String key) {
		// A missing key yields a new empty set, not null; getBoolData likewise defaults to false.
		return Game2usApplication.preferences.getStringSet(key, new HashSet<String>());
	}
	
	public static boolean getBoolData(String key){
		return Game2usApplication.preferences.getBoolean(key, false);
	}

	public static void removeDataByKey(String key) {
		Game2usApplication.editor.remove(key);
		Game2usApplication.editor.commit();
	}
	
	public static void clearData(){
		Game2usApplication.editor.clear();
		Game2usApplication.editor.commit();
	}
}
