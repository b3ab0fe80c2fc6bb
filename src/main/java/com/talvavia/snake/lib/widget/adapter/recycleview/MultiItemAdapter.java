package com.talvavia.snake.lib.widget.adapter.recycleview;

import android.content.Context;

import java.util.List;

/**
 * Adapter base whose item click listener type is {@link OnItemClickListener}.
 */
public class MultiItemAdapter<T> extends BaseRecyclerAdapter<T> {

    public interface OnItemClickListener
            extends com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener.ItemClickCallback {
    }

    public MultiItemAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }
}
