/*
 * Date step of the wedding flow: it lists MarryManager's conduct dates in a three-column grid and
 * remembers the tapped date. The operator is told to advance only when that date still has a slot
 * that is not fully booked. A fully booked date is still recorded as selected. The close icon
 * calls onDismiss.
 */
package com.talvavia.snake.module.social.church.conduct;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.entity.social.marry.MarryConductInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.adapter.ConductDateAdapter;

import java.util.List;

public class WeddingDateChooseView extends RelativeLayout {
    /**
     * Must be non-null: the close and item handlers call it without a check.
     */
    private WeddingOperator operator;

    private RecyclerView dateRecyclerView;
    private MarryConductInfo.ConductDate selectedDate;

    public WeddingDateChooseView(Context context, WeddingOperator operator) {
        super(context);
        this.operator = operator;
        initViews();
        loadDates();
    }

    private void initViews() {
        inflate(getContext(), R.layout.wedding_date_choose_view, this);
        dateRecyclerView = (RecyclerView) findViewById(R.id.date_choose_rv);
        dateRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // 7dp is converted to pixels so the grid spacing looks the same on every screen density.
        int space = DensityUtil.dp2px(7.0F);
        dateRecyclerView.addItemDecoration(new ListDividerDecoration(0, space, space, 1));

        findViewById(R.id.date_choose_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operator.onDismiss();
            }
        });
    }

    private void loadDates() {
        // Read once at construction and shared with the adapter, so an adapter position indexes
        // this list directly.
        final List<MarryConductInfo.ConductDate> dates = MarryManager.getInstance().getConductInfo().conductDateList;
        final ConductDateAdapter adapter = new ConductDateAdapter(getContext(), dates);
        adapter.setItemClickCallback(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // A negative position, such as RecyclerView.NO_POSITION, is ignored.
                if (position < 0) {
                    return;
                }
                selectedDate = dates.get(position);
                if (!adapter.isAllBooked(selectedDate.detailsList)) {
                    operator.onResult(true);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });
        dateRecyclerView.setAdapter(adapter);
    }

    /**
     * Null until a date is tapped; the fragment reads it only after onResult.
     */
    public MarryConductInfo.ConductDate getSelectedDate() {
        return selectedDate;
    }
}
