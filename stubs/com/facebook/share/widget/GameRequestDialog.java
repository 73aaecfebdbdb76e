// Stand-in for the Facebook SDK's GameRequestDialog: nothing reaches Facebook; showing starts the
// stand-in FacebookActivity for a result with the message in the extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final class Result {
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerDialog(FacebookActivity.GAME_REQUEST_REQUEST, callback, Result::new);
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_MESSAGE, content.getMessage());
        activity.startActivityForResult(intent, FacebookActivity.GAME_REQUEST_REQUEST);
    }
}
