/*
 * Holds one card bag's data: its animation names, the general and rare reward lists, a category
 * meant to take one of the HIGH to NORMAL constants, several counters, a version, and a nested
 * list of multi-buy price options. The nested MultiBuyPriceBean turns a stored base price into the
 * price to show, halving it when the half-price flag is set. The other members read or write
 * fields without checks, so unset values stay at Java's zeros and nulls.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * 卡包子协议
 */
public class CardBagInfoModel {
    private String animation_frame;
    private String animation;

    private List<RewardInfo> general_reward_list;//普通奖励
    private List<RewardInfo> rare_reward_list;//稀有奖励

    /**
     * Values for the type field; nothing in this class checks that type holds one of them.
     */
    public static final int HIGH = 1;//高级
    public static final int TIME_LIMIT = 2;//限时
    public static final int TIMES_LIMIT = 3;//限量
    public static final int NORMAL = 4;//普通

    private int type;//卡包类别
    /**
     * The outer list groups price options, and each inner list holds the MultiBuyPriceBean entries
     * of one group.
     */
    private List<List<MultiBuyPriceBean>> multi_buy_price;
    private int ad_times;
    private int discount_times;
    private int lucky_times;
    private long version;


    /**
     * One buy option: a count, a base price with its currency, a button label, and flags for half
     * price and for using a free try.
     */
    public static class MultiBuyPriceBean {
        private boolean halfPrice;//是否半价
        private boolean useFreeTime;//是否使用免费次数

        private String buttonDesc;
        private int count;
        private int price;
        private int currency_type;

        public String getButtonDesc() {
            return buttonDesc;
        }

        public int getCount() {
            return count;
        }

        /**
         * Returns currency_type; the setter with the same money-type name writes it, so the field
         * is reached under a different name than it is stored under.
         */
        public int getMoney_type() {
            return currency_type;
        }

        /**
         * With halfPrice set, the result is half the base rounded up: the int cast floors the
         * halved value and price % 2 adds one back for odd prices, so 7 gives 3 + 1 = 4 and 8
         * gives 4 + 0 = 4. On that branch the inner isHalfPrice test is always true, so the factor
         * is always 0.5. Without the flag, the stored price comes back unchanged.
         */
        public int getPrice() {
            return isHalfPrice()?
                    ((int) (price*(isHalfPrice()?0.5f:1f)) + price % 2): price;
        }

        public boolean isHalfPrice() {
            return halfPrice;
        }

        public boolean isUseFreeTime() {
            return useFreeTime;
        }

        public void setButtonDesc(String buttonDesc) {
            this.buttonDesc = buttonDesc;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHalfPrice(boolean halfPrice) {
            this.halfPrice = halfPrice;
        }

        public void setMoney_type(int currency_type) {
            this.currency_type = currency_type;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setUseFreeTime(boolean useFreeTime) {
            this.useFreeTime = useFreeTime;
        }

    }

    /**
     * Returns ad_times; its setter is setAd_times, so the two accessors carry different names for
     * one field.
     */
    public int getAdOrFree_times() {
        return ad_times;
    }

    public String getAnimation() {
        return animation;
    }

    public String getAnimation_frame() {
        return animation_frame;
    }

    public int getDiscount_times() {
        return discount_times;
    }

    public List<RewardInfo> getGeneral_reward_list() {
        return general_reward_list;
    }

    public int getLucky_times() {
        return lucky_times;
    }

    public List<List<MultiBuyPriceBean>> getMulti_buy_price() {
        return multi_buy_price;
    }

    public List<RewardInfo> getRare_reward_list() {
        return rare_reward_list;
    }

    public int getType() {
        return type;
    }

    public long getVersion() {
        return version;
    }

    public void setAd_times(int ad_times) {
        this.ad_times = ad_times;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setAnimation_frame(String animation_frame) {
        this.animation_frame = animation_frame;
    }

    public void setDiscount_times(int discount_times) {
        this.discount_times = discount_times;
    }

    public void setGeneral_reward_list(List<RewardInfo> general_reward_list) {
        this.general_reward_list = general_reward_list;
    }

    public void setLucky_times(int lucky_times) {
        this.lucky_times = lucky_times;
    }

    public void setMulti_buy_price(List<List<MultiBuyPriceBean>> multi_buy_price) {
        this.multi_buy_price = multi_buy_price;
    }

    public void setRare_reward_list(List<RewardInfo> rare_reward_list) {
        this.rare_reward_list = rare_reward_list;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Takes an int and widens it into the long version field, so values beyond the int range can't
     * be set through this method.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}
