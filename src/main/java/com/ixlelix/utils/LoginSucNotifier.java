/*
 * Lazily created process-wide Observable that wraps a login-success message in LoginSucData and
 * sends it to every registered Observer.
 */
package com.ixlelix.utils;

import java.util.Observable;

public class LoginSucNotifier extends Observable {

	private static LoginSucNotifier instance = null;

	public static LoginSucNotifier getInstance() {
		if (instance == null) {
			instance = new LoginSucNotifier();
		}
		return instance;
	}

	public class LoginSucData {
		private String message;

		LoginSucData(String sucMessage) {
			message = sucMessage;
		}

		public String getMessage() {
			return message;
		}
	}

	public void notifyDataChange(String sucMessage) {
		// setChanged must come first, otherwise Observable skips the broadcast.
		setChanged();
		notifyObservers(new LoginSucData(sucMessage));
	}

}
