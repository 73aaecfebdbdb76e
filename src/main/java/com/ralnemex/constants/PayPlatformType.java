package com.ralnemex.constants;

/**
 * Pay platforms PlatformSDK.hasPayPlatform checks. The codes are fixed ints the engine sends.
 */
public enum PayPlatformType {
WECHAT(1)
,;
private int value = 0;
PayPlatformType(int v){
	value = v;
}
public int value(){
	return value;
}
}
