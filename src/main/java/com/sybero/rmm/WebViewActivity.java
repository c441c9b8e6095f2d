package com.sybero.rmm;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.sybero.rmm.ThirdSdk.Zongguan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page whose address the paramStr extra carries (its "url" member), with
 * Zongguan.JSInterface exposed to the page's script as "android". exit hands nonRefreshHome back
 * to the Lua function in the luaCallback extra.
 */
public class WebViewActivity extends Activity {
    private static WebViewActivity instance;
    private int luaCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        luaCallback = getIntent().getIntExtra("luaCallback", 0);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Zongguan.JSInterface(), "android");
        setContentView(webView);
        try {
            JSONObject paramObj = new JSONObject(getIntent().getStringExtra("paramStr"));
            webView.loadUrl(paramObj.getString("url"));
        }catch (JSONException err){
            Log.d("web","init err:" + err.toString());
        }
    }

    /**
     * Called from page script on a WebView thread, so the work moves to the UI thread.
     */
    public static void exit(final String nonRefreshHome) {
        final WebViewActivity activity = instance;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Zongguan.callbackLuaFunc(activity.luaCallback, nonRefreshHome);
                activity.finish();
            }
        });
    }
}
