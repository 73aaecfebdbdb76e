/*
 * Keeps saved accounts in the static personList and mirrors it to preferences as one JSON array
 * string under loginInfoJson_key. initList loads that string into the list, saveDataAddList merges
 * a login in by name, and saveUserData writes the whole list back. Adding does not persist by
 * itself, while the delete methods save after a change. getDefaultLogin matches the last-used
 * account, kept under three separate keys, against the list.
 */
package com.ixlelix.utils;

import com.ixlelix.param.LoginInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveLoginData {
	// 名称List
	public static List<LoginInfo> personList = new ArrayList<LoginInfo>();

	/**
	 * Appends to personList without clearing it, but saveDataAddList merges by name, so a second
	 * call adds no duplicates. A JSON error stops the loop and keeps the records read before it.
	 */
	public static void initList() {
		JSONObject personInfoObj;
		JSONArray array = new JSONArray();
		String getJson = SaveDataUtils.getNameData("loginInfoJson_key");
		UiTest.showLog("getJson :" + getJson);
		try {
			if (StringUtils.isEmpty(getJson)) {
				UiTest.showLog("本地没有存储信息");
				return;
			} else {
				array = new JSONArray(getJson);
			}
			UiTest.showLog("array:" + array.length());
			for (int i = 0; i < array.length(); i++) {
				personInfoObj = array.getJSONObject(i);
				System.out.println("-----------------");
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setGame2usName(personInfoObj.getString("name"));
				loginInfo.setGame2usToken(personInfoObj.getString("token"));
				loginInfo.setGame2usType(personInfoObj.getString("type"));
				saveDataAddList(loginInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UiTest.showLog("personList.size()  :" + personList.size());
	}

	/**
	 * 将个人的登录信息保存到集合当中
	 * 
	 * @param loginInfo
	 * @return
	 */
	public static boolean saveDataAddList(LoginInfo loginInfo) {
		boolean isAddList = false;
		// A token that is blank after trimming is never stored; the name and token must be
		// non-null.
		if (loginInfo.getGame2usToken().trim().isEmpty()) {
			/**
			 * token为空，不添加，不刷新
			 */
			UiTest.showLog("personList token  null");
		} else {
			int listSize = personList.size();
			if (listSize != 0) {
				// A same-named entry gets the new token while its type is kept, and false is
				// returned; with no match isAddList stays true and the login is appended. Example:
				// with list [a, b], adding b updates b at i=1 and returns false, while adding c
				// appends it and returns true.
				for (int i = 0; i < listSize; i++) {

					if (!loginInfo.getGame2usName().equals(
							personList.get(i).getGame2usName())) {
						isAddList = true;
					} else {// 如果原list 中有相同的名字， 更新token值 刷新
						UiTest.showLog("personList 有相同的loginInfo");
						personList.get(i).setGame2usToken(
								loginInfo.getGame2usToken());
						isAddList = false;
						break;
					}
				}
				if (isAddList) {
					personList.add(loginInfo);
				}

			} else {
				isAddList = true;
				personList.add(loginInfo);
			}
		}
		return isAddList;

	}

	/**
	 * 将信息保存到本地
	 */
	public static void saveUserData() {
		JSONObject tmpObj;
		JSONArray jsonArray = new JSONArray();
		// Each record becomes name, token and type keys, the same shape initList reads back.
		int val = personList.size();
		UiTest.showLog("personList.size() :" + personList.size());
		for (int i = 0; i < val; i++) {
			tmpObj = new JSONObject();
			try {
				tmpObj.put("name", personList.get(i).getGame2usName());
				tmpObj.put("token", personList.get(i).getGame2usToken());
				tmpObj.put("type", personList.get(i).getGame2usType());
				jsonArray.put(tmpObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String personInfos = jsonArray.toString();
		UiTest.showLog("personInfos :" + personInfos);
		SaveDataUtils.saveNameData("loginInfoJson_key",
				personInfos);// 保存用户信息
	}

	/**
	 * 给UI提供NameList
	 * 
	 * @return
	 */
	public static List getNameList() {
		List nameList = new ArrayList();
		int val = personList.size();
		// No accounts gives null, not an empty list.
		if (val == 0) {
			nameList = null;
		} else {
			for (int i = 0; i < val; i++) {
				nameList.add(personList.get(i).getGame2usName());
			}
		}
		return nameList;
	}

	/**
	 * 按姓名查找该list的位置， 没找到设为首个
	 * 
	 * @param name
	 * @return
	 */
	public static int queryItemByName(String name) {
		// The default 0 also covers a miss, so "not found" looks the same as a match at index 0.
		int item = 0;
		int val = personList.size();
		if (val != 0) {
			for (int i = 0; i < val; i++) {
				if (name.equals(personList.get(i).getGame2usName())) {
					item = i;
					UiTest.showLog("queryItemByName");
					break;
				}
			}
		}
		return item;
	}

	/**
	 * 按位置删除该list的item
	 * 
	 * @param item
	 */
	public static void delItemFoemList(int item) {
		int val = personList.size();
		// Indexes at or beyond the size are ignored; a removal is saved at once.
		if (item < val) {
			personList.remove(item);
			saveUserData();// 保存到本地
		}
	}

	/**
	 * 删除item
	 * 
	 * @param loginInfo
	 */
	public static void deleteItemUserByName(LoginInfo loginInfo) {
		/**
		 * 清除同名记录
		 */
		Iterator<LoginInfo> iter = personList.iterator();
		Boolean changed = false;
		while (iter.hasNext()) 
		{
			LoginInfo info = iter.next();
			// Name and type are compared ignoring case, and every match is removed through the
			// iterator, which avoids ConcurrentModificationException. deleteItemUserByToken does
			// the same, keyed on token and type.
			if (info.getGame2usName().equalsIgnoreCase(
					loginInfo.getGame2usName())
					&& info.getGame2usType().equalsIgnoreCase(
							loginInfo.getGame2usType())) 
			{
				iter.remove();
				changed = true;
			}
		}
		if (changed) {
			saveUserData();
		}
	}

	/**
	 * 删除
	 * 
	 * @param loginInfo
	 */
	public static void deleteItemUserByToken(LoginInfo loginInfo) {
		/**
		 * 清除同Token记录
		 */
		Iterator<LoginInfo> iter = personList.iterator();
		Boolean changed = false;
		while (iter.hasNext()) {
			LoginInfo info = iter.next();
			if (info.getGame2usToken().equalsIgnoreCase(
					loginInfo.getGame2usToken())
					&& info.getGame2usType().equalsIgnoreCase(
							loginInfo.getGame2usType())) {
				iter.remove();
				changed = true;
			}
		}
		if (changed) {
			saveUserData();
		}
	}
	
	/**
	 * 得到默认上一次进入游戏的账户lastloginInfo
	 * **/
	public static LoginInfo getDefaultLogin()
	{
		LoginInfo lastloginInfo=null;
		String name=SaveDataUtils.getNameData("game2usName");
		String type=SaveDataUtils.getNameData("game2usType");
		String token=SaveDataUtils.getNameData("game2usToken");
		// All three stored values must be non-empty and match one entry case-insensitively.
		if (StringUtils.isNoEmpty(name)&&StringUtils.isNoEmpty(type)&&StringUtils.isNoEmpty(token)) 
		{
			Iterator<LoginInfo> iter = personList.iterator();
			while (iter.hasNext()) 
			{
				LoginInfo info = iter.next();
				if (name.equalsIgnoreCase(info.getGame2usName())
						&& type.equalsIgnoreCase(info.getGame2usType())&&token.equalsIgnoreCase(info.getGame2usToken())) 
				{
					lastloginInfo=info;
					break;
				}
			}
		}
		// Falls back to the first saved account, or null when the list is empty.
		if(lastloginInfo==null)
		{
			if(personList.size()>0)
			{
				lastloginInfo=personList.get(0);
			}
		}
		
		return lastloginInfo;
	}
}
