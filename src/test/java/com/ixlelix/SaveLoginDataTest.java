/*
 * Checks SaveLoginData's list of saved accounts against what is stored in preferences. A repeated
 * name updates its entry in place, blank tokens are refused, the default account is found, and
 * entries are deleted by name and type, by token and type, or by index. Each check reloads from
 * storage, so only what was written survives.
 */
package com.ixlelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.SaveLoginData;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The saved accounts: read from and written to the SDK's preferences, one entry a name. */
public class SaveLoginDataTest extends GameTestBase {
	/** Saves accounts (name, token, type, ...) as former logins left them; the last is the default. */
	public static void saveAccounts(String... a) {
		StringBuilder json = new StringBuilder();
		for (int i = 0; i < a.length; i += 3)
			json.append(",{\"name\":\"" + a[i] + "\",\"token\":\"" + a[i + 1] + "\",\"type\":\"" + a[i + 2] + "\"}");
		int n = a.length;
		// This must come before the next line: saveAccount writes a one-entry list of its own,
		// which the full list then replaces.
		saveAccount(a[n - 3], a[n - 2], a[n - 1]);
		prefs().edit().putString("loginInfoJson_key", "[" + json.substring(1) + "]").commit();
	}

	@Test
	public void keepsOneEntryANameAndFindsTheDefault() {
		saveAccounts("ann", "t1", "account", "bob", "t2", "guest");
		reload();
		SaveLoginData.initList();
		assertEquals("[ann t1 account, bob t2 guest]", saved());
		assertEquals("bob", SaveLoginData.getDefaultLogin().getGame2usName());
		// A name already saved gives false but still takes the new token; its type stays account,
		// as the reload shows.
		assertFalse(SaveLoginData.saveDataAddList(info("ann", "t3", "guest")));
		// A token of a single space counts as missing.
		assertFalse(SaveLoginData.saveDataAddList(info("eve", " ", "guest")));
		assertTrue(SaveLoginData.saveDataAddList(info("cat", "t4", "mail")));
		SaveLoginData.saveUserData();
		SaveDataUtils.saveNameData("game2usToken", "t0");
		reload();
		assertEquals("[ann t3 account, bob t2 guest, cat t4 mail]", saved());
		assertEquals("ann", SaveLoginData.getDefaultLogin().getGame2usName());
	}

	@Test
	public void deletesByNameAndTypeByTokenAndTypeOrByIndex() {
		saveAccounts("ann", "t1", "account", "bob", "t2", "guest", "cat", "t3", "mail", "dan", "t4", "account");
		reload();
		// Names and types compare without case, so this removes ann. bob goes by one of the next
		// two calls, and token t3 with type account leaves cat, which is saved as mail.
		SaveLoginData.deleteItemUserByName(info("ANN", "", "Account"));
		SaveLoginData.deleteItemUserByName(info("bob", "", "account"));
		SaveLoginData.deleteItemUserByToken(info("", "t2", "guest"));
		SaveLoginData.deleteItemUserByToken(info("", "t3", "account"));
		// Indexes count from 0: with [cat, dan] left, this removes dan, and the second call, past
		// the end of a one-entry list, removes nothing.
		SaveLoginData.delItemFoemList(1);
		SaveLoginData.delItemFoemList(1);
		reload();
		assertEquals("[cat t3 mail]", saved());
	}

	/** Reads the saved accounts afresh from storage. */
	private static void reload() {
		Game2usApplication.setContext(RuntimeEnvironment.getApplication());
		// Cleared first so that initList builds the list from storage alone.
		SaveLoginData.personList.clear();
		SaveLoginData.initList();
	}

	private static LoginInfo info(String name, String token, String type) {
		LoginInfo info = new LoginInfo();
		info.setGame2usName(name);
		info.setGame2usToken(token);
		info.setGame2usType(type);
		return info;
	}

	private static String saved() {
		return SaveLoginData.personList.stream()
				.map(i -> i.getGame2usName() + " " + i.getGame2usToken() + " " + i.getGame2usType())
				.collect(Collectors.toList()).toString();
	}
}
