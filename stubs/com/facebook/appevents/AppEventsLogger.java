/*
 * Stand-in for the Facebook SDK's AppEventsLogger. There is no server to send events to here:
 * each event writes one log line under the tag "AppEventsLogger" with its name, value and
 * parameters.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /**
     * The context is ignored here, while the SDK's logger reads the app's Facebook application id
     * through it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        log(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    private static void log(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder("event ").append(eventName);
        if (valueToSum != null) {
            line.append(" value=").append(valueToSum);
        }
        if (parameters != null) {
            line.append(" params={");
            String separator = "";
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(separator).append(key).append('=').append(parameters.get(key));
                separator = ", ";
            }
            line.append('}');
        }
        Log.i(TAG, line.toString());
    }
}
