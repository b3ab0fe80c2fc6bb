/*
 * Holds a price as a currency type, an amount num and a percentage discount. Discounted prices use
 * integer percent math, and for RMB prices num is an id looked up in the configured AppleInfo list
 * to get the real price.
 */
package com.talvavia.snake.model.entity.article.good.server;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.ArrayList;
import java.util.Iterator;

public class PriceInfoModel {
    public int discount;
    public int num;
    public int type;

    public int getDiscountPrice() {
        // Zero means no discount; otherwise integer division truncates, e.g. discount 33 on num 10
        // gives 330 / 100 = 3.
        return this.discount == 0 ? this.num : (this.discount * this.num) / 100;
    }

    public int getOriginalPrice() {
        return this.num;
    }

    public int getRMBPrice() {
        AppleInfo target;
        // Type 5 is CurrencyType.RMB; any other type, or a null or empty config list, yields 0.
        if (this.type == 5 && (target = getTargetAppleInfo(num)) != null) {
            return target.goods_price;
        }
        return 0;
    }

    public AppleInfo getTargetAppleInfo(int appleId) {
        ArrayList<AppleInfo> appleInfoModels = ConfigManager.getInstance().config.orderConfig.allappleInfos;
        if (appleInfoModels != null && appleInfoModels.size() > 0) {
            AppleInfo targetAppleInfo = null;
            Iterator<AppleInfo> it = appleInfoModels.iterator();
            while (true) {
                if (it.hasNext()) {
                    AppleInfo appleInfo = it.next();
                    // The first id match wins; the scan is linear over the config list.
                    if (appleInfo.goods_id == appleId) {
                        targetAppleInfo = appleInfo;
                        break;
                    }
                } else {
                    break;
                }
            }
            // falls back to the first configured item when no id matches
            return targetAppleInfo == null ? appleInfoModels.get(0) : targetAppleInfo;
        }
        return null;
    }

    public boolean isDiscount() {
        // Only values 1 to 99 count; 0 and 100 or more report no discount.
        return this.discount > 0 && this.discount < 100;
    }
}
