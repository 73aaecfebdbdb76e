/*
 * Declares the one callback that receives a pay result, data and description.
 */
package com.ixlelix.face;

public interface MycardPayCallback {
	//输出回调结果
	public void mycardCallback(int ret, Object dataObj, String desc);
}
