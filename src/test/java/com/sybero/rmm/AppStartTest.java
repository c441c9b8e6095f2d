/*
 * Checks only what AppTestBase's launch leaves behind: the first-launch attribute logged under
 * LOG_TAG, the static contexts pointing at the launched activity, and a permission request made at
 * start.
 */
package com.sybero.rmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sybero.rmm.ThirdSdk.ExAppsFlyer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

/** The app's start. The README's start command runs this class with the log on the console. */
public class AppStartTest extends AppTestBase {
    @Test
    public void startRunsApplicationAndLauncherActivity() {
        assertTrue(logs("LOG_TAG").contains("attribute: is_first_launch = true"));
        assertEquals(activity, WodTool.mContext);
        assertEquals(activity, ExAppsFlyer.mContext);
        assertEquals(activity, Cocos2dxActivity.getContext());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Code 4 is the same request code that WodToolTest passes to onRequestPermissionsResult to
        // build the hidden folder.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
