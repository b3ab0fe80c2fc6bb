// Stand-in for the maker's QR scanning library (com.talvavia.scanlib, a camera capture screen on
// top of zxing), which is not on Maven Central. Only the member the app calls: open the scanner for
// a result, and the extra that carries the scanned text. There is no camera here, so the screen
// closes at once with RESULT_CANCELED and no scanned text.
package com.talvavia.scanlib.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** The result extra holding the scanned text. */
    public static final String RESULT_TEXT = "result";

    public static void startForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
