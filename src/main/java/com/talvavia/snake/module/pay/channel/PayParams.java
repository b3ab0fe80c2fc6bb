/*
 * A chained-setter holder for a payment type plus a string-keyed map of extra request fields. The
 * factories build item purchases (pay type 5) or a bare type.
 */
package com.talvavia.snake.module.pay.channel;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;

import java.util.HashMap;
import java.util.Map;

public class PayParams {
    /**
     * 5-物品直购
     */
    public int payType;
    /**
     * The keys used in this class are "game_mode", "item_id" and "type".
     */
    public Map<String, Object> params = new HashMap<>();

    public static PayParams forItem(int id, int type) {
        PayParams payment = new PayParams();
        payment.setPayType(5)
                .setItemId(id)
                .setItemType(type);
        return payment;
    }

    /**
     * @param articleBaseModel 可能空指针
     */
    public static PayParams forArticle(ArticleBaseModel articleBaseModel) {
        PayParams payment = new PayParams();
        payment.setPayType(5);
        // A null article gives pay type 5 with an empty params map.
        if (articleBaseModel != null) {
            payment.setItemId(articleBaseModel.getId())
                    .setItemType(articleBaseModel.getItemType());
        }
        return payment;
    }

    public static PayParams forType(int payType) {
        PayParams payment = new PayParams();
        payment.setPayType(payType);
        return payment;
    }

    public PayParams setPayType(int type) {
        payType = type;
        return this;
    }

    /**
     * A null or empty key is ignored; a null value is stored. A repeated key replaces the earlier
     * value.
     */
    public PayParams put(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
        return this;
    }

    public PayParams setGameMode(int gameMode) {
        return put("game_mode", gameMode);
    }

    public PayParams setItemId(int itemId) {
        return put("item_id", itemId);
    }

    public PayParams setItemType(int type) {
        return put("type", type);
    }
}
