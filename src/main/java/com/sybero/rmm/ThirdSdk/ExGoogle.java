/*
 * Wraps Google Sign-In and reports the result to Lua through Zongguan.callbackLuaFunc. init must
 * run first, because every static method uses the client it builds and the activity it stores.
 * gedToekd stores a Lua handler and opens the sign-in screen. Zongguan.onActivityResult routes
 * that result to onGetToken. Both that path and refreshIdToken end in handleSignInResult, which
 * sends the JSON reply and clears the handler.
 */
package com.sybero.rmm.ThirdSdk;

import android.content.Intent;
import android.util.Log;

import com.sybero.rmm.AppActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.rummy.express.R;

public class ExGoogle {
    private static ExGoogle instance = null;
    private static final String TAG = "MyGoogle";

    /**
     * Set only by init. The static methods reach it through getInstance(), so they need init to
     * have run on that same singleton.
     */
    private AppActivity mActivity = null;
    private static GoogleSignInClient mGoogleSignInClient = null;
    static int RC_GET_TOKEN = 11086;
    static int lua_google_login = 0;


    void init(AppActivity activity)
    {
        mActivity = activity;

        // An ID token is requested for the server client id from resources; it is the token
        // handleSignInResult forwards.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

    }

    public static void gedToekd(int lua_func)
    {
        // Only one login handler is kept, so a later call overwrites it before the earlier result
        // arrives.
        lua_google_login = lua_func;

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Zongguan.onActivityResult matches RC_GET_TOKEN to route the result to onGetToken.
        getInstance().mActivity.startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    public static void refreshIdToken() {
        // Attempt silent sign-in.
        Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
        // The reply goes to whatever handler is stored when the task completes; if that is 0,
        // callbackLuaFunc drops it.
        task
            .addOnCompleteListener(
                getInstance().mActivity,
                new OnCompleteListener<GoogleSignInAccount>()
        {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                handleSignInResult(task);
            }
        });
    }

    public static void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
            .addOnCompleteListener(
                    getInstance().mActivity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
    }

    public void onGetToken(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task);
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        JsonObject jsonObj = new JsonObject();
        try {
            // getResult rethrows a failed sign-in as ApiException, which selects the result 1
            // reply with no token.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            Log.i(TAG, "handleSignInResult: token received");
            jsonObj.addProperty("result",0);
            jsonObj.addProperty("token",idToken);
        } catch (ApiException e) {
            Log.w(TAG, "handleSignInResult:error", e);
            jsonObj.addProperty("result",1);
        }

        Zongguan.callbackLuaFunc(lua_google_login,jsonObj);
        // Reset after every reply, since callbackLuaFunc releases the Lua function once it has
        // run.
        lua_google_login = 0;
    }

    public static void lgin_out() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(
                        getInstance().mActivity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
    }

    public static ExGoogle getInstance() {
        if (instance == null)
            instance = new ExGoogle();
        return instance;
    }

}
