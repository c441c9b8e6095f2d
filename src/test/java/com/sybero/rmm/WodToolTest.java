/*
 * Tests WodTool's static helpers: the hidden folder made when the start's permission answer
 * arrives, vibration, device strings, link opening, app exit and ad init. Exit is observed through
 * a SecurityManager that turns System.exit into an exception, so the JVM that runs the tests keeps
 * going.
 */
package com.sybero.rmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.sybero.rmm.ThirdSdk.Zongguan;

import java.io.File;
import java.security.Permission;

import org.junit.Test;

/** WodTool's device and app helpers. */
public class WodToolTest extends AppTestBase {
    @Test
    public void hiddenFolderIsMadeOnPermissionResultAndReadBack() throws Exception {
        // Before the permission answer the path is empty and any file time reads as "0".
        assertEquals("", WodTool.getHidePath());
        assertEquals("0", WodTool.huoquhidePahtsc("save.dat"));

        // Even a denied answer to request code 4 is expected to create the folder.
        activity.onRequestPermissionsResult(4, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        File folder = new File(WodTool.getHidePath());
        assertTrue(folder.isDirectory());
        // The folder name starts with a dot, so it is hidden from plain directory listings.
        assertEquals(".Y29tLnJ1bW15LmV4cHJlc3M=", folder.getName());
        File save = new File(folder, "save.dat");
        assertTrue(save.createNewFile());
        assertTrue(save.setLastModified(1234567890123L));
        // 1234567890123 milliseconds with the last three digits dropped gives 1234567890, the time
        // in whole seconds.
        assertEquals("1234567890", WodTool.huoquhidePahtsc("save.dat"));
    }

    @Test
    public void showidkeVibrates200ms() {
        WodTool.showidke();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void deviceInfoHasItsFormats() {
        // The system version is RELEASE and SDK_INT joined by "&", and the system info puts BRAND,
        // MODEL and that version together with ":".
        assertEquals(Build.VERSION.RELEASE + "&" + Build.VERSION.SDK_INT, WodTool.getSystemVersion());
        assertEquals(Build.BRAND + ":" + Build.MODEL + ":" + WodTool.getSystemVersion(), WodTool.getSystemInfo());
        assertEquals("1.0", WodTool.huoendeVerisoe());
    }

    @Test
    public void linksOpenInAViewIntent() {
        WodTool.openlianjie("https://example.com/a");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/a"), opened.getData());

        Zongguan.openURL("https://example.com/b");
        assertEquals(Uri.parse("https://example.com/b"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void getoutAppFinishesAndEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws with the exit status in its message, and the empty checkPermission lets
        // every other check pass, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            WodTool.getoutApp();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the previous manager keeps the throwing checkExit from reaching later
            // tests.
            System.setSecurityManager(previous);
        }
        // The activity must already be finishing when the exit is attempted.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adInitLogsBadJson() {
        WodTool.adInit("not json", 3);
        assertTrue(logs("ad").get(0).startsWith("init err:"));
        // A failed init leaves getIsDebug answering false.
        assertFalse(WodTool.getIsDebug());
    }
}
