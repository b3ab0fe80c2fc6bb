package com.talvavia.snake.lib.uncertain_class.purchase;

import com.talvavia.snake.module.network.api.SimpleHandler;

/**
 * PurchaseTask
 * Used by PurchaseHelper.purchase().
 * Define purchase method.
 */

public abstract class PurchaseTask implements SimpleHandler.SimpleCallback{

    /**
     * Purchase.
     */

    protected abstract void purchase(SimpleHandler.SimpleCallback callback);

    /**
     * Invoked after the payment succeeded.
     */
    protected void onPurchased() {}
}
