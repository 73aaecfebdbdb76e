/*
 * Holds one saved login as a name, token and type; isValidate reports whether the login has the
 * values needed to be usable.
 */
package com.ixlelix.param;

public class LoginInfo {

	private static LoginInfo instance = null;

	/**
	 * Returns false when the name or token is null or empty; the type is not checked, so a record
	 * with no type still counts as valid.
	 */
	public boolean isValidate() {
		if (game2usName == null || game2usName.isEmpty() || game2usToken == null
				|| game2usToken.isEmpty()) {
			return false;
		}
		return true;
	}

	private String game2usName;// 登陆名
	private String game2usToken;// 登陆token
	private String game2usType;// 登陆类型

	public String getGame2usName() {
		return game2usName;
	}

	public void setGame2usName(String game2usName) {
		this.game2usName = game2usName;
	}

	public String getGame2usToken() {
		return game2usToken;
	}

	public void setGame2usToken(String game2usToken) {
		this.game2usToken = game2usToken;
	}

	public String getGame2usType() {
		return game2usType;
	}

	public void setGame2usType(String game2usType) {
		this.game2usType = game2usType;
	}

}
