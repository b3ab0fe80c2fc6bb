/*
 * Describes one snake skin: image URLs to load, price and sale fields, and display flags. Static
 * helpers keep the chosen skin id in Preferences under the key skin_id, and getInUserSkinId,
 * isSkinInUse and setSkinUsed all read or write that one stored value, so the in-use skin is
 * shared across instances. isLimitSell checks a limited-time sale against the clock and, once it
 * has ended, resets the sale prices and calls ConfigManager.
 */
package com.talvavia.snake.entity;

import com.talvavia.snake.helper.preferences.Preferences;
import com.talvavia.snake.module.config.ConfigManager;

import java.util.ArrayList;
import java.util.Random;

public class SkinConfig {
    public String name;
    public String desc;
    public String imgurl;                // 蛇皮肤预览图
    public String headimgurl;
    public String chip_url;
    // 第1-3需要加载的图片如下------
    public String snake_head_img_url;
    public float snake_head_anchor_y_pos;
    public ArrayList<String> snake_body_img_urls = new ArrayList<>();
    public String snake_tail_img_url;
    // ---------------------------

    public ArrayList<String> snake_wreck_img_urls = new ArrayList<>();
    public String snake_food_img_url;
    public int need_filter_edge = 0;
    public int base_skin_id;
    public int is_new;
    public int skin_id;
    public String get_method_desc;
    public int num;
    public int discount;
    public int cost;                    // 原金币价格
    public int cost_diamond;            // 原钻石价格
    public int get_method;              // 获取方式   0 正价购买
    // -1不可购买（未开放）
    // 活动额外字段
    public String act_desc;             // 活动说明
    public String corner_desc;          // 角标说明
    public int add_time;                // 上架时间
    public String btn_text;             // 按钮文字
    public int is_display;              // 是否上架

    public int use_dynamic_skin;
    public int sell_limit;              // 有限销售
    public int sell_cost;               // 限时价格
    public int sell_diamond;

    public int use_limit;

    public int use_probability = 10;

    public static class SkinChip {
        public int skin_id;
        public int number;
    }

    public static class LimitSkin {
        public int skin_id;
        public int expire_time;
    }

    /**
     * Starts at -1 until setSkinType is called.
     */
    private int type = -1;
    /**
     * Returns the stored skin id, or a random id in 1..5 when none is stored; the random pick is
     * saved, so later calls return the same id until a skin is set.
     */
    public static int getInUserSkinId() {
        int skindId = Preferences.getInstance().getInt("skin_id", -1);

        // 第一次安装随机一个皮肤
        if (skindId == -1) {
            skindId = new Random().nextInt(5)+1;
            Preferences.getInstance().setInt("skin_id", skindId);
        }

        return skindId;
    }

    /**
     * Adds a fixed 3 to the number of body and wreck URLs; with 2 body and 1 wreck URL it returns
     * 3 + 2 + 1 = 6, and with both lists empty it returns 3.
     */
    public int getNeedLoadImageCount() {
        return 3 + snake_body_img_urls.size() + snake_wreck_img_urls.size();
    }

    public int getSkinType() {
        return type;
    }

    public void setSkinType(int type) {
        this.type = type;
    }

    public boolean isNotSell() {
        return get_method == -1;
    }

    public boolean isOpened() {
        return is_display == 1;
    }

    /**
     * Any value other than -1, including 0, counts as a usage limit.
     */
    public boolean isLimitUse() {
        return use_limit != -1;
    }

    /**
     * sell_limit is compared in seconds: with sell_limit 1000 and a clock of 1000 s, diff is 0,
     * which already counts as ended. Ending mutates this object: sell_limit becomes -1, the sell
     * prices fall back to cost and cost_diamond, and onSkinConfigChanged is called once; later
     * calls return false without calling it again.
     */
    public boolean isLimitSell() {
        //判断有限时皮肤是否失效
        if(sell_limit != -1) {
            long currentTime = System.currentTimeMillis() / 1000;
            long diff = sell_limit - currentTime;
            if (diff <= 0) {
                sell_limit = -1;
                sell_cost = cost;
                sell_diamond = cost_diamond;
                ConfigManager.getInstance().onSkinConfigChanged();
            }
        }
        return sell_limit != -1;
    }

    /**
     * Only get_method 0 counts as needing a purchase; -1 is reported by isNotSell instead.
     */
    public boolean isNeedBuy() {
        return get_method == 0;
    }

    /**
     * Compares against getInUserSkinId, so with nothing stored the random fallback skin counts as
     * in use.
     */
    public boolean isSkinInUse() {
        int skindId = getInUserSkinId();
        return skindId == skin_id;
    }

    /**
     * Passing false writes -1 even when this skin is not the stored one, clearing any selection,
     * so the next getInUserSkinId picks and stores a new random id.
     */
    public void setSkinUsed(boolean isUsed) {
        Preferences.getInstance().setInt("skin_id", isUsed ? skin_id : -1);
    }
}
