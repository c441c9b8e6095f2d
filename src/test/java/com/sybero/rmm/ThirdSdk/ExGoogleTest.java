/*
 * Signs in through ExGoogle.gedToekd, answers the sign-in screen with an id token or a cancel, and
 * checks the JSON handed to the Lua handle. The @Before sign-out makes each test start without an
 * account, and refreshIdToken's answers depend on whether one is held.
 */
package com.sybero.rmm.ThirdSdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.sybero.rmm.AppTestBase;

import org.junit.Before;
import org.junit.Test;

/** Google sign-in, silent refresh and sign-out, through the Google stand-in. */
public class ExGoogleTest extends AppTestBase {
    @Before
    public void signedOut() {
        ExGoogle.lgin_out();
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * A null answer is sent back as RESULT_CANCELED, anything else as RESULT_OK with that intent;
     * each sign-in must also carry the server client id.
     */
    private void signIn(int handler, Intent answer) {
        ExGoogle.gedToekd(handler);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        assertEquals("YOUR_SERVER_CLIENT_ID", signIn.getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID));
        shadowOf(activity).receiveResult(signIn, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    @Test
    public void signInAnswersTokenOrCancel() {
        signIn(81, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-tok"));
        assertEquals("{\"result\":0,\"token\":\"g-tok\"}", luaFunction(81));

        signIn(82, null);
        assertEquals("{\"result\":1}", luaFunction(82));
    }

    @Test
    public void refreshIdTokenFollowsTheSignedInAccount() {
        signIn(83, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-tok"));
        // refreshIdToken answers whatever handle lua_google_login holds.
        ExGoogle.lua_google_login = 84;
        // While the signed-in account is kept, refresh answers result 0 with the same token.
        ExGoogle.refreshIdToken();
        assertEquals("{\"result\":0,\"token\":\"g-tok\"}", luaFunction(84));

        ExGoogle.lgin_out();
        ExGoogle.lua_google_login = 85;
        // After sign-out refresh has no account and answers result 1.
        ExGoogle.refreshIdToken();
        assertEquals("{\"result\":1}", luaFunction(85));

        signIn(86, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-tok"));
        // revokeAccess drops the account as sign-out does, so refresh again answers result 1.
        ExGoogle.revokeAccess();
        ExGoogle.lua_google_login = 87;
        ExGoogle.refreshIdToken();
        assertEquals("{\"result\":1}", luaFunction(87));
    }
}
