/*
 * Static wrappers around LoginApi for sending an SMS code and verifying it to get the reward list.
 * The login and platform type numbers are derived from LoginUserStore.
 */
package com.talvavia.snake.model.startup;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.LoginApi;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.List;

/**
 * 领奖相关的网络请求封装。
 */
public class RewardRequests {

    /**
     * 获取当前登录类型：3 游客，2 第三方，1 普通。
     */
    public static int getLoginType() {
        // Guest is checked first, so a user who matches both guest and third-party gets 3.
        if (LoginUserStore.isGuestLogin()) {
            return 3;
        } else if (LoginUserStore.isThirdPartyLogin()) {
            return 2;
        } else {
            return 1;
        }
    }

    // ==================== 发送验证码请求 ====================

    /**
     * 发送验证码。
     */
    public static void requestPayCode(String phoneNumber,
                                      int type,
                                      BaseHandler.ProgressCallback<String> callback) {
        // The type is passed to LoginApi unchanged.
        LoginApi.sendSmsCode(phoneNumber, type, callback);
    }

    // ==================== 领取奖励列表请求 ====================

    /**
     * 领取奖励列表请求。
     */
    public static void requestRewardList(String phoneNumber,
                                         String code,
                                         BaseHandler.ResultCallback<List<RewardInfo>> callback) {
        // Sends the platform type, not the login type, so a guest user is sent as 1 here.
        LoginApi.verifyPhoneCode(phoneNumber, code, getPlatformType(), callback);
    }

    /**
     * 获取平台类型：第三方登录为 2，否则为 1。
     */
    private static int getPlatformType() {
        return LoginUserStore.isThirdPartyLogin() ? 2 : 1;
    }
}
