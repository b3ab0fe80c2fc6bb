/*
 * A backpack form of the generic article display view. Both constructors end in the two-argument
 * one, which wires a BackPackDataProvider and a DisplayAdapterFactory built with 2.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.module.consume.article.displayview.ArticleDisplayView;
import com.talvavia.snake.module.consume.article.displayview.DisplayAdapterFactory;

import java.util.List;

public class BackPackDisplayView extends ArticleDisplayView {

    public BackPackDisplayView(@NonNull Context context) {
        this(context, null);
    }

    public BackPackDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDataSource(new BackPackDataProvider(), new DisplayAdapterFactory(2));
    }

    @Override
    protected void setAdapterData(List data, int itemType) {
        super.setAdapterData(data, itemType);
        // Runs after the base class fills the adapter, so the top container is hidden again on
        // every load, whatever the base set there.
        topContainer.setVisibility(View.GONE);
    }
}
