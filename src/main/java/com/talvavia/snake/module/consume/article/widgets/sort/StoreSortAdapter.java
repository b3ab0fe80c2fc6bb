/*
 * Binds a list of SortInfo entries to rows of a RecyclerView through BaseRecyclerAdapter, using
 * the store_sort_item layout. Tapping a row's name reports that entry's type and name to the
 * registered listener, then closes the shared popup through StoreSortPopupView's static dismiss.
 */
package com.talvavia.snake.module.consume.article.widgets.sort;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.article.SortInfo;

import java.util.List;

public class StoreSortAdapter extends BaseRecyclerAdapter<SortInfo> {
    private SortSelectListener listener;

    public StoreSortAdapter(Context context, List<SortInfo> datas) {
        super(context, R.layout.store_sort_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final SortInfo sortInfo, int position) {
        TextView nameTV = (TextView) holder.getView(R.id.sort_item_name);
        nameTV.setText(sortInfo.name);

        nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortSelected(sortInfo.type, sortInfo.name);
                }
                // dismiss runs after the callback, so the listener executes while the popup is
                // still showing.
                StoreSortPopupView.dismiss();
            }
        });
    }

    public void setOnSortSelectListener(SortSelectListener listener) {
        this.listener = listener;
    }

    public interface SortSelectListener {
        void onSortSelected(int type, String sort);
    }
}
