/*
 * Records a pay result and hands its handling to a Handler. gashCallback stores the values and
 * posts an empty message with the fixed code, and the Handler side reads them back through the
 * getters.
 */
package com.ixlelix.face;

import android.os.Handler;

public class GashCallbackProxy implements GashPayCallback {
    private int ret;
    private String desc;
    private Object dataObj;
	private Handler handler;
	private int what;
	private GashPayCallback gashPayCallback;
	public GashCallbackProxy(Handler handler,int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void gashCallback(int ret, Object dataObj, String desc) {
		this.ret = ret;
		this.desc = desc;
		this.dataObj = dataObj;
		handler.sendEmptyMessage(what);
	}
	/**
	 * Clears the stored result before a new payment and keeps the callback that getBack later
	 * returns.
	 */
	public void setPayBackAndReset(GashPayCallback gashPayCallback) {
		this.desc = "";
		this.ret = 0;
        this.dataObj = null;
        this.gashPayCallback = gashPayCallback;
	}
	public GashPayCallback getBack() {
		return gashPayCallback;
	}
	
	public int getRet() {
		return ret;
	}

	public String getDesc() {
		return desc;
	}

	public Object getDataObj() {
		return dataObj;
	}
}
