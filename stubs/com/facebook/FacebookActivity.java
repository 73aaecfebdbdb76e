// Stand-in for the Facebook SDK's FacebookActivity: nothing reaches Facebook; it answers
// RESULT_CANCELED at once. Tests play Facebook by answering its request codes with the extras below.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final int LOGIN_REQUEST = 0xFB01;
    public static final int SHARE_REQUEST = 0xFB02;
    public static final int APP_INVITE_REQUEST = 0xFB03;
    public static final int GAME_REQUEST_REQUEST = 0xFB04;

    // Login request: permissions (String[]) and publish (boolean). Login answer: user_id,
    // user_name, token and optionally permissions (String[]). Any answer may carry error.
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_PUBLISH = "publish";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ERROR = "error";
    // Dialog requests.
    public static final String EXTRA_CONTENT_URL = "content_url";
    public static final String EXTRA_CONTENT_TITLE = "content_title";
    public static final String EXTRA_CONTENT_DESCRIPTION = "content_description";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_PHOTO_COUNT = "photo_count";
    public static final String EXTRA_APPLINK_URL = "applink_url";
    public static final String EXTRA_PREVIEW_IMAGE_URL = "preview_image_url";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
