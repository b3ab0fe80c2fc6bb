/*
 * Places an order through the YSDK channel and then starts payment for it. createOrder sets pay
 * platform 13 on the builder and calls loginAndPay. loginAndPay reads the stored YSDK login
 * record; when credentials are missing it runs a platform login and calls itself again, and
 * otherwise it submits the order through PayRequest. Once the order is created, createOrder hands
 * it to TencentSdkHelper.startPayment and passes the payment result to the caller's callback. A
 * loading dialog covers the login and submit steps. If the login-record class cannot be loaded,
 * the failure is posted to the main thread and reported to ErrorReporter.
 */
package com.talvavia.snake.module.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.TencentSdkHelper;
import com.talvavia.snake.module.pay.callback.PayOrderCallback;
import com.talvavia.snake.module.pay.callback.PayOrderCallbackAdapter;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.pay.order.PayOrderInfo;
import com.talvavia.snake.module.pay.order.PayRequest;

/**
 * 腾讯UI 下单接口
 */
public class ChannelPayApi {
    /**
     * context is cast to Activity when payment starts and when a login is needed, so callers must
     * pass an Activity. Order creation and payment are two stages: the caller hears onSuccess only
     * after both succeed, and onFail from either one.
     */
    public static void createOrder(final Context context, final PayOrderBuilder builder,
                                   final PayOrderCallback callback) {
        // The platform is set on the builder before login, so a retry after re-login reuses the
        // same builder with platform 13 already set.
        loginAndPay(context, builder.setPayPlatform(13), new PayOrderCallbackAdapter() {
            @Override
            public void onSuccess(final PayOrderInfo orderInfo) {
                Log.e("999", "------>ChannelPayApi TencentApi createOrder onSuccess order_id=" + orderInfo.orderId + " url_params=" + orderInfo.urlParams);
                // At this point the server has created the order. The same orderInfo is passed
                // back to the caller once the payment SDK reports success.
                TencentSdkHelper.startPayment((Activity) context, orderInfo, new TencentSdkHelper.LoginListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("999", "------>ChannelPayApi TencentApi buyApple onSuccess");
                        callback.onSuccess(orderInfo);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFail(msg);
                    }
                });
            }

            @Override
            public void onStatusChanged(int status) {
                super.onStatusChanged(status);
                if (callback != null) {
                    callback.onStatusChanged(status);
                }
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * This method can call itself. After a successful platform login it dismisses its dialog and
     * runs again, which opens a new dialog and reads the login record again. It keeps doing this
     * until the credentials are present or a login fails.
     */
    private static void loginAndPay(final Context context, final PayOrderBuilder builder, final PayOrderCallbackAdapter callback) {

        // The dialog is opened before anything else. Each branch below dismisses it on a final
        // outcome: class-load failure, login failure, login success before the retry, and submit
        // success or failure. Status changes leave it open.
        final DialogManager loadingDialog = new DialogManager();
        loadingDialog.show(context, null, true);

        UserLoginRet userLoginRet;
        // Building UserLoginRet is the first use of the YSDK classes. If they are absent at
        // runtime this throws NoClassDefFoundError, and the method returns before getLoginRecord
        // is reached.
        try {
            userLoginRet = new UserLoginRet();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            if (null != callback)
                MainThreadExecutor.post(PayErrorRunnable.create(callback));
            ErrorReporter.report(e);
            return;
        }
        // getLoginRecord fills the object passed to it, so the fields read below come from that
        // record.
        YSDKApi.getLoginRecord(userLoginRet);

        String openid = userLoginRet.open_id;
        String openkey = null;
        // The key depends on the stored login type: type 1 uses a fixed string, 12 uses the pay
        // token and 13 uses the access token. Any other type leaves openkey null, and the check
        // below then sends the user back to login.
        int login_type = LoginUserStore.getLoginType();
        if (login_type == 1) {
            openkey = "openkey";
        } else if (login_type == 12) {
            openkey = userLoginRet.getPayToken();
        } else if (login_type == 13) {
            openkey = userLoginRet.getAccessToken();
        }

        String pf = userLoginRet.pf; //平台信息
        String pf_key = userLoginRet.pf_key;


        Log.e("999", "------>ChannelPayApi TencentApi openid=" + openid + " login_type=" + login_type + " pf=" + pf);


        // Only openid, openkey and pf_key are checked here; pf is passed to the order request
        // without a check.
        if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(openkey) || TextUtils.isEmpty(pf_key)) {
            ToastUtil.show("请重新登录");
            TencentSdkHelper.loginByPlatform((Activity) context, new TencentSdkHelper.LoginListener() {
                @Override
                public void onSuccess() {
                    loadingDialog.dismiss();
                    loginAndPay(context, builder, callback);
                }

                @Override
                public void onFailure(String msg) {
                    loadingDialog.dismiss();
                    callback.onFail(msg);
                }
            });
        } else {

            // The credentials chosen above go to the server together with the builder. Success and
            // failure dismiss the dialog before the result is forwarded, while status changes are
            // forwarded with the dialog still showing.
            PayRequest.submitOrder(builder, openid, openkey, pf, pf_key, login_type, new PayOrderCallbackAdapter() {
                @Override
                public void onSuccess(PayOrderInfo orderInfo) {
                    loadingDialog.dismiss();
                    callback.onSuccess(orderInfo);
                }

                @Override
                public void onStatusChanged(int status) {
                    super.onStatusChanged(status);
                    callback.onStatusChanged(status);
                }

                @Override
                public void onFail(String msg) {
                    loadingDialog.dismiss();
                    callback.onFail(msg);
                }
            });
        }
    }

    /**
     * Package-private because PayErrorRunnable calls it from the main thread.
     */
    static void notifyPayError(PayOrderCallbackAdapter callback) {
        callback.onFail("支付控件异常");
    }
}
