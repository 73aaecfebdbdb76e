/*
 * Fixes integer codes 0 through 7 for the eight sign-in states; value() returns each code.
 */
package com.ralnemex.constants;

public enum SignInCode {
START(0),SUCCESS(1) , FAILURE(2) , CANCEL(3) , IN_PROGRESS(4) , THIRD_PARTY_BIND_ERROR(5) , THIRD_PARTY_BIND_SUCCESS(6) , VALIDATE_LOGON(7)
,;
private int value = 0;
SignInCode(int v){
	value = v;
}
public int value(){
	return value;
}
}
