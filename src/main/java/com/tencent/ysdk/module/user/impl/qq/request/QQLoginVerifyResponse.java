/*
 * Holds the fields of a login verify answer and fills them from the JSON body. parseBody reads the
 * base fields first, then reads these fields only when ret is 0 or errorCode is 1200. In every
 * other case the fields keep their defaults ("" and 0) and the body is logged.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;

import org.json.JSONException;

public class QQLoginVerifyResponse extends BaseResponse
{

    public int first;

    // 注册渠道号 regChannel，服务端给
    public String regChannel = "";

    public String pf = "";

    public String pfKey = "";

    // 用户的昵称
    public String nickName = "";

    public QQLoginVerifyResponse()
    {
        // references the hotfix marker class
        Class<Fix> fixClass = Fix.class;
    }

    /**
     * A missing key raises JSONException and stops reading at that key. For example, if "pf" is
     * absent, first, regChannel and pfKey are set, while pf and nickName stay "".
     */
    private void parseResponse(JsonObjectWrapper parser)
    {
        try
        {
            first = parser.getInt("first");
            regChannel = parser.getString("regChannel");
            pfKey = parser.getString("pfKey");
            pf = parser.getString("pf");
            nickName = parser.getString("nick_name");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void parseBody(JsonObjectWrapper parser)
    {
        // This must run first because ret and errorCode are set by it and decide the branch below.
        super.parseBaseFields(parser);
        if (ret == 0)
        {
            parseResponse(parser);
        } else if (1200 == errorCode)
        {
            // 用户未实名认证
            parseResponse(parser);
            ChannelLog.warn("YSDK_USER_QQ", "User_NotRegisterRealName");
        } else
        {
            ChannelLog.warn("YSDK_USER_QQ", parser.toString());
        }
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // The fields are appended as &key=value pairs after the base text, and they are not
        // encoded.
        String first_str = "&first=" + first;
        String regChannel_str = "&regChannel=" + regChannel;
        String pf_str = "&pf=" + pf;
        String pfKey_str = "&pfKey=" + pfKey;
        String nickName_str = "&nick_name=" + nickName;
        builder.append(super.toString()).append(first_str + regChannel_str + pf_str
                + pfKey_str + nickName_str);
        return builder.toString();
    }

}
