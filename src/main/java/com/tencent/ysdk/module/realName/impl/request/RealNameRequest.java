/*
 * Builds the query URL for the real-name endpoint from a RealNameData holder and forwards each
 * parsed RealNameResponse to an optional listener. The query carries the URL-encoded access token,
 * real name, certificate id and certificate type, followed by the common platform and user
 * parameters. If those common parameters cannot be built, buildQuery returns an empty string. Both
 * response callbacks create a new response, let it parse the reply, then notify the listener.
 */
package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.ResponseListener;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.StringUtil;

public class RealNameRequest extends BaseRequest {

	private RealNameData requestData = null;
    private ResponseListener listener = null;
    
    public RealNameRequest(RealNameData data, ResponseListener listener){
    	super("/auth/ysdk_set_realname");
    	requestData = data;
    	this.listener = listener;
    	// keeps a reference to the hotfix class
    	Class<Fix> fixClass = Fix.class;
    }
	
	@Override
	protected String buildQuery() {
		StringBuilder query = new StringBuilder();
        //必选参数
		query.append("?").append("atk").append("=").append(StringUtil.encode(requestData.accessToken));
		query.append("&").append("real_name").append("=").append(StringUtil.encode(requestData.realName));
		query.append("&").append("cert_id").append("=").append(StringUtil.encode(requestData.certId));
		query.append("&").append("cert_type").append("=").append(StringUtil.encode(requestData.certType));
		//通用参数
		String commonParams = "";
		try {
            // Computed before the URL is assembled. On failure the method logs and returns ""
            // instead of a URL without these parameters.
            commonParams = commonParams(requestData.platform,requestData.userId);
        } catch (Exception e) {
            e.printStackTrace();
            ChannelLog.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
		ChannelLog.debug(getUrl());
        // The common parameters are appended after the four required fields.
        return getUrl() + query.append(commonParams).toString();
		
	}

	@Override
	protected void onJsonResponse(int statusCode, JsonWrapper obj) {
		RealNameResponse rsp = new RealNameResponse();
		rsp.onJsonResponse(statusCode, obj);
		if(listener != null){
			listener.onResponse(rsp);
		}
	}

	@Override
	protected void onStringResponse(int statusCode, String str) {
		RealNameResponse rsp = new RealNameResponse();
		rsp.onStringResponse(statusCode, str);
		if(listener != null){
			listener.onResponse(rsp);
		}
	}

}
