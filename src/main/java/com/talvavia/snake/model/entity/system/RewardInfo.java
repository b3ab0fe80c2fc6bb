/*
 * Describes one reward item from JSON and offers static helpers that turn reward types into
 * display text. A reward type code is first mapped to a currency type code. When CurrencyHelper
 * knows that currency, its name is used; otherwise ArticleTypeRegistry or fixed labels supply the
 * text. A reward can list the rewards it was converted into, and getConvertContent sums that list
 * up, merging chip quantities into one total.
 */
package com.talvavia.snake.model.entity.system;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.good.type.ArticleType;
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.model.goods.CurrencyHelper;

import java.util.ArrayList;

/**
 * 奖励信息
 */
public class RewardInfo {

    public static final int REWARD_COIN = 1;
    public static final int REWARD_APPLE = 2;
    public static final int REWARD_SKIN = 3;
    public static final int REWARD_SKIN_CHIP = 4;
    public static final int REWARD_EFFECT = 5;
    public static final int REWARD_EFFECT_CHIP = 6;
    public static final int REWARD_PROP = 7;
    public static final int REWARD_CRYSTAL = 8;
    public static final int REWARD_GIFT = 9;
    public static final int REWARD_HAPPY_COIN = 10;

    public static final int REWARD_TYPE_EVENT_PROP = 11;
    public static final int REWARD_TYPE_AVATAR_BOX = 12;

    public static final int REWARD_TYPE_GIFT_PACKS = 15;
    public static final int REWARD_TYPE_HONOR = 16;
    public static final int REWARD_TYPE_RING = 17;
    public static final int REWARD_TYPE_PUZZLE = 18;
    public static final int REWARD_TYPE_REAL_REWARD = 19;
    @Deprecated
    public static final int REWARD_TYPE_LUCKY_BAG = 20;
    public static final int REWARD_TYPE_GOLD_BEAN = 21;
    public static final int REWARD_TYPE_BET_COIN = 22;
    public static final int REWARD_TYPE_COLORFUL_BEAN = 23;
    public static final int REWARD_TYPE_CARD_BAG = 24;
    /**
     * 是否是值得关注的奖励
     * 1 值得展示
     * 其余为 普通奖励
     */
    public static final int IsValuable = 1;
    public static final int IsNotValuable = 0;

    @SerializedName("type")
    public int type; // 类型

    @SerializedName("name")
    public String name; // 名称

    @SerializedName("imgurl")
    public String imgUrl; // 图片链接

    @SerializedName("num")
    public int num; // 数量

    @SerializedName("skin_id")
    public int skinId; // 皮肤id, 与物品id共用

    @SerializedName("use_info")
    public String use_time; // 使用时间

    @SerializedName("badge")
    public String badge; // 角标

    @SerializedName("time")
    public long time; // 获得奖励时间

    @SerializedName("convert")
    public ArrayList<RewardInfo> convert; // 转换为其他奖励

    @SerializedName("convert_desc")
    public String convertDesc; // 转换描述

    /**
     * Private and read only through isValuable; when the JSON lacks is_valuable, the initializer
     * leaves it at IsNotValuable.
     */
    @SerializedName("is_valuable")
    private int isValuable = IsNotValuable; // 是否是值得关注的奖励

    // 奖励类型转换为货币类型，非货币返回 -1
    public static int convert2CurrencyType(int type, int number) {
        // Each listed reward type maps to a fixed currency type code; unlisted types fall through
        // to -1.
        switch (type) {
            case REWARD_COIN:
                return 1;
            case REWARD_CRYSTAL:
                return 8;
            case REWARD_PROP:
                // A prop maps to a currency only when its id, passed as number, is 20004, the same
                // id as UserInfo.KEY_PROP_LOTTERY; any other prop breaks out and returns -1.
                if (number == 20004) {
                    return 4;
                }
                break;
            case REWARD_HAPPY_COIN:
                return 3;
            case REWARD_APPLE:
                return 2;
            case REWARD_TYPE_BET_COIN:
                return 7;
            case REWARD_TYPE_GOLD_BEAN:
                return 6;
            case REWARD_TYPE_COLORFUL_BEAN:
                return 10;
            case REWARD_TYPE_HONOR:
                return 9;
            default:
                break;
        }
        return -1;
    }

    /**
     * Builds a reward with only type, item id and count set; every other field keeps its default.
     */
    public static RewardInfo create(int type, int skinId, int num) {
        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.skinId = skinId;
        rewardInfo.type = type;
        rewardInfo.num = num;
        return rewardInfo;
    }


