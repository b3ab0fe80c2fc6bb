/*
 * Placement config plus appName, which is set on the SDK manager, and userId, which is set on the
 * reward slot.
 */
package com.talvavia.toutiao;


/**
 * 头条广告配置, 额外携带应用名和用户id
 */
public class ToutiaoAdConfig extends com.talvavia.adbase.model.AdPlacementConfig {

    public String appName;
    public String userId;

    public ToutiaoAdConfig(String publisherId, String adId, String extra) {
        super(publisherId, adId, extra);
    }
}
