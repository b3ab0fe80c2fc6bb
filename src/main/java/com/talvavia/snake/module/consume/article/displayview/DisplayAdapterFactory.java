/*
 * Builds the list adapter for a type fixed at construction; createAdapter returns a new adapter on
 * each call.
 */
package com.talvavia.snake.module.consume.article.displayview;

import com.talvavia.snake.lib.widget.ListItemAdapter;
import com.talvavia.snake.module.consume.article.bagpack.contentview.adapter.BackPackAdapter;
import com.talvavia.snake.module.consume.article.robcoinstore.contentview.adapter.RobStoreItemAdapter;
import com.talvavia.snake.module.consume.article.store.contentview.adapter.StoreItemAdapter;
import com.talvavia.snake.online.main.ui.makeTeam.chooseSkin.ChooseSkinAdapter;

public class DisplayAdapterFactory {

    int type = -1;

    public DisplayAdapterFactory(int type) {
        this.type = type;
    }

    /**
     * Types 1, 2, 4 and 5 give StoreItemAdapter, BackPackAdapter, RobStoreItemAdapter and
     * ChooseSkinAdapter; any other type, including the default -1, yields null.
     */
    public ListItemAdapter createAdapter() {
        ListItemAdapter adapter = null;
        switch (type) {
            case 1:
                adapter = new StoreItemAdapter();
                break;
            case 2:
                adapter = new BackPackAdapter();
                break;
            case 4:
                adapter = new RobStoreItemAdapter();
                break;
            case 5:
                adapter = new ChooseSkinAdapter();
                break;
        }
        return adapter;
    }
}
