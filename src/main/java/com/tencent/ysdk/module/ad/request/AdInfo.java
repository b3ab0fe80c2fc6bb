/*
 * Holds one advertisement parsed from the ad-info reply: a picture URL, a click-through action
 * string, and start and end times as longs. Each field is set only when its JSON key is present,
 * so an absent field stays null or 0.
 */
package com.tencent.ysdk.module.ad.request;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

public class AdInfo {
    /**
     * 广告图
     */
    private String picUrl;

    /**
     * 广告点击跳转链接
     */
    private String action;

    /**
     * 活动开始时间
     */
    private long startTime;

    /**
     * 活动结束时间
     */
    private long endTime;

    public AdInfo() {
        // 引用热修复类
        Class<Fix> fixClass = Fix.class;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAction() {
        return action;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
