/*
 * Display view for store items, wired to RobStoreDataProvider and an adapter factory built with
 * code 4. Each time a category's data is set, it clears new tags on those items, tells red-dot
 * listeners, and hides the top container.
 */
package com.talvavia.snake.module.consume.article.robcoinstore.contentview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.manager.article.store.reddot.RedDotStateManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleDisplayView;
import com.talvavia.snake.module.consume.article.displayview.DisplayAdapterFactory;

import java.util.List;

public class RobStoreDisplayView extends ArticleDisplayView {

    public RobStoreDisplayView(@NonNull Context context) {
        super(context);
        setDataSource(new RobStoreDataProvider(), new DisplayAdapterFactory(4));
    }

    @Override
    protected void setAdapterData(List datas, int kind) {
        super.setAdapterData(datas, kind);
        if (datas != null) {
            // 4 为功能道具
            if (kind == 4 && NewTagHelper.containNewTag(datas)) {
                PropManager.getInstance().saveSupportProps(PropManager.getDefaultSupportIds());
            }
            NewTagHelper.resetNewTag(datas);
            // Listeners such as RobCoinStoreView then refresh their red dots from the cleared
            // tags.
            RedDotStateManager.getInstance().notifyListeners();
        }

        // 抢币商城不显示顶部区域
        topContainer.setVisibility(GONE);
    }
}
