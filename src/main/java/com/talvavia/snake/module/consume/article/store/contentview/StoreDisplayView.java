/*
 * Acts as the store's content area: lists items from StoreItemProvider and, for categories 2 and 3
 * only, shows a top bar with a sort label and a bought/total count. The bar is recomputed after
 * each setAdapterData, and initSortBar resets sorting when a category is picked.
 */
package com.talvavia.snake.module.consume.article.store.contentview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.model.manager.article.store.reddot.RedDotManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleDisplayViewWithBar;
import com.talvavia.snake.module.consume.article.displayview.DisplayAdapterFactory;

import java.util.HashMap;
import java.util.List;

public class StoreDisplayView extends ArticleDisplayViewWithBar implements RedDotManager.RedDotListener {

    public StoreDisplayView(@NonNull Context context) {
        super(context);
        setDataSource(new StoreItemProvider(), new DisplayAdapterFactory(1));
    }

    /**
     * Only types 2 and 3 get the count bar and sort options.
     */
    private boolean isCountable(int type) {
        return type == 2 || type == 3;
    }

    /**
     * The bought count is the free count from the cache class, and the total adds the items still
     * remaining from the store manager. For example, 3 owned and 7 remaining gives "已购买3/10". Any
     * other type would show 0/0, but callers only pass 2 or 3.
     */
    private void updateBoughtCount(int type) {
        int count = 0;
        int total = 0;
        if (type == 2) {
            count = com.talvavia.snake.model.article.cache.SkinManager.getInstance().getFreeCount();
            total = count + SkinManager.getInstance().countRemainingItems();
        } else if (type == 3) {
            count = KillStyleCache.getInstance().getFreeCount();
            total = count + KillStyleManager.getInstance().countRemainingItems();
        }
        purchaseTipText.setText("已购买" + count + "/" + total);
    }

    private void refreshCountBar() {
        if (isCountable(this.type)) {
            updateBoughtCount(this.type);
            sortText.setVisibility(VISIBLE);
            purchaseTipText.setVisibility(VISIBLE);
            topContainer.setVisibility(VISIBLE);
        } else {
            // Non-countable types hide the whole top bar, sort text and count included.
            topContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void setAdapterData(List data, int type) {
        // The bar is recomputed on every data load, so it follows whichever type was just loaded.
        super.setAdapterData(data, type);
        refreshCountBar();
    }

    public void initSortBar() {
        if (isCountable(this.type)) {
            sortText.setText("默认排序");
            this.loadDefaultSort();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the same order as the store screen: register first, then update and notify so this
        // listener gets the current states.
        RedDotManager.getInstance().addListener(this);
        RedDotManager.getInstance().updateStates();
        RedDotManager.getInstance().notifyListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RedDotManager.getInstance().removeListener(this);
    }

    @Override
    public void onStatesChanged(HashMap<Integer, Boolean> states) {

    }
}
