/*
 * Declares the one callback that receives a pay result code, data and description.
 */
package com.ixlelix.face;

public interface GashPayCallback {
	//输出回调结果
	public void gashCallback(int ret, Object dataObj, String desc);
}
