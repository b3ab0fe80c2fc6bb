/*
 * Lists the days offered for hosting a wedding, showing each day's dayText. A day whose time slots
 * are all booked is drawn greyed with the full marker. Any other day is drawn with the normal text
 * colour and border.
 */
package com.talvavia.snake.module.social.church.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.social.marry.MarryConductInfo;

import java.util.List;

/**
 * 主持婚礼时的日期选择列表
 */
public class ConductDateAdapter extends BaseRecyclerAdapter<MarryConductInfo.ConductDate> {

    public ConductDateAdapter(Context c, List<MarryConductInfo.ConductDate> list) {
        super(c, R.layout.wedding_date_choose_item, list);
    }

    @Override
    public void bindItem(ViewHolder holder, MarryConductInfo.ConductDate conductDate, int position) {
        TextView dateTv = (TextView) holder.getView(R.id.date_choose_date_tv);
        ImageView fullIv = (ImageView) holder.getView(R.id.date_choose_full_iv);
        dateTv.setText(conductDate.dayText);

        // Both branches set colour, marker and background, so a recycled row never keeps another
        // day's style.
        if (isAllBooked(conductDate.detailsList)) {
            dateTv.setTextColor(Color.parseColor("#C6C6C6"));
            fullIv.setVisibility(View.VISIBLE);
            dateTv.setBackgroundResource(R.drawable.shape_f6f6fa_corner4);
        } else {
            dateTv.setTextColor(Color.parseColor("#666666"));
            fullIv.setVisibility(View.GONE);
            dateTv.setBackgroundResource(R.drawable.shape_ffffff_border_dadada_corner4);
        }
    }

    /**
     * True only when every slot's state is true. An empty list also gives true, so a day with no
     * slots shows as full, and a null list throws.
     */
    public boolean isAllBooked(List<MarryConductInfo.DateDetails> detailsList) {
        boolean allBooked = true;
        for (MarryConductInfo.DateDetails details : detailsList) {
            // Stops at the first open slot; the rest of the list is not checked.
            if (!details.state) {
                allBooked = false;
                break;
            }
        }
        return allBooked;
    }
}
