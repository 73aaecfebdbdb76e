/*
 * Robolectric tests of the mobile-number screens on the login activity, run against the test
 * server. The number screen picks the next screen by whether the number is registered. A known
 * number goes to MobileNumLoginFragment. A new number goes to MobliLoginFragment, where a code and
 * a password register it. The last test registers a number from a guest login, then sets
 * Game2usConst.isBinding and binds a second number.
 */
package com.ixlelix.activity;

import static org.junit.Assert.assertEquals;

import com.ixlelix.R;
import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.utils.SaveLoginData;

import org.junit.Test;

/** Mobile number, mobile login and mobile register or bind, clicked through on the login screen. */
public class MobileTest extends Screens {
	/** On the number screen: the number entered leads to the next screen. */
	private void number(String mobile, Class<?> next) throws Exception {
		type(R.id.phoneNum, mobile);
		click(R.id.nextBtn);
		on(next);
	}

	@Test
	public void numberScreenLeadsARegisteredMobileToLoginAndANewOneToRegister() throws Exception {
		server.register("13840000001", "pass123", "mobile");
		open(MoblieRegisterFragment::new);
		// An empty number gives phoneNull and sends nothing.
		mistake(R.id.nextBtn, R.string.phoneNull);
		number("13840000001", MobileNumLoginFragment.class);
		click(R.id.nav_back_btn);
		on(MoblieRegisterFragment.class);
		number("13840000002", MobliLoginFragment.class);
	}

	@Test
	public void mobileLoginByCodeAndByPassword() throws Exception {
		server.register("13840000003", "pass123", "mobile");
		open(MoblieRegisterFragment::new);
		number("13840000003", MobileNumLoginFragment.class);
		click(R.id.pwdLoginBtn);
		type(R.id.pwdText, "pass123");
		click(R.id.loginBtn);
		on(LoggingInFragment.class);
		// After the password login reaches LoggingInFragment, the number login screen is pushed
		// again to try the code path in the same test.
		push(new MobileNumLoginFragment());
		click(R.id.verifyCodeBtn);
		waitFor(() -> server.code("13840000003") != null);
		// A two-digit code is refused locally with verError.
		type(R.id.verifyText, "12");
		mistake(R.id.loginBtn, R.string.verError);
		type(R.id.verifyText, server.code("13840000003"));
		click(R.id.loginBtn);
		loggedIn("13840000003", "mobile");
	}

	@Test
	public void registerAMobileThenBindTheDevicesGuestToAnother() throws Exception {
		guestLogin("mobile-test");
		push(new MoblieRegisterFragment());
		number("13840000004", MobliLoginFragment.class);
		waitFor(() -> server.code("13840000004") != null);
		type(R.id.verifyText, server.code("13840000004"));
		type(R.id.pwdText, "pw");
		// The password "pw" is refused with pswError before any request.
		mistake(R.id.loginBtn, R.string.pswError);
		type(R.id.pwdText, "pass123");
		click(R.id.loginBtn);
		// Waits until the new mobile account is saved beside the guest, making two entries.
		waitFor(() -> SaveLoginData.personList.size() == 2);
		Game2usConst.isBinding = true;
		push(new MoblieRegisterFragment());
		number("13840000005", MobliLoginFragment.class);
		waitFor(() -> server.code("13840000005") != null);
		type(R.id.verifyText, server.code("13840000005"));
		type(R.id.pwdText, "pass123");
		click(R.id.loginBtn);
		loggedIn("13840000005", "mobile");
		// With binding on, the list ends with the two mobile numbers and no guest.
		assertEquals("[13840000004, 13840000005]", SaveLoginData.getNameList().toString());
	}
}
