package com.talvavia.snake.module.login;

import android.app.Activity;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.module.network.api.LoginApi;

import org.greenrobot.eventbus.EventBus;

/**
 * Third-party and account logins (base of LoginHelper). A login started here reports to the
 * LoginCallback kept in {@link #callback}; a finished login posts BoolValue (the user changed).
 */
public class LoginManager {

    /**
     * Tencent-channel logins (through YSDK) go to the server's _v2 QQ/WeChat login.
     */
    public static boolean isNewTencent = true;

    protected static Activity activity;
    protected static LoginCallback callback;

    private static final LoginCallback2 serverCallback = new LoginCallback2() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            onLoginFinished(true);
        }

        @Override
        public void onFailure(String msg) {
            notifyLoginError(msg);
        }
    };

    public static void loginQQ(Activity act, LoginCallback cb) {
        startQqLogin(act, cb);
    }

    public static void loginWeChat(Activity act, LoginCallback cb) {
        startWxLogin(act, cb);
    }

    public static void startQqLogin(Activity act, LoginCallback cb) {
        activity = act;
        callback = cb;
        TencentSdkHelper.login(act, TencentSdkHelper.PLATFORM_QQ, new TencentSdkHelper.LoginListener() {
            @Override
            public void onSuccess() {
                UserLoginRet ret = TencentSdkHelper.getLoginRecord();
                LoginApi.loginWithQq(ret.getAccessToken(), ret.open_id, serverCallback);
            }

            @Override
            public void onFailure(String msg) {
                notifyLoginError(msg);
            }
        });
    }

    public static void startWxLogin(Activity act, LoginCallback cb) {
        activity = act;
        callback = cb;
        TencentSdkHelper.login(act, TencentSdkHelper.PLATFORM_WX, new TencentSdkHelper.LoginListener() {
            @Override
            public void onSuccess() {
                UserLoginRet ret = TencentSdkHelper.getLoginRecord();
                LoginApi.loginWithWeChat(ret.getAccessToken(), ret.open_id, serverCallback);
            }

            @Override
            public void onFailure(String msg) {
                notifyLoginError(msg);
            }
        });
    }

    /**
     * WeChat's authorisation code (from the WX entry activity): exchanged for a token, then the
     * server login.
     */
    public static void handleWxResult(String code) {
        LoginApi.fetchWeChatToken(code, new WxAuthRequest.WxAuthListener() {
            @Override
            public void onSuccess(String accessToken, String openId) {
                LoginApi.loginWithWeChat(accessToken, openId, serverCallback);
            }

            @Override
            public void onFailure(String msg) {
                notifyLoginError(msg);
            }
        });
    }

    /**
     * Debug login as another account.
     */
    public static void loginWithAccount(Activity act, String uid, String password) {
        activity = act;
        LoginApi.changePassword(uid, password, new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                onLoginFinished(true);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    public static void verifyLogin(String phone, String code, LoginCallback2 cb) {
        LoginApi.loginWithPhone(phone, code, cb);
    }

    /**
     * Ends the login started here: the user changed (BoolValue) and the callback hears of it.
     */
    public static void onLoginFinished(boolean success) {
        LoginCallback cb = callback;
        callback = null;
        if (success) {
            EventBus.getDefault().post(new BoolValue(true));
            if (cb != null) {
                cb.onComplete();
            }
        } else if (cb != null) {
            cb.onFailed("");
        }
    }

    public static void notifyLoginError(String msg) {
        LoginCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onFailed(msg);
        }
    }

    /**
     * A guest has to log in (QQ, WeChat) first.
     */
    public static boolean needLogin() {
        return LoginUserStore.isGuestLogin();
    }

    /**
     * Text for a failed login request: 1 no network, 3 bad data, else the request failed (code).
     */
    public static String getErrorMessage(int fail_type, int code) {
        if (fail_type == 1) {
            return "网络未连接";
        } else if (fail_type == 3) {
            return "数据异常";
        }
        return "请求失败(" + code + ")";
    }

    public static void clear() {
        activity = null;
    }

    public static void reset() {
        activity = null;
        callback = null;
    }
}
