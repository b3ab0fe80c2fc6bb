/*
 * Parses the ad-info reply. Common fields are read first through parseCommon, and only when ret is
 * 0 is the "data" object turned into an AdInfo. If there is no data or ret is non-zero, adInfo
 * stays null and the raw JSON is logged as a warning.
 */
package com.tencent.ysdk.module.ad.request;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.SafeJSONObject;

public class AdInfoResponse extends BaseResponse {

    /**
     * 广告信息
     */
    public AdInfo adInfo;

    public AdInfoResponse() {
        // 引用热修复类
        Class<Fix> fixClass = Fix.class;
    }

    private void parseAdInfo(SafeJSONObject json){
        try {
            if(json.has("data")){
                // adInfo is created before any key is read, so a "data" object with none of the
                // four keys still yields a non-null AdInfo with null or 0 fields. If reading fails
                // partway, the fields already set are kept and the exception is only printed.
                adInfo = new AdInfo();
                SafeJSONObject dataJson = new SafeJSONObject(json.getJSONObject("data"));
                if (dataJson.has("pic_url")) {
                    adInfo.setPicUrl(dataJson.getString("pic_url"));
                }
                if (dataJson.has("action")) {
                    adInfo.setAction(dataJson.getString("action"));
                }
                if (dataJson.has("start_time")) {
                    adInfo.setStartTime(dataJson.getLong("start_time"));
                }
                if (dataJson.has("end_time")){
                    adInfo.setEndTime(dataJson.getLong("end_time"));
                }
            }else {
                ChannelLog.warn("YSDK_RSP",json.toString());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void parseBody(SafeJSONObject json) {
        super.parseCommon(json);
        if(ret == 0){//返回errorCode确认
            parseAdInfo(json);
        } else {
            ChannelLog.warn("YSDK_RSP", json.toString());
        }
    }
}
