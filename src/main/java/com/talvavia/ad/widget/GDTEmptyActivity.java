package com.talvavia.ad.widget;

import android.app.Activity;
import android.os.Bundle;

/**
 * An empty screen that a full-screen GDT template ad is shown over (GDTModeView.show starts it):
 * it hands itself to GDTModeView.callback, which shows the ad's dialog and finishes it on close.
 */
public class GDTEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GDTModeView.ActivityCallback callback = GDTModeView.callback;
        if (callback != null) {
            callback.onActivity(this);
        } else {
            finish();
        }
    }
}
