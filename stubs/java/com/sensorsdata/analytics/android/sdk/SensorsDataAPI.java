package com.sensorsdata.analytics.android.sdk;

/**
 * Stand-in for the Sensors Data analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataAPI):
 * the members the app calls. Nothing is sent anywhere; the logged-in id is kept.
 */
public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private volatile String loginId;

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }
}
