/*
 * Models one event and its optional reward, with fields bound to JSON keys through Gson
 * SerializedName. The received flag is an int read by isReceive and set by setReceived. Both
 * EventInfo and Reward define value equality over all their fields, with matching hash codes, so
 * either can be used in hash-based collections. Reward also maps its type code to two labels: one
 * naming the reward and one naming where to look for it.
 */
package com.talvavia.snake.model.entity.activity;

import com.google.gson.annotations.SerializedName;

public class EventInfo {

    /**
     * Values for EventInfo.type. Reward's getTypeString and getExamineString switch on Reward.type
     * with their own case values and do not use these constants.
     */
    public static final int TYPE_WEBVIEW = 5;//网页
    public static final int TYPE_JUMP = 6;//跳转
    public static final int TYPE_NORMAL = 0;//展示，没有可领取的东西
    public static final int TYPE_COIN = 1;//金币
    public static final int TYPE_DIAMOND = 2;//苹果
    public static final int TYPE_SKIN = 3;//额外的皮肤

    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public int type;

    @SerializedName("is_receive")
    public int isReceive;//0 未领取 1 已经领取

    @SerializedName("nailurl")
    public String nailUrl;

    @SerializedName("pop_imgurl")
    public String popImageUrl;

    @SerializedName("imgurl")
    public String imgurl;

    @SerializedName("title")
    public String title;

    @SerializedName("btn_text")
    public String btnText;

    @SerializedName("reward")
    public Reward reward;

    @SerializedName("btn_link")
    public String btnLink;

    @SerializedName("img_link")
    public String imgLink;//跳转图片链接

    public boolean isReceive() {
        // Any nonzero value reads as received, not only 1.
        return isReceive != 0;
    }

    public void setReceived() {
        // Changes only this object's field.
        this.isReceive = 1;
    }


    public static class Reward {
        @SerializedName("type")
        public int type;

        @SerializedName("prop_need")
        public int propNeed;

        @SerializedName("prop_desc")
        public String propDesc;

        @SerializedName("prop_url")
        public String propUrl;

        @SerializedName("num")
        public int num;

        @SerializedName("skin_id")
        public int skin_id;

        @Override
        public boolean equals(Object o) {
            // getClass rather than instanceof, so a subclass instance is never equal to a Reward.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Reward reward = (Reward) o;

            // String fields compare null-safely: two nulls are equal, and null against non-null is
            // not.
            return type == reward.type
                    && propNeed == reward.propNeed
                    && num == reward.num
                    && skin_id == reward.skin_id
                    && (propDesc != null ? propDesc.equals(reward.propDesc) : reward.propDesc == null)
                    && (propUrl != null ? propUrl.equals(reward.propUrl) : reward.propUrl == null);
        }

        @Override
        public int hashCode() {
            // Folds with multiplier 31 over the same six fields that equals compares, so equal
            // rewards give equal hashes.
            int result = type;
            result = 31 * result + propNeed;
            // Null propDesc or propUrl hash as 0, like EventInfo.hashCode.
            result = 31 * result + (propDesc != null ? propDesc.hashCode() : 0);
            result = 31 * result + (propUrl != null ? propUrl.hashCode() : 0);
            result = 31 * result + num;
            result = 31 * result + skin_id;
            return result;
        }

        public String getTypeString() {

            // Types 1 to 10 get their own label; any other value, including 0, keeps this default.
            String typeString = "物品";

            switch (type) {
                case 1:
                    typeString = "金币";
                    break;
                case 2:
                    typeString = "苹果";
                    break;
                case 3:
                    typeString = "皮肤";
                    break;
                case 4:
                    typeString = "皮肤碎片";
                    break;
                case 5:
                    typeString = "击杀效果";
                    break;
                case 6:
                    typeString = "击杀效果碎片";
                    break;
                case 7:
                    typeString = "道具";
                    break;
                case 8:
                    typeString = "水晶";
                    break;
                case 9:
                    typeString = "礼物";
                    break;
                case 10:
                    typeString = "欢乐币";
                    break;

            }
            return typeString;
        }

        public String getExamineString() {
            // Codes outside 1 to 10 keep this default. Case 9 has its own branch but gives the
            // same label as 3, 5 and 7; for example, type 6 gives the same label as 4 and 8.
            String examineString = "商店";
            switch (type) {
                case 1:
                case 2:
                case 10:
                    examineString = "商店";
                    break;
                case 3:
                case 5:
                case 7:
                    examineString = "背包";
                    break;
                case 4:
                case 6:
                case 8:
                    examineString = "宝箱";
                    break;
                case 9:
                    examineString = "背包";
                    break;
            }
            return examineString;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventInfo eventInfo = (EventInfo) o;

        // Compares all eleven fields and hands reward to Reward.equals. isReceive is compared as
        // the raw int, so values 1 and 2 make events unequal even though isReceive() is true for
        // both.
        return id == eventInfo.id
                && type == eventInfo.type
                && isReceive == eventInfo.isReceive
                && (nailUrl != null ? nailUrl.equals(eventInfo.nailUrl) : eventInfo.nailUrl == null)
                && (popImageUrl != null ? popImageUrl.equals(eventInfo.popImageUrl) : eventInfo.popImageUrl == null)
                && (imgurl != null ? imgurl.equals(eventInfo.imgurl) : eventInfo.imgurl == null)
                && (title != null ? title.equals(eventInfo.title) : eventInfo.title == null)
                && (btnText != null ? btnText.equals(eventInfo.btnText) : eventInfo.btnText == null)
                && (reward != null ? reward.equals(eventInfo.reward) : eventInfo.reward == null)
                && (btnLink != null ? btnLink.equals(eventInfo.btnLink) : eventInfo.btnLink == null)
                && (imgLink != null ? imgLink.equals(eventInfo.imgLink) : eventInfo.imgLink == null);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal events hash alike; reward.hashCode treats its
        // null strings as 0.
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
