// Stand-in for the Facebook SDK's FacebookSdk: nothing reaches Facebook; initializing only keeps
// the application context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }
}
