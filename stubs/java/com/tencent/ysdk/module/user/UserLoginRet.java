package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent YSDK's login record (com.tencent.ysdk.module.user.UserLoginRet): who is
 * logged in through YSDK and with which tokens. Only the members the app uses.
 */
public class UserLoginRet {
    public int flag = -1;
    public String msg = "";
    /** "QQ" or "WX"; empty when nobody is logged in. */
    public String platform = "";
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    String accessToken = "";
    String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    void copyFrom(UserLoginRet other) {
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        open_id = other.open_id;
        pf = other.pf;
        pf_key = other.pf_key;
        accessToken = other.accessToken;
        payToken = other.payToken;
    }
}
