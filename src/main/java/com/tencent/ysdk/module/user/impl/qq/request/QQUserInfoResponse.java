/*
 * Parses a profile answer into a UserPersonInfo seeded with the open id. When ret is 0, the
 * profile is stored through QQUserTableModel.saveUserInfo, which also refreshes that row's
 * update_at. Any other ret only logs the body.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.module.user.impl.UserPersonInfo;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserTableModel;

import org.json.JSONException;

public class QQUserInfoResponse extends BaseResponse
{

    /**
     * openId is set in the constructor because saveUserInfo keys the row on it and returns false
     * when it is null.
     */
    public UserPersonInfo userInfo = new UserPersonInfo();

    public QQUserInfoResponse(String open_id)
    {
        userInfo.openId = open_id;
        // references the hotfix marker class
        Class<Fix> fixClass = Fix.class;
    }

    private void parseUserInfo(JsonObjectWrapper parser)
    {
        try
        {
            userInfo.nickName = parser.getString("nickname");
            userInfo.gender = parser.getString("gender");

            String picUrl = null;
            // qq_face_url is preferred, and figureurl is read only when it is absent. Either value
            // goes through setPictureUrl with ePlatform.QQ.
            if (parser.has("qq_face_url"))
            {
                picUrl = parser.getString("qq_face_url");
            }
            else
            {
                picUrl = parser.getString("figureurl");
            }
            userInfo.setPictureUrl(ePlatform.QQ, picUrl);

            // user_id is optional, so an absent key leaves the field untouched.
            if (parser.has("user_id"))
            {
                userInfo.userId = parser.getString("user_id");
            }

            userInfo.country = parser.getString("country");
            userInfo.city = parser.getString("city");
            userInfo.province = parser.getString("province");
            ChannelLog.debug("YSDK_USER_QQ", userInfo.toString());
            // The save runs only if every required key was read. A JSONException on any earlier
            // key skips it, and the partly filled userInfo is not stored.
            QQUserTableModel.saveUserInfo(userInfo);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void parseBody(JsonObjectWrapper parser)
    {
        // This must run first because the ret it sets decides whether the profile is parsed.
        super.parseBaseFields(parser);
        if (ret == 0)
        {
            parseUserInfo(parser);
        } else
        {
            ChannelLog.warn(parser.toString());
        }
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        String nickName_str = "&nickName=" + userInfo.nickName;
        String gender_str = "&gender=" + userInfo.gender;
        String pictureSmall_str = "&pictureSmall=" + userInfo.pictureSmall;
        String pictureMiddle_str = "&pictureMiddle=" + userInfo.pictureMiddle;
        String pictureLarge_str = "&pictureLarge=" + userInfo.pictureLarge;
        String province_str = "&province=" + userInfo.province;
        String country_str = "&country=" + userInfo.country;
        String city_str = "&city=" + userInfo.city;

        builder.append(nickName_str + gender_str + pictureSmall_str
                + pictureMiddle_str + pictureLarge_str + province_str
                + country_str + city_str);
        // The base text comes first, followed by the profile pairs. openId and userId are not
        // included.
        return super.toString() + builder.toString();
    }

}
