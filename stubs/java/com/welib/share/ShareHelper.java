package com.welib.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the share SDK's entry point (com.welib.share.ShareHelper): the members the app calls.
 * No share platform is reachable here, so there is no pending share to complete: the activity
 * callbacks that hand results back to the SDK have nothing to do.
 */
public class ShareHelper {

    /** A share platform answered through the activity's new intent. */
    public static void handleIntent(Activity activity, Intent intent) {
    }

    /** A share platform answered through the activity's result. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
