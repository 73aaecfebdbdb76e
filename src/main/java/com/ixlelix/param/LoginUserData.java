/*
 * Plain public-field holder for a login's name, token and type.
 */
package com.ixlelix.param;

public class LoginUserData {
	public String name;
	public String token;
	public String type;
}
