/*
 * Virtual currency description whose private fields are reached through getters and setters. The
 * JSON keys get_method_desc, currency_type and reward_type map to getDesc, moneyType and
 * rewardType. getThumbnailOrImgUrl picks which image to display.
 */
package com.talvavia.snake.model.entity.article;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 虚拟货币
 */

public class Currency {


    //名称
    private String name;

    //获得方式描述
    @SerializedName( "get_method_desc" )
    private String getDesc;

    //描述
    private String desc;

    //图片
    private String imgurl;

    //金钱用途
    @SerializedName( "currency_type" )
    private int moneyType;
    //奖励类型
    @SerializedName( "reward_type" )
    private int rewardType;
    //缩略图
    private String thumbnail;

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the text describing how to obtain the currency, read from get_method_desc, not the
     * general description that getDesc() returns.
     */
    public String getGetDesc() {
        return getDesc;
    }

    public String getImgurl() {
        return imgurl;
    }

    /**
     * Returns the raw currency_type code; this class gives its values no meaning.
     */
    public int getMoneyType() {
        return moneyType;
    }

    public String getName() {
        return name;
    }


    public int getRewardType() {
        return rewardType;
    }

    public String getThumbnail() {
        return thumbnail;
    }


    public void setDesc( String desc ) {
        this.desc = desc;
    }

    public void setGetDesc( String getDesc ) {
        this.getDesc = getDesc;
    }

    public void setImgurl( String imgurl ) {
        this.imgurl = imgurl;
    }

    public void setMoneyType( int moneyType ) {
        this.moneyType = moneyType;
    }

    public void setName( String name ) {
        this.name = name;
    }


    public void setRewardType( int rewardType ) {
        this.rewardType = rewardType;
    }

    public void setThumbnail( String thumbnail ) {
        this.thumbnail = thumbnail;
    }

    /**
     * 有缩略图就用缩略图
     * 没有就用大图
     */
    public String getThumbnailOrImgUrl() {
        // A null or empty thumbnail falls back to imgurl, which may itself be null.
        if ( !TextUtils.isEmpty( thumbnail ) ) {
            return thumbnail;
        }
        return imgurl;

    }

}
