/*
 * Collects the parameters for placing an order, starting from the goods passed to of(). Each
 * setter stores one value and returns the same builder for chaining. The fields stay public and
 * mutable, and PayRequest.submitOrder reads goods_id, payPlatform, itemType and itemId from them.
 */
package com.talvavia.snake.module.pay.order;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.pay.channel.PayParams;

public class PayOrderBuilder {
    public PayParams channel;
    public int payType = 1;
    public String platformCode = "LP09";
    /**
     * Stays -1 unless setPayPlatform is called, and submitOrder sends it as "-1" in that case.
     */
    public int payPlatform = -1;

    public AppleInfo appleInfo;
    /**
     * Has no setter, so it can only be assigned directly.
     */
    public String extraInfo = "";
    /**
     * Defaults to 0; submitOrder leaves out item_type only when this is -1.
     */
    public int itemType;
    /**
     * Defaults to -1; submitOrder leaves out item_id only when this is -10, so the default is
     * sent.
     */
    public int itemId = -1;

    public boolean needLogin = false;

    /**
     * The constructor is private, so instances come only from of().
     */
    private PayOrderBuilder(AppleInfo appleInfo) {
        this.appleInfo = appleInfo;
    }

    public static PayOrderBuilder of(AppleInfo appleInfo) {
        return new PayOrderBuilder(appleInfo);
    }

    public PayOrderBuilder setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    public PayOrderBuilder setChannel(PayParams channel) {
        this.channel = channel;
        return this;
    }

    public PayOrderBuilder setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
        return this;
    }

    public PayOrderBuilder setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }

    public PayOrderBuilder setPayPlatform(int payPlatform) {
        this.payPlatform = payPlatform;
        return this;
    }

    public PayOrderBuilder setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public PayOrderBuilder setItemId(int itemId) {
        this.itemId = itemId;
        return this;
    }
}
