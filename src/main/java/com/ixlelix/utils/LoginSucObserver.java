/*
 * Abstract Observer whose update ignores every notification unless overridden.
 */
package com.ixlelix.utils;

import java.util.Observable;
import java.util.Observer;

public abstract class LoginSucObserver implements Observer {

	@Override
	public void update(Observable observable, Object data) {
	}
}
