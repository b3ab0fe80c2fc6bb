/*
 * Requests the "/relation/qq_userinfo" endpoint for one open_id and openKey. Both outcome
 * callbacks build a QQUserInfoResponse seeded with the open id, so even a failed response carries
 * it. A successful parse also saves the profile into the local table.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.ResponseListener;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.libware.util.UrlUtils;

public class QQUserInfoRequest extends BaseRequest
{

    private String openId;

    private String openKey;

    private ResponseListener callback;

    public QQUserInfoRequest(String open_id, String openKey,
            ResponseListener callback)
    {
        super("/relation/qq_userinfo");
        this.openId = open_id;
        this.openKey = openKey;
        this.callback = callback;
        // references the hotfix marker class
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    protected String getUrl()
    {
        String commonUrlArgs = "";
        try
        {
            // If the common parameters cannot be built, the error is logged and an empty URL is
            // returned.
            commonUrlArgs = getCommonUrlParams(ePlatform.QQ, openId);
        } catch (Exception e)
        {
            e.printStackTrace();
            ChannelLog.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // openkey is the only pair written here, encoded and placed after "?". The common
        // parameters follow it.
        String url = getBaseUrl() + "?openkey="
                + UrlUtils.encode(openKey) + commonUrlArgs;
        return url;
    }

    @Override
    protected void onRequestSuccess(int responseCode, JsonObjectWrapper parser)
    {
        QQUserInfoResponse response = new QQUserInfoResponse(openId);
        response.parse(responseCode, parser);
        if (callback != null)
            callback.onResponse(response);
    }

    @Override
    protected void onRequestFailure(int responseCode, String errorMessage)
    {
        QQUserInfoResponse response = new QQUserInfoResponse(openId);
        response.parseFailure(responseCode, errorMessage);
        if (callback != null)
            callback.onResponse(response);
    }

}
