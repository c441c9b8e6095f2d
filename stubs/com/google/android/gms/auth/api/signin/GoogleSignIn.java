/*
 * Stand-in for Google Play services' GoogleSignIn. Neither Play services nor Google's servers are
 * here: the sign-in intent is answered by whatever handles the stand-in's action (a test here),
 * with the id token as an extra. The account from a good answer becomes the signed-in one.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final int STATUS_SIGN_IN_REQUIRED = 4;
    public static final int STATUS_SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount signedInAccount = null;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Task.forException(new ApiException(STATUS_SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        signedInAccount = new GoogleSignInAccount(idToken);
        return Task.forResult(signedInAccount);
    }
}
