// Stand-in for the Facebook SDK's GraphRequest: nothing reaches Facebook; every request is
// answered on the main looper with an error saying no network is reachable.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final Callback callback;

    private GraphRequest(String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(graphPath, callback);
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(new FacebookRequestError(
                "no network is reachable; graph path \"" + graphPath + "\" was not requested"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }
}
