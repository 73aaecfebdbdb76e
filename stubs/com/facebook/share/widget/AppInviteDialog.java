// Stand-in for the Facebook SDK's AppInviteDialog: nothing reaches Facebook; showing starts the
// stand-in FacebookActivity for a result with the invite in the extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_APPLINK_URL, content.getApplinkUrl())
                .putExtra(FacebookActivity.EXTRA_PREVIEW_IMAGE_URL, content.getPreviewImageUrl());
        activity.startActivityForResult(intent, FacebookActivity.APP_INVITE_REQUEST);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerDialog(FacebookActivity.APP_INVITE_REQUEST, callback, Result::new);
    }
}
