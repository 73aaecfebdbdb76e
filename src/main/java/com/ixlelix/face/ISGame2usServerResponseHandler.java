/*
 * Declares a handler that receives a server response as one string.
 */
package com.ixlelix.face;

public interface ISGame2usServerResponseHandler {
    public void onResponse(String response);
}
