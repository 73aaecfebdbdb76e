/*
 * Robolectric tests of the mail screens. Each screen is pushed onto the login activity with the
 * Screens helpers and run against the test server. The server's per-address code lookup supplies
 * the verification code the screen asks for. registerByMail is shared by a fresh registration and
 * a guest binding. Each path also checks that one bad input is rejected locally, with a toast and
 * no request.
 */
package com.ixlelix.activity;

import static org.junit.Assert.assertEquals;

import com.ixlelix.R;
import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.utils.SaveLoginData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mail register, mail login and password reset, clicked through on the login screen. */
public class MailAndPasswordTest extends Screens {
	/** From the mail login screen: register the mail, then enter the code sent to it. */
	private void registerByMail(String mail) throws Exception {
		click(R.id.registBtn);
		type(R.id.inputMailAddress, mail);
		type(R.id.inputMailPassword, "pass123");
		click(R.id.mailRegisteredLogin);
		on(MailLoginVerificatinFrag.class);
		// The code is sent asynchronously, so this waits until the server holds one for this
		// address.
		waitFor(() -> server.code(mail) != null);
		// A three-character code containing a letter must be refused with verError before any
		// request.
		type(R.id.verifyText, "12a");
		mistake(R.id.finishBtn, R.string.verError);
		type(R.id.verifyText, server.code(mail));
		click(R.id.finishBtn);
		loggedIn(mail, "mail");
	}

	@Test
	public void registerByMailThenTheCodeSentLogsIn() throws Exception {
		open(MailLoginFragment::new);
		registerByMail("m4+new@mail.com");
	}

	@Test
	public void aGuestBindsAMailAccount() throws Exception {
		guestLogin("mail-test");
		// With isBinding set before the push, the saved list afterwards holds only the mail name,
		// not the guest.
		Game2usConst.isBinding = true;
		push(new MailLoginFragment());
		registerByMail("m4bind@mail.com");
		assertEquals("[m4bind@mail.com]", SaveLoginData.getNameList().toString());
	}

	@Test
	public void mailLoginWithARegisteredAccount() throws Exception {
		server.register("m4old@mail.com", "pass123", "mail");
		open(MailLoginFragment::new);
		// An address with no top-level domain is refused with emailError before any request.
		type(R.id.mailText, "m4old@mail");
		type(R.id.pwdText, "pass123");
		mistake(R.id.loginBtn, R.string.emailError);
		type(R.id.mailText, "m4old@mail.com");
		click(R.id.loginBtn);
		loggedIn("m4old@mail.com", "mail");
	}

	@Test
	public void passwordResetInThreeStepsThenOnlyTheNewPasswordLogsIn() throws Exception {
		server.register("m4lost@mail.com", "oldpw1", "mail");
		open(MailLoginFragment::new);
		click(R.id.resetPwdBtn);
		// Next with an empty account field gives accountNull.
		mistake(R.id.btnNextStep, R.string.accountNull);
		type(R.id.accountText, "m4lost@mail.com");
		click(R.id.btnNextStep);
		on(ChangePswFragment.class);
		waitFor(() -> server.code("m4lost@mail.com") != null);
		type(R.id.verificationCodeInput, server.code("m4lost@mail.com"));
		click(R.id.nextBtn);
		on(SetNewPswFragment.class);
		type(R.id.pwd_text, "newpw2");
		type(R.id.pwd_confirm_text, "newpw2");
		click(R.id.ok_btn);
		on(MailLoginFragment.class);
		// A finished reset returns to the mail login screen and shows the success toast.
		assertEquals(login.getString(R.string.resetPswSuc), ShadowToast.getTextOfLatestToast());
		type(R.id.mailText, "m4lost@mail.com");
		type(R.id.pwdText, "oldpw1");
		click(R.id.loginBtn);
		// The old password is refused by the server; the toast is compared as a literal, not as a
		// string resource.
		waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.pwdText, "newpw2");
		click(R.id.loginBtn);
		loggedIn("m4lost@mail.com", "mail");
	}
}
