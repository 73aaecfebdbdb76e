package com.ralnemex.constants;

/**
 * Account platforms PlatformSDK.hasAccountPlatform checks. The codes are fixed ints the engine sends.
 */
public enum AccountPlatformType {
WECHAT(1)
,;
private int value = 0;
AccountPlatformType(int v){
	value = v;
}
public int value(){
	return value;
}
}
