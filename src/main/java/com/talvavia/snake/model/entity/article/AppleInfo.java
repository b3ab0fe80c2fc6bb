/*
 * Purchasable apple and diamond item; the goods_id values -1 and -2 mark the internal watch-ad
 * apple and coin items.
 */
package com.talvavia.snake.model.entity.article;

public class AppleInfo {

    /**
     * 看广告换金币内部使用的商品ID
     */
    public static final int WATCH_AD_COIN = -2;

    /**
     * 免费领苹果内部商品id
     */
    public static final int WATCH_AD_APPLE = -1;

    public String goods_name = ""; //选择面板显示金额
    public String imgurl = ""; //苹果钻石的图片
    public int diamond;        //领取钻石数
    public int goods_price;    //苹果金额
    public String tips = "";   //提示文字
    public int goods_id;       //商品id
}
