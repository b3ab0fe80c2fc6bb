package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

import com.talvavia.snake.module.consume.article.itemdetail.cardbag.cardbagdetail.CardBagDetailView;

/**
 * Adapts the detail view's close callback so that closing the card bag detail refreshes the owning
 * page.
 */
final class CardBagDetailCallback implements CardBagDetailView.CloseCallback {

    private final CardBagViewListener callback;

    private CardBagDetailCallback(CardBagViewListener callback) {
        this.callback = callback;
    }

    /**
     * The listener is stored as given; a null one fails only when onClosed runs.
     */
    public static CardBagDetailView.CloseCallback create(CardBagViewListener callback) {
        return new CardBagDetailCallback(callback);
    }

    @Override
    public void onClosed() {
        callback.refreshPage();
    }
}
