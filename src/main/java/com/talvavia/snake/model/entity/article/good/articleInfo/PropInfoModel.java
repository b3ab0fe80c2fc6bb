/*
 * Holds a prop's diamond value, prop type, share limit, and usage limit count and kind, with
 * Gson's SerializedName mapping use_limit and use_limitation onto camelCase fields. The only
 * derived value is a usage-limit description built from the count and the kind.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 道具子协议
 */
public class PropInfoModel {
    private int diamond;
    private int prop_type;
    private int share_limit;
    @SerializedName("use_limit")
    private int useLimit;
    @SerializedName("use_limitation")
    private int useLimitation;

    public PropInfoModel() {

    }

    /**
     * 获取钻石数
     */
    public int getDiamond() {
        return diamond;
    }

    /**
     * 获取道具类型
     */
    public int getPropType() {
        return prop_type;
    }

    /**
     * 获取分享限制
     */
    public int getShareLimit() {
        return share_limit;
    }

    /**
     * 获取使用限制的次数
     */
    public int getUseLimit() {
        return useLimit;
    }

    /**
     * 获取使用次数限制的描述文字
     */
    public String getUseLimitDescription() {
        String description = "";
        String times;
        // A count of zero or less means there is no limit text, so the method returns the empty
        // string before it looks at the kind.
        if (getUseLimit() <= 0) {
            return description;
        }
        // Kinds 1, 2 and 3 pick a permanent, daily or weekly prefix; any other kind leaves no
        // prefix, so only the count and its unit appear.
        switch (getUseLimitation()) {
            case 1:
                times = "永久限使用";
                break;
            case 2:
                times = "每日限使用";
                break;
            case 3:
                times = "每周限使用";
                break;
            default:
                times = "";
                break;
        }

        // The prefix is joined into the format string before %d is filled, so useLimit 5 with kind
        // 2 gives 每日限使用5次, and with kind 0 it gives 5次.
        description = String.format(times + "%d次", getUseLimit());

        return description;
    }

    /**
     * 获取使用限制类型
     */
    public int getUseLimitation() {
        return useLimitation;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setPropType(int prop_type) {
        this.prop_type = prop_type;
    }

    public void setShareLimit(int share_limit) {
        this.share_limit = share_limit;
    }

    public void setUseLimit(int useLimit) {
        this.useLimit = useLimit;
    }

    public void setUseLimitation(int useLimitation) {
        this.useLimitation = useLimitation;
    }
}
