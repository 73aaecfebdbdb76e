// Stand-in for the Facebook SDK's LoginManager: nothing reaches Facebook; a login starts the
// stand-in FacebookActivity for a result, and the answer makes the current token and profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private List<String> requested = new ArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(FacebookActivity.LOGIN_REQUEST, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
            if (error == null && resultCode == Activity.RESULT_OK && token == null) {
                error = "login answered without a token";
            }
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else {
                // Without a permissions extra, the permissions asked for are granted.
                String[] granted = data.getStringArrayExtra(FacebookActivity.EXTRA_PERMISSIONS);
                AccessToken accessToken = new AccessToken(token, data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                        granted != null ? Arrays.asList(granted) : requested);
                AccessToken.setCurrentAccessToken(accessToken);
                // An answer without a name: the profile has not loaded yet, as on a first login.
                String name = data.getStringExtra(FacebookActivity.EXTRA_USER_NAME);
                Profile.setCurrentProfile(name == null ? null : new Profile(name));
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    /**
     * Unlike the Facebook SDK, which throws a FacebookException when a publish permission is asked
     * for with read permissions, this stub accepts any permissions and only records them for the
     * answer.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        requested = new ArrayList<>(permissions);
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_PERMISSIONS, requested.toArray(new String[0]))
                .putExtra(FacebookActivity.EXTRA_PUBLISH, publish);
        activity.startActivityForResult(intent, FacebookActivity.LOGIN_REQUEST);
    }
}
