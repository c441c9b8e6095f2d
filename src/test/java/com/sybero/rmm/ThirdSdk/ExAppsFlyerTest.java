/*
 * Calls ExAppsFlyer's static tracking methods and compares the lines logged under the "AppsFlyer"
 * tag and the versioned "AppsFlyer_5.4.6" tag. Event lines are read from index 1, so index 0 of
 * the "AppsFlyer" tag holds a line logged before the test body runs.
 */
package com.sybero.rmm.ThirdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.sybero.rmm.AppTestBase;

/** AppsFlyer events and id, through the AppsFlyer stand-in. */
public class ExAppsFlyerTest extends AppTestBase {
    @Test
    public void zepdlrepeiTracksEachValueInItsParsedType() throws Exception {
        ExAppsFlyer.zepdlrepei("af_purchase", "{\"lv\":3,\"price\":9.5,\"item\":\"gold\"}");
        // Each JSON value keeps its parsed type: 3 is tracked as Integer, 9.5 as Double and "gold"
        // as String.
        assertEquals("event af_purchase {item=gold (String), lv=3 (Integer), price=9.5 (Double)}", logs("AppsFlyer").get(1));
        assertEquals("onTrackingRequestSuccess", logs("AppsFlyer_5.4.6").get(0));

        // An empty string is tracked as an event with an empty map instead of a JSON error.
        ExAppsFlyer.zepdlrepei("af_tutorial_completion", "");
        assertEquals("event af_tutorial_completion {}", logs("AppsFlyer").get(2));
    }

    @Test
    public void sbLoginTracksMidOrReportsFailure() {
        ExAppsFlyer.sb_login(12f);
        assertEquals("event af_login {mid=12.0 (Float)}", logs("AppsFlyer").get(1));

        // With mContext cleared the call must log a failure line instead of a second event.
        ExAppsFlyer.mContext = null;
        ExAppsFlyer.sb_login(12f);
        assertEquals("onTrackingRequestFailure: context is null", logs("AppsFlyer_5.4.6").get(1));
    }

    @Test
    public void appsFlyerUidIsKeptForTheInstall() {
        String uid = ExAppsFlyer.getAppsFlyerUID();
        assertFalse(uid.isEmpty());
        // A second call must answer the same non-empty id.
        assertEquals(uid, ExAppsFlyer.getAppsFlyerUID());
    }
}
