/*
 * Stand-in for the Facebook SDK's LoginManager. Facebook's login servers can't be reached here:
 * logInWithReadPermissions starts an activity for result with the stand-in's own action and the
 * asked permissions, and whatever answers it (the Facebook app on a device, a test here) returns
 * the token, user id and granted permissions as extras. The result comes back through
 * CallbackManager.onActivityResult under LOGIN_REQUEST_CODE.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.action.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    /** Optional expiry time in epoch milliseconds; a token without one does not expire. */
    public static final String EXTRA_EXPIRES = "expires";

    private static LoginManager instance = null;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onError(new FacebookException("Login failed: result code " + resultCode + (data == null ? ", no data" : "")));
            return;
        }
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String userId = data.getStringExtra(EXTRA_USER_ID);
        if (token == null || userId == null) {
            callback.onError(new FacebookException("Login result is missing " + (token == null ? EXTRA_ACCESS_TOKEN : EXTRA_USER_ID)));
            return;
        }
        ArrayList<String> granted = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        AccessToken accessToken = new AccessToken(token, userId,
                granted == null ? new HashSet<>() : new HashSet<>(granted),
                new Date(data.getLongExtra(EXTRA_EXPIRES, Long.MAX_VALUE)));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId));
        callback.onSuccess(new LoginResult(accessToken));
    }
}
