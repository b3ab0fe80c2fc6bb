/*
 * Builds a GET request to the ad-info endpoint and turns both success and failure into an
 * AdInfoResponse that goes to the listener. The URL carries the open app id followed by the shared
 * common parameters. The base class performs the network call and then invokes onSuccess or
 * onFailure.
 */
package com.tencent.ysdk.module.ad.request;

import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.RequestListener;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.SafeJSONObject;

public class AdInfoRequest extends BaseRequest {
    private RequestListener listener;
    public AdInfoRequest(RequestListener listener) {
        super("/ad/getadinfo");
        this.listener = listener;
        // Sets the base-class GET flag, so all parameters travel in the query string built by
        // getUrl.
        isGetRequest = true;
        // 引用热修复类
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        String appId = SdkContext.getInstance().getOpenAppId();
        sb.append("openappid").append("=").append(appId);
        try {
            sb.append(getCommonUrlParams(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            ChannelLog.debug("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters cannot be built, an empty URL is returned rather than one
            // that lacks them.
            return "";
        }
        return getBaseUrl() + "?" + sb.toString();
    }

    @Override
    protected void onSuccess(int code, SafeJSONObject json) {
        AdInfoResponse response = new AdInfoResponse();
        response.parseResponse(code, json);
        // A null listener is allowed; in that case the parsed response is simply dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int code, String msg) {
        AdInfoResponse response = new AdInfoResponse();
        response.parseFailure(code, msg);
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
