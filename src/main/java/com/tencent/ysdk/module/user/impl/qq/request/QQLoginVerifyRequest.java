/*
 * Builds the URL for the "/auth/qq_verify_login" endpoint from a QQUser's tokens and registration
 * channel plus values taken from the environment. getUrl assembles the query string, then appends
 * the common parameters from the base class. Both outcome callbacks wrap the result in a
 * QQLoginVerifyResponse, so the listener receives the same type on success and on failure.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.SdkEnvironment;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.ResponseListener;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.qq.QQUser;

public class QQLoginVerifyRequest extends BaseRequest
{
    private QQUser user;

    private ResponseListener callback;

    /**
     * The -1 default is always overwritten by the constructor. The value is appended as a plain
     * integer without encoding.
     */
    private int loginType = -1;

    public QQLoginVerifyRequest(int loginType, QQUser user,
            ResponseListener callback)
    {
        super("/auth/qq_verify_login");
        this.user = user;
        this.callback = callback;
        isAuthRequest = true;
        this.loginType = loginType;
        // references the hotfix marker class
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    protected String getUrl()
    {
        SdkEnvironment env = SdkEnvironment.getInstance();

        StringBuilder requestParams = new StringBuilder();
        // Every string value is URL-encoded. The first pair starts with "?" and each later pair
        // starts with "&".
        requestParams.append("?").append("channel").append("=")
                .append(com.tencent.ysdk.libware.util.UrlUtils.encode(env
                        .getChannel()));
        requestParams.append("&").append("offerid").append("=")
                .append(com.tencent.ysdk.libware.util.UrlUtils.encode(env
                        .getOfferId()));
        requestParams.append("&").append("atk").append("=")
                .append(com.tencent.ysdk.libware.util.UrlUtils.encode(user.accessToken));
        requestParams.append("&").append("ptk").append("=")
                .append(com.tencent.ysdk.libware.util.UrlUtils.encode(user.payToken));
        requestParams.append("&").append("regChannel").append("=")
                .append(com.tencent.ysdk.libware.util.UrlUtils.encode(user.getRegChannel()));
        // Both check flags are fixed at "1" for every request.
        requestParams.append("&").append("isCheckATK").append("=").append("1");
        requestParams.append("&").append("isCheckPTK").append("=").append("1");
        requestParams.append("&").append("loginType").append("=")
                .append(loginType);

        String platformStr = UserApi.getInstance().getStartPlatform().pfStr();
        // The platform value joins two parts with an underscore. For example, if pfStr() returns
        // "A" and platformStr() returns "B", the parameter is "A_B", and it is encoded before it
        // is appended.
        String loginPlatform = platformStr + "_" + ePlatform.QQ.platformStr();
        ChannelLog.debug("final platform:" + loginPlatform);
        requestParams.append("&").append("platform").append("=")
                .append(com.tencent.ysdk.libware.util.UrlUtils.encode(loginPlatform));

        String commonUrlArgs = "";
        try
        {
            // If the common parameters cannot be built, the error is logged and getUrl returns an
            // empty string rather than a partial URL.
            commonUrlArgs = getCommonUrlParams(ePlatform.QQ, user.open_id);
        } catch (Exception e)
        {
            e.printStackTrace();
            ChannelLog.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        requestParams.append(commonUrlArgs);

        String url = getBaseUrl() + requestParams.toString();
        return url;
    }

    @Override
    protected void onRequestSuccess(int responseCode, JsonObjectWrapper parser)
    {
        QQLoginVerifyResponse response = new QQLoginVerifyResponse();
        response.parse(responseCode, parser);
        // A null callback is allowed, and the parsed response is then dropped.
        if (callback != null)
        {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int responseCode, String errorMessage)
    {
        QQLoginVerifyResponse response = new QQLoginVerifyResponse();
        response.parseFailure(responseCode, errorMessage);
        if (callback != null)
        {
            callback.onResponse(response);
        }
    }

}
