/*
 * Sends ad statistics events through StatHelper, optionally filling in the platform and openid
 * from the current login record.
 */
package com.tencent.ysdk.module.ad;

import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class AdReporter {

    public static void report(String event, int rst, String code, int platform, String openid, Map map) {
        if (map == null) {
            map = new HashMap();
        }
        // The timestamp is in whole seconds: 12345 ms becomes 12. A null map is replaced with an
        // empty one beforehand.
        com.tencent.ysdk.module.stat.StatHelper.reportEvent(event,
                rst, code, platform, openid,
                map, System.currentTimeMillis() / 1000, true);
    }

    public static void reportWithLogin(String event, int rst, String code, Map map) {
        // Reads the stored login record, which supplies the platform and open_id fields passed to
        // report.
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        report(event,
                rst, code, loginRet.platform, loginRet.open_id, map);
    }
}
