/*
 * Fixes integer codes for the two exit outcomes; value() returns them.
 */
package com.ralnemex.constants;

public enum ExitCode {
WITH_PROMPT(0),WITHOUT_PROMPT(1)
,;
private int value = 0;
ExitCode(int v){
	value = v;
}
public int value(){
	return value;
}
}
