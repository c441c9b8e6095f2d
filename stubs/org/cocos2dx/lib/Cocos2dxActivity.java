/*
 * Stand-in for the Cocos2d-x engine's host activity (org.cocos2dx.lib.Cocos2dxActivity).
 * The engine is not rebuilt here: there is no GL surface and no Lua VM. The stand-in's "GL thread"
 * is a Handler on the main looper, so queued work runs after the current call, as on the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private final Handler glThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** The running host activity. */
    public static Context getContext() {
        return sContext;
    }

    /** Queues the runnable on the stand-in's GL thread; never runs it inline. */
    public void runOnGLThread(Runnable runnable) {
        glThreadHandler.post(runnable);
    }
}
