// Stand-in for the Facebook SDK's ShareApi: nothing reaches Facebook; a direct share is never made
// and a given callback hears that no network is reachable.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {
    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        if (callback != null) {
            callback.onError(new FacebookException("no network is reachable; nothing was shared"));
        }
    }
}
