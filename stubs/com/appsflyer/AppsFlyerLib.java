/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib. Its attribution servers can't be reached here:
 * tracking hands the conversion listener only what is known locally (whether this is the
 * install's first launch), and each tracked event writes one log line under the tag "AppsFlyer"
 * with its name and values, each value with its type.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer";
    private static AppsFlyerLib instance = null;

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private Context context;
    private boolean tracking = false;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        this.context = context;
        return this;
    }

    public void startTracking(Application application) {
        tracking = true;
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Log.i(TAG, "tracking started, dev key " + devKey);
        if (conversionListener != null) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("is_first_launch", firstLaunch);
            conversionListener.onConversionDataSuccess(conversionData);
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerTrackingRequestListener listener) {
        if (!tracking) {
            listener.onTrackingRequestFailure("tracking has not started");
            return;
        }
        if (context == null) {
            listener.onTrackingRequestFailure("context is null");
            return;
        }
        StringBuilder line = new StringBuilder("event ").append(eventName).append(" {");
        String separator = "";
        for (Map.Entry<String, Object> entry : new TreeMap<>(eventValues).entrySet()) {
            Object value = entry.getValue();
            line.append(separator).append(entry.getKey()).append('=').append(value)
                    .append(" (").append(value == null ? "null" : value.getClass().getSimpleName()).append(')');
            separator = ", ";
        }
        Log.i(TAG, line.append('}').toString());
        listener.onTrackingRequestSuccess();
    }

    /** An id made once per install and kept in the app's SharedPreferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
