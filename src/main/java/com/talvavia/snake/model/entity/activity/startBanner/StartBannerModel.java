/*
 * Groups the launch banners into three StartBanner lists; none has a default, so a missing key
 * leaves that list null.
 */
package com.talvavia.snake.model.entity.activity.startBanner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 启动页的活动 统一回传大中小类
 */

public class StartBannerModel {

    @SerializedName( "banner_list" )
    public List<StartBanner> bannerList;

    @SerializedName( "icon_list" )
    public List<StartBanner> iconList;

    @SerializedName( "homepage_icon_list" )
    public List<StartBanner> homePageList;

}
