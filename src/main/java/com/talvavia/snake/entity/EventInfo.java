/*
 * Gson-mapped activity entry with a type code, a received flag and an optional Reward. It gives
 * display labels for reward kinds and value-based equals and hashCode. Reward type codes form a
 * separate numbering from the event type codes: coin is 1 for events but 3 for rewards.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 活动信息实体
 */

public class EventInfo {
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public int type;
    @SerializedName("is_receive")
    public int isReceive;
    @SerializedName("reward")
    public Reward reward;
    @SerializedName("title")
    public String title;
    @SerializedName("btn_text")
    public String btnText;
    @SerializedName("nailurl")
    public String nailUrl;
    @SerializedName("pop_imgurl")
    public String popImageUrl;
    @SerializedName("imgurl")
    public String imgurl;
    @SerializedName("btn_link")
    public String btnLink;
    @SerializedName("img_link")
    public String imgLink;

    /**
     * Event type codes. These are distinct from the Reward.TYPE_* values below.
     */
    public static final int TYPE_NORMAL = 0;    //普通
    public static final int TYPE_COIN = 1;      //金币
    public static final int TYPE_DIAMOND = 2;   //钻石
    public static final int TYPE_SKIN = 3;      //皮肤
    public static final int TYPE_TASK = 4;      //任务
    public static final int TYPE_WEBVIEW = 5;   //打开网页
    public static final int TYPE_JUMP = 6;      //跳转

    public static class Reward {
        public static final int TYPE_SKIN = 1;
        public static final int TYPE_BOX = 2;
        public static final int TYPE_COIN = 3;
        public static final int TYPE_DIAMOND = 4;
        public static final int TYPE_NONE = 0;

        @SerializedName("type")
        public int type;
        @SerializedName("value")
        public int value;
        @SerializedName("prop_need")
        public int propNeed;
        @SerializedName("prop_desc")
        public String propDesc;
        @SerializedName("prop_url")
        public String propUrl;

        //返回物品的文字类型信息
        public String getTypeString() {
            // TYPE_DIAMOND is labelled with the apple word rather than diamond. Codes outside 1 to
            // 4, including TYPE_NONE, get the generic item label.
            switch (type) {
                case TYPE_SKIN:
                    return "皮肤";
                case TYPE_BOX:
                    return "宝箱";
                case TYPE_COIN:
                    return "金币";
                case TYPE_DIAMOND:
                    return "苹果";
                default:
                    return "物品";
            }
        }

        public String getExamineString() {
            // Only TYPE_BOX maps to the chest page label; every other type, including unknown
            // ones, returns the skin page label.
            switch (type) {
                case TYPE_SKIN:
                    return "我的皮肤";
                case TYPE_BOX:
                    return "我的宝箱";
                case TYPE_COIN:
                    return "我的皮肤";
                case TYPE_DIAMOND:
                    return "我的皮肤";
                default:
                    return "我的皮肤";
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Reward reward = (Reward) o;

            // All five fields must match, and strings compare equal when both are null.
            if (type != reward.type) return false;
            if (value != reward.value) return false;
            if (propNeed != reward.propNeed) return false;
            if (propDesc != null ? !propDesc.equals(reward.propDesc) : reward.propDesc != null)
                return false;
            return propUrl != null ? propUrl.equals(reward.propUrl) : reward.propUrl == null;

        }

        @Override
        public int hashCode() {
            // Folds the same five fields with multiplier 31. For example, type 3, value 100 and
            // propNeed 0 with both strings null gives 3, then 193, 5983, 185473 and finally
            // 5749663.
            int result = type;
            result = 31 * result + value;
            result = 31 * result + propNeed;
            result = 31 * result + (propDesc != null ? propDesc.hashCode() : 0);
            result = 31 * result + (propUrl != null ? propUrl.hashCode() : 0);
            return result;
        }
    }

    //判断活动是否已经领取过奖励
    public boolean isReceive() {
        // Any non-zero value counts as received, not just 1.
        return isReceive != 0;
    }

    public void setReceived() {
        // Changes isReceive, which is part of equals and hashCode, so an instance must not be
        // mutated while it is a key in a hash-based collection.
        this.isReceive = 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventInfo eventInfo = (EventInfo) o;

        // Compares all eleven mapped fields, including isReceive and the nested Reward.
        if (id != eventInfo.id) return false;
        if (type != eventInfo.type) return false;
        if (isReceive != eventInfo.isReceive) return false;
        if (nailUrl != null ? !nailUrl.equals(eventInfo.nailUrl) : eventInfo.nailUrl != null)
            return false;
        if (popImageUrl != null ? !popImageUrl.equals(eventInfo.popImageUrl) : eventInfo.popImageUrl != null)
            return false;
        if (imgurl != null ? !imgurl.equals(eventInfo.imgurl) : eventInfo.imgurl != null)
            return false;
        if (title != null ? !title.equals(eventInfo.title) : eventInfo.title != null) return false;
        if (btnText != null ? !btnText.equals(eventInfo.btnText) : eventInfo.btnText != null)
            return false;
        if (reward != null ? !reward.equals(eventInfo.reward) : eventInfo.reward != null)
            return false;
        if (btnLink != null ? !btnLink.equals(eventInfo.btnLink) : eventInfo.btnLink != null)
            return false;
        return imgLink != null ? imgLink.equals(eventInfo.imgLink) : eventInfo.imgLink == null;

    }

    @Override
    public int hashCode() {
        // Uses the same eleven fields as equals, so equal objects always hash alike.
        int result = nailUrl != null ? nailUrl.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + type;
        result = 31 * result + (popImageUrl != null ? popImageUrl.hashCode() : 0);
        result = 31 * result + isReceive;
        result = 31 * result + (imgurl != null ? imgurl.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (btnText != null ? btnText.hashCode() : 0);
        result = 31 * result + (reward != null ? reward.hashCode() : 0);
        result = 31 * result + (btnLink != null ? btnLink.hashCode() : 0);
        result = 31 * result + (imgLink != null ? imgLink.hashCode() : 0);
        return result;
    }
}
