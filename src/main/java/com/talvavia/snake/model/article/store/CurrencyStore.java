/*
 * Keeps one process-wide list of currencies and finds a currency by its money type, scanning the
 * items list inherited from ThreadSafeList.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.ThreadSafeList;
import com.talvavia.snake.model.entity.article.Currency;

public class CurrencyStore extends ThreadSafeList<Currency> {

    private static volatile CurrencyStore instance;

    /**
     * The volatile field and the repeated null check inside the lock mean that concurrent first
     * callers get a single instance.
     */
    public static CurrencyStore getInstance() {
        if (instance == null) {
            synchronized (CurrencyStore.class) {
                if (instance == null) {
                    instance = new CurrencyStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first currency in list order with a matching money type, or null if there is
     * none.
     */
    public Currency getCurrencyByMoneyType(int moneyType) {
        for (Currency currency : items) {
            if (currency.getMoneyType() == moneyType) {
                return currency;
            }
        }
        return null;
    }
}
