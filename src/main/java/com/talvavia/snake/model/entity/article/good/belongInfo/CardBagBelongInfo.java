/*
 * Mutable counters for one card-bag item, keyed by item_id: ad, buy, discount and lucky times,
 * read and written through plain getters and setters. clear zeroes the four counters but keeps
 * item_id, and belongMe is not supported.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

public class CardBagBelongInfo implements BaseBelongInfoModel {
    private int ad_times;
    private int buy_times;
    private int discount_times;
    private int item_id;
    private int lucky_times;

    @Override
    public boolean belongMe() {
        // Every call throws, so callers cannot use this type for an ownership check.
        throw new UnsupportedOperationException("unspport");
    }

    @Override
    public void clear() {
        // item_id is not reset, so the record still names its item after clear.
        this.discount_times = 0;
        this.ad_times = 0;
        this.lucky_times = 0;
        this.buy_times = 0;
    }

    /**
     * Returns ad_times; the getter name differs from the field and from its setter setAd_times.
     */
    public int getAdOrFreeTimes() {
        return this.ad_times;
    }

    public int getBuy_times() {
        return this.buy_times;
    }

    public int getDiscount_times() {
        return this.discount_times;
    }

    public int getItem_id() {
        return this.item_id;
    }

    public int getLucky_times() {
        return this.lucky_times;
    }

    public void setAd_times(int adTimes) {
        this.ad_times = adTimes;
    }

    public void setBuy_times(int buyTimes) {
        this.buy_times = buyTimes;
    }

    public void setDiscount_times(int discountTimes) {
        this.discount_times = discountTimes;
    }

    public void setItem_id(int itemId) {
        this.item_id = itemId;
    }

    public void setLucky_times(int luckyTimes) {
        this.lucky_times = luckyTimes;
    }
}
