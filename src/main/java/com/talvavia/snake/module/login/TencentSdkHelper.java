package com.talvavia.snake.module.login;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.talvavia.snake.module.pay.order.PayOrderInfo;

/**
 * The app's wrapper around Tencent YSDK: activity lifecycle forwarding, login through QQ or WeChat,
 * and the payment UI for an order.
 */
public class TencentSdkHelper {

    public static final String PLATFORM_QQ = "QQ";
    public static final String PLATFORM_WX = "WX";

    public interface LoginListener {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Logs in through YSDK on the given platform; success means a usable login record.
     */
    public static void login(Activity activity, String platform, final LoginListener listener) {
        YSDKApi.login(platform, new YSDKApi.LoginListener() {
            @Override
            public void onLoginNotify(UserLoginRet ret) {
                if (listener == null) {
                    return;
                }
                if (ret.flag == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(ret.msg);
                }
            }
        });
    }

    /**
     * Logs in again on the platform of the current account: WeChat for login type 13, else QQ.
     */
    public static void loginByPlatform(Activity activity, LoginListener listener) {
        login(activity, LoginUserStore.getLoginType() == 13 ? PLATFORM_WX : PLATFORM_QQ, listener);
    }

    public static UserLoginRet getLoginRecord() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    /**
     * Opens the YSDK payment for the order; success only when YSDK reports it paid.
     */
    public static void startPayment(Activity activity, PayOrderInfo orderInfo, final LoginListener listener) {
        YSDKApi.pay(activity, orderInfo.urlParams, new YSDKApi.PayListener() {
            @Override
            public void onPayNotify(boolean paid, String msg) {
                if (listener == null) {
                    return;
                }
                if (paid) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(msg);
                }
            }
        });
    }

    public static void handleIntent(Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    public static void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    public static void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    public static void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    public static void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    public static void onDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
    }
}
