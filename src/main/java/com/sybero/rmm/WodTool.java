/*
 * Static helpers for Lua. They read device and app details, copy and read the clipboard through
 * AppActivity, check a hidden folder on external storage, vibrate, open URLs or a web view
 * activity, and post calls to global Lua functions. The helpers that use mContext, the AppActivity
 * set in its onCreate, do not check it for null, except CallBackGlobalLua, so they need that
 * activity created first. Starting activities for the web view is posted to the UI thread, and Lua
 * calls are posted to the GL thread.
 */
package com.sybero.rmm;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WodTool {
    private static Vibrator vibrator;
    public static AppActivity mContext;


    public static String getHidePath() {
        String package_name = mContext.getPackageName();
        // The folder is "." followed by the Base64 of the package name without line breaks, under
        // the external storage root. "" means the folder does not exist.
        package_name = Base64.encodeToString(package_name.getBytes(), Base64.NO_WRAP);
        String sdcard_pic_dir = Environment.getExternalStorageDirectory() + "/." + package_name + "/";

        File f = new File(sdcard_pic_dir);
        if (!f.exists())
            return "";
        else
            return f.getAbsolutePath();
    }

    public static boolean fuzhidaoJQB(String jubString) {
        // Always returns true, because setclipsededt does.
        return AppActivity.setclipsededt(jubString);

    }

    public static void getoutApp() {
        // finish is only queued, and System.exit then ends the process at once.
        mContext.finish();
        System.exit(0);

    }

    public static String huoquhidePahtsc(String name) {
        String package_name = mContext.getPackageName();
        package_name = Base64.encodeToString(package_name.getBytes(), Base64.NO_WRAP);

        // Uses the same hidden folder as getHidePath, with name appended.
        String sdcard_pic_path = Environment.getExternalStorageDirectory() + "/." + package_name + "/" + name;

        File f = new File(sdcard_pic_path);
        if (f.exists()) {
            // lastModified is in milliseconds, and dropping the last three digits gives seconds,
            // for example 1234567890123 becomes "1234567890". A missing file gives "0".
            String lastModifyTime = f.lastModified() + "";
            return lastModifyTime.substring(0, lastModifyTime.length() - 3);
        }
        else
            return "0";
    }

	
	
    public static void dakaiwangluotu(final String jsonStr, final int callback) {
        // Posted to the UI thread, since Lua calls arrive on the GL thread. The JSON string and
        // the Lua callback handle travel as the extras paramStr and luaCallback.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(WodTool.mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paramStr", jsonStr);
                bundle.putInt("luaCallback", callback);
                intent.putExtras(bundle);
                WodTool.mContext.startActivity(intent);
            }
        });
    }


    public static void showidke() {
        vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms. The service is fetched again on each call.
        vibrator.vibrate(200);

        android.util.Log.i("cocos2d-x", "ShockBegin");

    }

    // 获取手机品牌型号

    public static String huoquMte(){
        return android.os.Build.MODEL;
    }
    public static String huoquInoknoe() {
        return android.os.Build.BRAND;
    }

    public static String getSystemVersion(){
        // The release name, then the API level, for example "10&29".
        return Build.VERSION.RELEASE + "&" + Build.VERSION.SDK_INT;
    }

    // 获取手机系统信息
    public static String getSystemInfo() {
		// Builds "BRAND:MODEL:RELEASE&SDK_INT".
		String phoneInfo = android.os.Build.BRAND + ":" + android.os.Build.MODEL + ":";
        phoneInfo += Build.VERSION.RELEASE + "&" + Build.VERSION.SDK_INT;
        return phoneInfo;
    }
    public static String huoendeVerisoe() {
        try {
            // Returns versionName, or "" when the lookup throws.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void openlianjie(String url) {
        System.out.println(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no installed app can open the URL, the exception is dropped and the caller is not
        // told.
        try{
            mContext.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }


    public static boolean getIsDebug() {
        return false;
    }

    public static void adInit(final String argsStr, final int handler) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramObj = new JSONObject(argsStr);

                }catch (JSONException err){
                    Log.d("ad","init err:" + err.toString());
                }
            }
        });
    }

    public static void CallBackGlobalLua(final String globalStr, final String param) {
        Log.e("globalStr", globalStr);
        AppActivity context = mContext;
        // Does nothing while no activity is set. Otherwise the named global Lua function is called
        // with param on the GL thread.
        if (context != null) {
            context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(globalStr, param);
                }
            });
        }
    }

    public static String getPasteboardString(){
        // Runs on the caller's thread and returns "" when there is no clip or the clip has no
        // text.
        return mContext.clipGetString();
    }
}
