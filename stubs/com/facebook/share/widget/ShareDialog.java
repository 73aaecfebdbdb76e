// Stand-in for the Facebook SDK's ShareDialog: nothing reaches Facebook; showing starts the
// stand-in FacebookActivity for a result with the content in the extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerDialog(FacebookActivity.SHARE_REQUEST, callback, Sharer.Result::new);
    }

    public void show(ShareLinkContent content) {
        start(new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_CONTENT_URL, text(content.getContentUrl()))
                .putExtra(FacebookActivity.EXTRA_CONTENT_TITLE, content.getContentTitle())
                .putExtra(FacebookActivity.EXTRA_CONTENT_DESCRIPTION, content.getContentDescription())
                .putExtra(FacebookActivity.EXTRA_IMAGE_URL, text(content.getImageUrl())));
    }

    public void show(SharePhotoContent content) {
        start(new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_PHOTO_COUNT, content.getPhotos().size()));
    }

    private void start(Intent intent) {
        activity.startActivityForResult(intent, FacebookActivity.SHARE_REQUEST);
    }

    private static String text(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
