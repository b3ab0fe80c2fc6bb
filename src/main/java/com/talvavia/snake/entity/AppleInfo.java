/*
 * Data for one apple purchase item, with reserved negative ids for ad rewards.
 */
package com.talvavia.snake.entity;

/**
 * 苹果充值的信息
 */
public class AppleInfo {

    /**
     *  观看广告奖励苹果的假商品ID。
     */
    public static final int WATCH_AD_APPLE = -1;
    /**
     *  广告金币奖励的假商品ID。
     */
    public static final int WATCH_AD_COIN = -2;

    /**
     * The values -1 and -2 mark the ad-reward items above rather than real goods.
     */
    public int goods_id;
    public String goods_name = "";
    public int goods_price;
    public String imgurl = "";
    public int diamond;
}
