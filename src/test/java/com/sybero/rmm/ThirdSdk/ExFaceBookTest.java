/*
 * Drives ExFaceBook's login, share and event calls, and answers each started login or share screen
 * with receiveResult as the system would. Answers reach Lua as JSON strings read back through
 * luaFunction(handle). The @Before logout drops any cached token and clears queued intents, so
 * every test begins with a login that starts a screen.
 */
package com.sybero.rmm.ThirdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.sybero.rmm.AppTestBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Facebook login, share and app events, through the Facebook stand-in. */
public class ExFaceBookTest extends AppTestBase {
    @Before
    public void loggedOut() {
        // Logging out matters because a cached token makes fb_login answer at once without
        // starting a screen, as the second half of the first test shows.
        ExFaceBook.fb_lognout();
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * Starts a login for the given handle and returns its screen intent, failing when the next
     * started activity is not a login action.
     */
    private Intent loginScreen(int handler) {
        ExFaceBook.fb_login(handler);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        return login;
    }

    @Test
    public void loginAnswersTokenThenUsesTheCachedToken() {
        Intent login = loginScreen(61);
        // Only the email permission is asked for.
        assertEquals(Arrays.asList("email"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-1").putExtra(LoginManager.EXTRA_USER_ID, "u-9"));
        // An OK answer with token and user id gives result 0 carrying both values.
        assertEquals("{\"result\":0,\"token\":\"tok-1\",\"userId\":\"u-9\"}", luaFunction(61));

        ExFaceBook.fb_login(62);
        // The second login finds the cached token, starts no screen and answers handle 62 with the
        // same JSON.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("{\"result\":0,\"token\":\"tok-1\",\"userId\":\"u-9\"}", luaFunction(62));
    }

    @Test
    public void loginCancelErrorAndExpiredToken() {
        // A cancelled screen answers result 1.
        shadowOf(activity).receiveResult(loginScreen(63), Activity.RESULT_CANCELED, null);
        assertEquals("{\"result\":1}", luaFunction(63));

        shadowOf(activity).receiveResult(loginScreen(64), Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "u-9"));
        // OK without an access token answers result 2 with the error text.
        assertEquals("{\"result\":2,\"error\":\"Login result is missing access_token\"}", luaFunction(64));

        shadowOf(activity).receiveResult(loginScreen(65), Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "old").putExtra(LoginManager.EXTRA_USER_ID, "u-9")
                .putExtra(LoginManager.EXTRA_EXPIRES, 1000L));
        // With EXTRA_EXPIRES of 1000 the token counts as expired and handle 65 gets no answer at
        // all.
        assertNull(luaFunction(65));
    }

    @Test
    public void shareAnswersByPostId() {
        ExFaceBook.fb_forshare(71, "come play", "https://example.com/r");
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Quote and link become extras of the share screen.
        assertEquals("come play", share.getStringExtra(ShareDialog.EXTRA_QUOTE));
        assertEquals("https://example.com/r", share.getStringExtra(ShareDialog.EXTRA_LINK));
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p1"));
        // A post id in the answer gives result 0.
        assertEquals("{\"result\":0}", luaFunction(71));

        ExFaceBook.fb_forshare(72, "", "");
        share = shadowOf(activity).getNextStartedActivity();
        // An empty quote is left out of the intent instead of being put in as an empty extra.
        assertNull(share.getStringExtra(ShareDialog.EXTRA_QUOTE));
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        // An OK answer with no data, so no post id, gives result 2.
        assertEquals("{\"result\":2}", luaFunction(72));
    }

    @Test
    public void appEventsAreLogged() {
        ExFaceBook.logEvent("spin", "{\"lv\":5,\"room\":\"gold\"}");
        ExFaceBook.logEvent("bet", 2.5, "{\"n\":1}");
        ExFaceBook.fb_eac_ented_toru("intro", "t1", true);
        ExFaceBook.logPurchase(0.5f);
        ExFaceBook.fb_fejekkw__level("7");
        List<String> events = logs("AppEventsLogger");
        assertEquals("event spin params={lv=5, room=gold}", events.get(0));
        assertEquals("event bet value=2.5 params={n=1}", events.get(1));
        // The success flag true is logged as fb_success=1.
        assertEquals("event fb_mobile_tutorial_completion params={fb_content=intro, fb_content_id=t1, fb_success=1}", events.get(2));
        // logPurchase logs the amount with the INR currency.
        assertEquals("purchase 0.5 INR", events.get(3));
        assertEquals("event fb_mobile_level_achieved params={fb_level=7}", events.get(4));
    }
}
