/* Stand-in for the AppsFlyer SDK's AppsFlyerTrackingRequestListener: how a tracked event went. */
package com.appsflyer;

public interface AppsFlyerTrackingRequestListener {
    void onTrackingRequestSuccess();

    void onTrackingRequestFailure(String error);
}
