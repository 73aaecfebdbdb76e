package com.ixlelix.face;

import android.os.Handler;

/**
 * Holds the last login result and posts message what to the handler.
 */
public class CallbackProxy implements ISGame2usCallback {
    private int ret;
    private String desc;
    private Object dataObj;
	private Handler handler;
	private int what;
	private ISGame2usCallback callback;
	public CallbackProxy(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onCallback(int ret, Object dataObj, String desc) {
		this.ret = ret;
		this.desc = desc;
		this.dataObj = dataObj;
		handler.sendEmptyMessage(what);
	}
	/**
	 * Clears the previous result before the next callback is kept.
	 */
	public void setBackAndReset(ISGame2usCallback callback) {
		this.desc = "";
		this.ret = 0;
        this.dataObj = null;
        this.callback = callback;
	}
}
