package com.ixlelix.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixlelix.BaseFragment;
import com.ixlelix.Game2usActivity;
import com.ixlelix.GameTestBase;
import com.ixlelix.R;
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.SaveLoginData;
import com.ralnemex.infinitewar.ShadowPlatformSDK;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mail register, mail login and password reset, clicked through on the login screen. */
public class MailAndPasswordTest extends Screens {
	@Test
	public void registerByMailThenTheCodeSentLogsIn() throws Exception {
		open(MailLoginFragment::new);
		click(R.id.registBtn);
		type(R.id.inputMailAddress, "m4new@mail.com");
		type(R.id.inputMailPassword, "pass123");
		click(R.id.mailRegisteredLogin);
		on(MailLoginVerificatinFrag.class);
		waitFor(() -> server.code("m4new@mail.com") != null);
		type(R.id.verifyText, "12a");
		mistake(R.id.finishBtn, R.string.verError);
		type(R.id.verifyText, server.code("m4new@mail.com"));
		click(R.id.finishBtn);
		loggedIn("m4new@mail.com", "mail");
	}

	@Test
	public void mailLoginWithARegisteredAccount() throws Exception {
		server.register("m4old@mail.com", "pass123", "mail");
		open(MailLoginFragment::new);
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
		assertEquals(login.getString(R.string.resetPswSuc), ShadowToast.getTextOfLatestToast());
		type(R.id.mailText, "m4lost@mail.com");
		type(R.id.pwdText, "oldpw1");
		click(R.id.loginBtn);
		waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.pwdText, "newpw2");
		click(R.id.loginBtn);
		loggedIn("m4lost@mail.com", "mail");
	}
}

/** Typing and clicking on the screen shown in Game2usActivity's container. */
abstract class Screens extends GameTestBase {
	Game2usActivity login;

	void open(Supplier<BaseFragment> screen) {
		login = openLoginScreen();
		push(screen.get());
	}

	void push(BaseFragment screen) {
		((BaseFragment) shown(login)).pushFragment(screen);
	}

	View view(int id) {
		return shown(login).getView().findViewById(id);
	}

	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	void on(Class<?> screen) throws Exception {
		waitFor(() -> screen.isInstance(shown(login)));
	}

	void click(int id) {
		view(id).performClick();
	}

	/** A harmless mistake: its toast, and nothing sent. */
	void mistake(int button, int toast) throws Exception {
		int sent = server.requests.size();
		click(button);
		Thread.sleep(300);
		assertEquals(login.getString(toast), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requests.size());
	}

	/** The account is saved and, 3 s on, handed to the game. */
	void loggedIn(String name, String type) throws Exception {
		waitFor(() -> !ShadowPlatformSDK.calls.isEmpty());
		LoginInfo saved = SaveLoginData.personList.get(SaveLoginData.queryItemByName(name));
		assertEquals(name + " " + type, saved.getGame2usName() + " " + saved.getGame2usType());
		assertEquals("[signIn 1 " + name + " " + saved.getGame2usToken() + "]", ShadowPlatformSDK.calls.toString());
	}
}
