/*
 * Fixes integer codes 0 and 1 for sign-out success and failure; value() returns them.
 */
package com.ralnemex.constants;

public enum SignOutCode {
SUCCESS(0),FAILURE(1)
,;
private int value = 0;
SignOutCode(int v){
	value = v;
}
public int value(){
	return value;
}
}
