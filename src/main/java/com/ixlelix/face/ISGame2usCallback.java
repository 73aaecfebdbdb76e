/*
 * Declares a callback carrying an index, a result object and a description.
 */
package com.ixlelix.face;

public interface ISGame2usCallback {
    public void onCallback(int index, Object dataObj, String desc);
}
