/*
 * Starts the AppsFlyer SDK when the application process is created. It also offers static methods
 * that record in-app events and read the AppsFlyer device id. The conversion and attribution
 * callbacks only write what they receive to the log. The static methods pass mContext, which
 * AppActivity.onCreate fills in, to the SDK, so they depend on a task-root AppActivity having been
 * created first. Success or failure of each event is reported only to the log.
 */
package com.sybero.rmm.ThirdSdk;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerTrackingRequestListener;
import com.sybero.rmm.AppActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExAppsFlyer extends Application {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Filled by AppActivity.onCreate of a task-root instance, and null until then.
     */
    public static AppActivity mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }
        };

        // init registers conversionListener before startTracking begins, so the listener can
        // receive the first conversion data.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);

    }

    public static void sb_login(float mid)
    {
        Map<String,Object> eventValue  = new HashMap<String, Object>();
        // The float is boxed as a Float under the key "mid", so 42 is sent as 42.0.
        eventValue.put("mid",mid);

        AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", eventValue, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {
                Log.d("AppsFlyer_5.4.6", "onTrackingRequestSuccess");
            }

            @Override
            public void onTrackingRequestFailure(String error) {
                Log.d("AppsFlyer_5.4.6", "onTrackingRequestFailure: " + error);
            }
        });
    }

    public static void zepdlrepei(String event_name,String valuesJson) throws JSONException {

        Map<String,Object> eventValue  = new HashMap<String, Object>();
        JSONObject values = new JSONObject();
        try {
            //Json的解析类对象
            values = new JSONObject(valuesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Values keep their parsed JSON types, for example {"score":10,"tag":"a"} becomes score →
        // Integer 10 and tag → String "a".
        Iterator<String> it = values.keys();
        while(it.hasNext()){
            String key = it.next();
            Object value = values.get(key);
            eventValue.put(key,value);
        }

        AppsFlyerLib.getInstance().trackEvent(mContext, event_name, eventValue, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {
                Log.d("AppsFlyer_5.4.6", "onTrackingRequestSuccess");
            }

            @Override
            public void onTrackingRequestFailure(String error) {
                Log.d("AppsFlyer_5.4.6", "onTrackingRequestFailure: " + error);
            }
        });
    }

    public static String getAppsFlyerUID () {
        return  AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
    }
}
