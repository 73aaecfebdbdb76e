// Stand-in for the Facebook SDK's FacebookCallback: nothing reaches Facebook; the outcome of a
// login or dialog answered through CallbackManager.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
