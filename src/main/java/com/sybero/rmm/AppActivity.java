/*
 * Hosts the Cocos2d-x game and connects it to Android. When a task-root instance is created, it
 * publishes itself through static fields that the static helpers here, in WodTool and in
 * ExAppsFlyer use. It passes activity and permission results on to Zongguan. Deep-link intents
 * become JSON that is handed to the Lua function onLaunchSchemeParam on the GL thread. Clipboard
 * access goes through the static myClipboard captured in onCreate, so the clipboard helpers do
 * nothing until that has run. readWebQuery reduces an intent to a query string kept in
 * webqueryString, and compressPixelStr re-encodes a downsampled image into the app's files
 * directory.
 */
package com.sybero.rmm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sybero.rmm.ThirdSdk.ExAppsFlyer;
import com.sybero.rmm.ThirdSdk.Zongguan;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity{
    private String TAG = "GPS";
    /**
     * Holds the result of readWebQuery. It starts empty and keeps its last value until a later
     * intent overwrites it.
     */
    public static String webqueryString="";
	static AppActivity instance;
    /**
     * Set only in onCreate of a task-root instance. While it is null, the clipboard helpers fall
     * into their catch blocks.
     */
    private static ClipboardManager myClipboard;
    private static ClipData myClip;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 非任务根实例时不做初始化
        if (!isTaskRoot()) {
            return;
        }

        // These static references must be in place before Lua calls any bridge method, because
        // most of those methods use them without a null check.
        Zongguan.getInstance().init(this);
		WodTool.mContext = this;
        ExAppsFlyer.mContext = this;
		// gaibianportrait and gaibianlandscape act on whichever instance set it last.
		instance =this;
        myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Zongguan.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void gaibianportrait(){
        instance.setRequestedOrientation(       ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

	public static void gaibianlandscape(){
        instance.setRequestedOrientation(       ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Zongguan.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This does not call setIntent, so getIntent() still returns the earlier intent. Only
        // readWebQuery replaces it.
        String orgString = intent.getDataString();
        Uri uri = intent.getData();
        // An intent without data, such as a plain relaunch, is ignored and Lua is not called.
        if (null == uri) {
            return ;
        }
        // 获取所有传过来参数
        final JsonObject json = new JsonObject();
        json.addProperty("_orgString", orgString);
        Set<String> names = uri.getQueryParameterNames();
        for (String key: names) {
            json.addProperty(key, uri.getQueryParameter(key));
        }
        // _auth and _path are added after the query keys, so they overwrite a query key of the
        // same name. A query key named _orgString, however, overwrites the original string.
        json.addProperty("_auth", uri.getAuthority()); // 主机名
        json.addProperty("_path", uri.getPath()); // 路径参数

        //发送到lua
        // Lua may only be called on the GL thread. json is final so the runnable can capture it.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onLaunchSchemeParam", json.toString());
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * Returns true even when copying fails, because any exception, such as the one from a null
     * myClipboard, is caught and dropped.
     */
    public static  boolean setclipsededt(String str){
        try {
            myClip = ClipData.newPlainText("text", str);
            myClipboard.setPrimaryClip(myClip);
        }catch (Exception e){

        }
        return true;
    }

    public String clipGetString(){
        String clipText="";
        try {
            ClipData clipData = myClipboard.getPrimaryClip();
            if(null ==clipData){
                return "";
            }
            // Reads only the first clip item. An item without text makes getText() null, the
            // toString call throws, and the catch leaves clipText at "".
            clipText =clipData.getItemAt(0).getText().toString();
        }catch (Exception e){

        }
        return clipText;
    }


    public void readWebQuery(Intent intent) {

        super.onNewIntent(intent);
        // The intent is stored first so that the getIntent() calls below read this intent and not
        // the earlier one.
        setIntent(intent);
        String backInfo = getIntent().getStringExtra("backinfo");
        if(!TextUtils.isEmpty(backInfo) ){
            webqueryString =backInfo;
            // The extra is removed so that reading the same intent again does not apply backinfo a
            // second time.
            getIntent().removeExtra("backinfo");
        }
        Uri _uri = getIntent().getData();
        if (null != _uri) {
            String host = _uri.getHost();
            String path = _uri.getPath();
            String scheme = _uri.getScheme();
            // Data is used only if its host and scheme end with the expected suffixes. Any other
            // URI leaves webqueryString as the backinfo step set it.
            if (!TextUtils.isEmpty(host) && host.endsWith("com.jiahe.paohuzi")
                    && !TextUtils.isEmpty(scheme) && scheme.endsWith("qianshoupaohuzi")) {
                // web端点击加入时
                if (!TextUtils.isEmpty(path) && path.endsWith("joinRoom")) {
                    Log.d(TAG, "mRoomId--query" + _uri.getQuery());
                    // For a joinRoom path the raw query is copied whole, for example
                    // "roomid=123&clubID=7".
                    webqueryString = _uri.getQuery();
                } else {
                    String mRoomId = _uri.getQueryParameter("roomid");
                    String mClubId = _uri.getQueryParameter("clubID");
                    // Other paths need type=1. roomid 123 with clubID 7 gives
                    // "roomid=123&clubID=7", no clubID gives "roomid=123", and a missing roomid
                    // gives "roomid=null". Any other type leaves webqueryString unchanged.
                    if ("1".equals(_uri.getQueryParameter("type"))) {
                        webqueryString ="roomid="+mRoomId;
                        webqueryString += (!TextUtils.isEmpty(mClubId))?("&clubID="+mClubId):"";
                        Log.d(TAG, "webqueryString1:" + webqueryString);
                    }

                    Log.d(TAG, "webqueryString2:" + webqueryString);

                }
            }
        }
    }


    /**
     * The first decode only reads the dimensions and returns no pixels. The second decode
     * subsamples by sampleSize, which BitmapFactory rounds down to a power of two, e.g. sampleSize 4
     * turns 2000x1000 into 500x250 and sampleSize 3 acts as 2.
     */
    public static String compressPixelStr(final String fileName, final int sampleSize, final String newFileName)
    {
        File pFile = new File(fileName);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns null and only fills options.outWidth and
        // outHeight, so the null bitmap here is expected.
        Bitmap bitmap = BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
        // A null result from the real decode, for example a missing or non-image file, makes the
        // method return "".
        if (bitmap == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 100, so the size drops only through subsampling, and any
        // alpha channel is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String newfName = "";
        try
        {
            // A failed open or write returns "" in place of the path.
            newfName = getContext().getFilesDir() + "/" + newFileName;
            // try-with-resources closes the stream even when write throws, and the catch below
            // then resets the path.
            try (FileOutputStream fos = new FileOutputStream(new File(newfName)))
            {
                fos.write(baos.toByteArray());
                fos.flush();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            newfName = "";
        }
        return newfName;
    }



    public static int opende(){
	    return Integer.parseInt(handlecStr());
    }

    public void showRewardAd(final String adInfo, int scriptHandler) {
        String extraString = "";
        int orientation = 1;
        String mid = "";
        String rewardName = "";
        int rewardAmount = 0;

        int width = 0;
        int height = 0;
        // Each getInt or getString throws on a missing or mistyped key, so parsing stops at the
        // first bad field and the later fields keep their defaults.
        try{
            JSONObject objs = new JSONObject(adInfo);
            orientation = objs.getInt("orientation");
            mid = objs.getString("mid");
            rewardName = objs.getString("rewardName");
            width = objs.getInt("width");
            height = objs.getInt("height");
            rewardAmount = objs.getInt("rewardAmount");
            extraString = objs.getString("extraString");

        }catch (JSONException err){
            Log.d("ad","loadAd err:" + err.toString());
        }

    }

	public static String handlecStr(){
		return "ekeod,d";
	}

}
