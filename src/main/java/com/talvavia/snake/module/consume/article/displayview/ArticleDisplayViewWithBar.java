/*
 * Adds a sort bar to the grid's top container and replaces the shown items with lists from
 * ArticleSorter for the current type and sort index. The index is kept in sortType, changed
 * through the popup, and reapplied on each loadType for types 2 and 3.
 */
package com.talvavia.snake.module.consume.article.displayview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.impl.IGoods;
import com.talvavia.snake.model.store.sort.ArticleSorter;
import com.talvavia.snake.module.consume.article.widgets.sort.StoreSortAdapter;
import com.talvavia.snake.module.consume.article.widgets.sort.StoreSortPopupView;

import java.util.List;

/**
 * 带有店内sort功能的articleDisplayView
 */
public class ArticleDisplayViewWithBar extends ArticleDisplayView {

    public TextView sortText;
    protected TextView purchaseTipText;
    /**
     * Sort index passed to ArticleSorter; 0 is the default order.
     */
    public int sortType = 0;


    @Override
    public void loadType(int type) {
        // super.loadType reaches showItems on the same call, so this.type and the adapter are
        // already updated below; the sorted list then replaces what the data source supplied.
        super.loadType(type);

        if (this.type == 2 || this.type == 3) {
            List<IGoods> articleModels = ArticleSorter.getInstance().getGoods(this.type, sortType);
            if (adapter != null) {
                adapter.setItems(articleModels);
            }
        }
    }

    public ArticleDisplayViewWithBar(@NonNull Context context) {
        super(context);
        initSortBar();
    }


    /**
     * Runs after the base constructor, so topContainer exists to inflate into. Choosing an entry
     * updates the label, stores the index, reloads the sorted list for the current type and
     * scrolls to the top.
     */
    private void initSortBar() {
        inflate(getContext(), R.layout.article_content_top_layout, this.topContainer);
        this.purchaseTipText = (TextView) findViewById(R.id.store_purchase_tip_tv);
        sortText = (TextView) findViewById(R.id.store_sort_tv);

        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreSortPopupView.show(sortText, new StoreSortAdapter.SortSelectListener() {
                    @Override
                    public void onSortSelected(int index, String showText) {
                        sortText.setText(showText);
                        List<IGoods> articleModels = ArticleSorter.getInstance().getGoods(type, index);
                        sortType = index;
                        if (adapter != null) {
                            adapter.setItems(articleModels);
                        }
                        scrollToTop();
                    }
                });
            }
        });

    }


    //默认排序
    public void loadDefaultSort() {
        // Loads index 0 for the current type without changing sortType or the label.
        List<IGoods> articleModels = ArticleSorter.getInstance().getGoods(this.type, 0);
        if (adapter != null) {
            adapter.setItems(articleModels);
        }
    }


}
