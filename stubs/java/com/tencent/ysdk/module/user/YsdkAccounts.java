package com.tencent.ysdk.module.user;

/**
 * Stand-in part (Tencent YSDK, no such class in the SDK): the state of the YSDK stand-in's login,
 * kept in this package so that UserLoginRet's tokens stay package-private. A login "with" a platform
 * makes a record with an open id and tokens made up by the stand-in (there is no Tencent account
 * here); the app then presents them to its own server.
 */
public class YsdkAccounts {

    private static UserLoginRet current = new UserLoginRet();
    private static int counter = 0;

    public static synchronized UserLoginRet login(String platform) {
        counter++;
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.msg = "";
        ret.platform = platform;
        ret.open_id = "standin_" + platform.toLowerCase() + "_openid_" + counter;
        ret.accessToken = "standin_access_token_" + counter;
        ret.payToken = "standin_pay_token_" + counter;
        ret.pf = "standin_" + platform.toLowerCase();
        ret.pf_key = "standin_pf_key_" + counter;
        current = ret;
        return ret;
    }

    public static synchronized void logout() {
        current = new UserLoginRet();
    }

    public static synchronized void readRecord(UserLoginRet into) {
        into.copyFrom(current);
    }
}
