/*
 * Binds each ActivityEvent into a category row with an optional flag image, a title and subtitle,
 * a selected state for the row at selectedIndex, and a tip marker for events whose eventId is in
 * selectedEventIds. Both setters store their value and then call notifyDataSetChanged, so every
 * visible row is rebound with the new state.
 */
package com.talvavia.snake.module.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.activity.activity.ActivityEvent;

import java.util.List;
import java.util.Set;

public class ActivityCateAdapter extends BaseRecyclerAdapter<ActivityEvent> {
    /**
     * Ids of events whose row shows the tip marker; while this is null, no row shows it.
     */
    private Set<String> selectedEventIds;
    /**
     * Position of the highlighted row; it starts at 0, so the first row is selected until
     * setSelectedIndex is called.
     */
    private int selectedIndex;

    public ActivityCateAdapter(Context context, List<ActivityEvent> eventList) {
        super(context, R.layout.act_cate_item, eventList);
    }

    @Override
    protected void bindItem(ViewHolder holder, ActivityEvent item, int position) {
        ImageView ivFlag = (ImageView) holder.getView(R.id.iv_flag);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvSubTitle = (TextView) holder.getView(R.id.tv_sub_title);
        ImageView ivSelected = (ImageView) holder.getView(R.id.iv_selected);
        View vTipCate = holder.getView(R.id.tip_cate);


        // INVISIBLE rather than GONE keeps the flag's space in the layout when an event has no
        // mark image.
        if (TextUtils.isEmpty(item.markImgurl)) {
            ivFlag.setVisibility(View.INVISIBLE);
        } else {
            ivFlag.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(item.markImgurl, ivFlag);
        }
        tvTitle.setText(item.title);
        tvSubTitle.setText(item.subTitle);

        // Both branches set the state, so a recycled holder never keeps the selection of an
        // earlier position.
        if (position == selectedIndex) {
            ivSelected.setSelected(true);
        } else {
            ivSelected.setSelected(false);
        }

        vTipCate.setVisibility(selectedEventIds != null && selectedEventIds.contains(item.eventId) ? View.VISIBLE : View.GONE);
    }

    public void setSelectedEventIds(Set<String> selectedEventIds) {
        this.selectedEventIds = selectedEventIds;

        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;

        notifyDataSetChanged();
    }
}
