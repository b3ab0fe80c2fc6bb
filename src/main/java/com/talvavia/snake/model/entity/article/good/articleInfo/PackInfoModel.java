/*
 * Holds a pack's reward lists (possible, guaranteed and general rewards), a GIF URL, a notify time
 * window, a type value, a pack type and multi-buy price options. Two separate integers classify a
 * pack: pack_type, which isPack tests against PACK, and type, which isAsFirstCharge tests for 1 or
 * 2. Apart from those two checks, the members only read or write fields.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * 礼包子协议
 */
public class PackInfoModel {

    /**
     * Values for pack_type, not for type. isPack tests only PACK, so any pack_type other than 1,
     * FUDAI included, is not a pack.
     */
    public static final int PACK = 1;//普通礼包
    public static final int FUDAI = 2;//福袋

    private List<RewardInfo> may_reward;
    private String gif_imgurl;
    private long notify_start;
    private long notify_end;
    private List<RewardInfo> reward;
    private List<RewardInfo> sure_reward;
    private int type;

    /**
     * 礼包类型：1：礼包，2：福袋
     */
    private int pack_type;
    private List<PackMultiPriceInfoModel> multi_buy_price;


    /**
     * Sets both notify bounds to 0 explicitly, the same value Java gives them by default.
     */
    public PackInfoModel() {
        this.notify_start = 0;
        this.notify_end = 0;
    }

    /**
     * 获取礼包可能获取的道具
     */
    public List<RewardInfo> getMay_reward() {
        return may_reward;
    }

    /**
     * 获取礼包动态图图片URL
     */
    public String getGifImgurl() {
        return gif_imgurl;
    }

    public long getNotify_end() {
        return notify_end;
    }

    public long getNotify_start() {
        return notify_start;
    }

    /**
     * 获取礼包奖励
     */
    public List<RewardInfo> getReward() {
        return reward;
    }

    /**
     * 获取礼包必定获取的道具
     */
    public List<RewardInfo> getSure_reward() {
        return sure_reward;
    }

    public int getType() {
        return type;
    }

    public int getPack_type() {
        return pack_type;
    }

    public List<PackMultiPriceInfoModel> getMulti_buy_price() {
        return multi_buy_price;
    }
    
    /**
     * Reads pack_type, while isAsFirstCharge reads the separate type field, so the two answers are
     * independent of each other.
     */
    public boolean isPack() {
    	return pack_type == PACK;
    }

    /**
     * 类型为1或2时按首充处理
     */
    public boolean isAsFirstCharge() {
        return this.type == 1 || this.type == 2;
    }


    public void setMay_reward(List<RewardInfo> may_reward) {
        this.may_reward = may_reward;
    }

    public void setMulti_buy_price(List<PackMultiPriceInfoModel> multi_buy_price) {
        this.multi_buy_price = multi_buy_price;
    }

    public void setNotify_end(long notify_end) {
        this.notify_end = notify_end;
    }

    public void setNotify_start(long notify_start) {
        this.notify_start = notify_start;
    }

    public void setPack_type(int pack_type) {
        this.pack_type = pack_type;
    }

    public void setReward(List<RewardInfo> reward) {
        this.reward = reward;
    }

    public void setSure_reward(List<RewardInfo> sure_reward) {
        this.sure_reward = sure_reward;
    }


}
