package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YsdkAccounts;

/**
 * Stand-in for Tencent YSDK's entry point (com.tencent.ysdk.api.YSDKApi): the channel SDK for QQ /
 * WeChat login and pay of the Tencent channel. Login answers on the main thread with a record made
 * up by the stand-in; pay answers unpaid, unless a test's own call ({@link #payNextOrder()}) has the
 * player pay the next order. Lifecycle calls do nothing.
 */
public class YSDKApi {

    public interface LoginListener {
        void onLoginNotify(UserLoginRet ret);
    }

    public interface PayListener {
        /** paid: whether the payment went through. */
        void onPayNotify(boolean paid, String msg);
    }

    private static boolean initialized;
    private static boolean payNext;

    public static void init(Activity activity) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void getLoginRecord(UserLoginRet ret) {
        YsdkAccounts.readRecord(ret);
    }

    public static void login(final String platform, final LoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = YsdkAccounts.login(platform);
                if (listener != null) {
                    listener.onLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        YsdkAccounts.logout();
    }

    /** A test's own call: the player pays the next order in the payment UI. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    public static void pay(Activity activity, String orderParams, final PayListener listener) {
        final boolean paid;
        synchronized (YSDKApi.class) {
            paid = payNext;
            payNext = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayNotify(paid, paid ? "" : "支付未完成");
                }
            }
        });
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
