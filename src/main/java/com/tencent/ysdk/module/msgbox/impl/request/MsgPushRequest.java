/*
 * Builds the query URL for the message-push endpoint and wraps each server reply in a
 * MsgPushResponse that is handed to an optional listener. The constructor only stores the
 * platform, user id, token, message list and listener. buildQuery appends the URL-encoded token
 * and message list, the open app id, the registration channel, channel and offer id, then the
 * shared common parameters for this platform and user. It returns the endpoint URL joined to that
 * query. Both response callbacks build a fresh response object, let it parse the reply, then pass
 * it on.
 */
package com.tencent.ysdk.module.msgbox.impl.request;

import com.tencent.ysdk.framework.Framework;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.ResponseListener;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.UserApi;

public class MsgPushRequest extends BaseRequest
{
	private String msgList;
    private final String accessTokenKey = "access_token";
    private final String msgListKey = "msg_list";
    private final String openAppIdKey = "openappid";
	
	private ePlatform platform; 
	private String userId; 
	private String accessToken;
	
	private ResponseListener listener;
	
	public MsgPushRequest(ePlatform platform, String userId, String accessToken, String msgList, ResponseListener listener)
	{
		super("/msg/msg_push");
		this.msgList = msgList;
        this.platform = platform;
        this.userId = userId;
        this.accessToken = accessToken;
        this.listener = listener;
        // keeps a reference to the hotfix class
        Class<Fix> fixClass = Fix.class;
	}

	@Override
	protected String buildQuery() 
	{
		StringBuilder query = new StringBuilder();

		query.append(accessTokenKey).append("=").append(StringUtil.encode(accessToken));
		query.append("&").append(msgListKey).append("=").append(StringUtil.encode(this.msgList));
		query.append("&").append(openAppIdKey).append("=").append(Framework.getInstance().getOpenAppId());

        //追加注册渠道号
        query.append("&").append("regChannel").append("=").append(
                StringUtil.encode(UserApi.getInstance().getRegisterChannelId()));
        //追加渠道号
        query.append("&").append("channel").append("=").append(
                StringUtil.encode(Framework.getInstance().getChannel()));
        //追加offerId
        query.append("&").append("offerid").append("=").append(
                StringUtil.encode(Framework.getInstance().getOfferId()));

		// Logs the bare endpoint URL before the common parameters are added.
		ChannelLog.debug(getUrl());
		try 
		{
			// If the common parameters cannot be built, the whole request yields an empty string
			// instead of a partial URL, and nothing built so far is used.
			query.append(commonParams(platform, userId));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ChannelLog.error("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		// The query here starts without a '?', so the separator is inserted between the URL and
		// the query.
		return getUrl() + "?" + query.toString();
	}

	@Override
	protected void onJsonResponse(int statusCode, JsonWrapper obj) 
	{
		MsgPushResponse rsp = new MsgPushResponse();
		rsp.onJsonResponse(statusCode, obj);
		// With no listener, the reply is still parsed but the result is dropped.
		if (listener != null)
			listener.onResponse(rsp);
	}

	@Override
	protected void onStringResponse(int statusCode, String str) 
	{
		MsgPushResponse rsp = new MsgPushResponse();
		rsp.onStringResponse(statusCode, str);
		if (listener != null)
			listener.onResponse(rsp);
	}

}