    /**
     * Returns an empty string when convert is null or empty. If the first converted item is a skin
     * chip or effect chip, all counts are summed into one description using this reward's skinId,
     * without checking the other items' types; for example, chips of 3 and 5 give one entry for 8.
     * Otherwise each item's own description is joined with 、.
     */
    public static String getConvertContent(RewardInfo rewardInfo) {
        String convertDesc = "";
        if (rewardInfo.convert != null && rewardInfo.convert.size() >= 1) {
            StringBuilder stringBuilder = new StringBuilder();
            // 碎片类奖励合并数量
            if (rewardInfo.convert.get(0).type == REWARD_SKIN_CHIP || rewardInfo.convert.get(0).type == REWARD_EFFECT_CHIP) {
                int skinChipNum = 0;
                for (RewardInfo item : rewardInfo.convert) {
                    skinChipNum += item.num;
                }
                stringBuilder.append(getConvertDesc(skinChipNum, rewardInfo.convert.get(0).type, rewardInfo.skinId));
            } else {
                for (RewardInfo item : rewardInfo.convert) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("、");
                    }
                    stringBuilder.append(getConvertDesc(item));
                }
            }
            convertDesc = stringBuilder.toString();
        }
        return convertDesc;
    }

    /**
     * Starts from "0", which is returned for types that are neither a known currency nor a chip. A
     * known currency gives the count followed by its name; otherwise chip types give the count
     * followed by 碎片, so 8 becomes 8碎片.
     */
    public static String getConvertDesc(int num, int type, int skinId) {
        String convertDesc = "0";
        int currencyType = convert2CurrencyType(type, skinId);
        if (CurrencyHelper.getInstance().hasCurrency(currencyType)) {
            convertDesc = num + CurrencyHelper.getInstance().getCurrency(currencyType).getName();
        } else {
            switch (type) {
                case REWARD_SKIN_CHIP:
                case REWARD_EFFECT_CHIP:
                    convertDesc = num + "碎片";
                    break;
            }
        }
        return convertDesc;
    }

    public static String getConvertDesc(RewardInfo rewardInfo) {
        return getConvertDesc(rewardInfo.num, rewardInfo.type, rewardInfo.skinId);
    }

    /**
     * Tries the currency name first, then the ArticleTypeRegistry name for the raw reward type,
     * then a fixed label for puzzles, and returns an empty string when all three fail.
     */
    public static String getRewardType(int type, int number) {
        String rewardType = "";
        int currencyType = convert2CurrencyType(type, number);
        if (CurrencyHelper.getInstance().hasCurrency(currencyType)) {
            rewardType = CurrencyHelper.getInstance().getCurrencyName(currencyType);
        } else {
            ArticleType articleType = ArticleTypeRegistry.getInstance().getType(type);
            if (articleType != null) {
                rewardType = articleType.getName();
            } else {
                switch (type) {
                    case REWARD_TYPE_PUZZLE:
                        rewardType = "拼图碎片";
                        break;
                }
            }
        }
        return rewardType;
    }

    /**
     * Passes the value straight to CurrencyHelper, so it is checked as a currency code. A reward
     * code that maps to a different currency code, such as 10 mapping to 3, can give a different
     * answer here than through convert2CurrencyType.
     */
    public static boolean isCurrencyType(int type) {
        return CurrencyHelper.getInstance().hasCurrency(type);
    }

    public static boolean needRewardNum(int type) {
        return ArticleTypeRegistry.getInstance().isNormalType(type);
    }

    /**
     * Matches on type and item id only, so two rewards with different counts are equal; info must
     * not be null.
     */
    public boolean equal(RewardInfo info) {
        return type == info.type && skinId == info.skinId;
    }

    /**
     * Treats time as seconds and multiplies by 1000 before formatting.
     */
    public String getRewardTime() {
        return DateUtil.formatDateTime(time * 1000);
    }

    /**
     * Same list check that getConvertContent applies before building text.
     */
    public boolean isConverted() {
        return convert != null && convert.size() > 0;
    }

    /**
     * Labels only skins and effects specifically; every other type, chips included, falls back to
     * 物品.
     */
    public String getConvertName() {
        String name = "物品";
        switch (type) {
            case REWARD_SKIN:
                name = "皮肤";
                break;
            case REWARD_EFFECT:
                name = "击杀效果";
                break;
        }
        return name;
    }


    public boolean isValuable() {
        return isValuable == IsValuable;
    }
}
