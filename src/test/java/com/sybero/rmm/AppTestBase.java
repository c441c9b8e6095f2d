package com.sybero.rmm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: Robolectric creates the manifest's Application, and the
 * launcher activity named in the manifest is launched with the package's launch intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<? extends Activity> controller;
    protected AppActivity activity;

    @Before
    public void launchApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = (AppActivity) controller.get();
    }

    /** Runs what is queued on the main looper (the engine stand-in's GL thread included). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every line the Lua bridge stand-in has written so far. */
    protected static List<String> lua() {
        return logs(Cocos2dxLuaJavaBridge.TAG);
    }

    /** The last string handed to Lua function handle, or null. */
    protected static String luaFunction(int handle) {
        String answer = null;
        for (String line : lua()) {
            if (line.startsWith("function " + handle + " <- ")) {
                answer = line.substring(line.indexOf(" <- ") + 4);
            }
        }
        return answer;
    }

    /** Lines that a log tag has got so far. */
    protected static List<String> logs(String tag) {
        idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** A JPEG file starts with the bytes FF D8. */
    protected static boolean isJpeg(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }
}
