package com.welib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welib.share.callback.ShareCallback;

/**
 * Stand-in for the share SDK's entry point (com.welib.share.ShareHelper): the members the app calls.
 * A share is done once it is handed over and kept, so there is no pending share to complete: the
 * activity callbacks that hand results back to the SDK have nothing to do.
 */
public class ShareHelper {

    private static Context appContext;
    private static ShareRequest lastRequest;

    /**
     * Hands a share to the platform named in the request: the request is kept
     * ({@link #getLastRequest()}) and the listener hears, on the main thread, that it went through,
     * as the platform reports once the user has shared.
     */
    public static void share(ShareRequest request, final ShareListener listener) {
        lastRequest = request;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /** The last share handed to the SDK, or null. */
    public static ShareRequest getLastRequest() {
        return lastRequest;
    }

    /** Sets the SDK up with the application. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A share platform answered through the activity's new intent. */
    public static void handleIntent(Activity activity, Intent intent) {
    }

    /**
     * The WeChat entry activity's intent: with no share pending it is handled at once, and the
     * callback hears that it is done.
     */
    public static void handleIntent(Activity activity, Intent intent, ShareCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** A share platform answered through the activity's result. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
