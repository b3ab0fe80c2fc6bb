/*
 * Lists the time slots of one date. Booked slots (state true) show the booked icon in grey. Open
 * slots show a radio from isCheck in a red tone.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeChooseAdapter extends BaseRecyclerAdapter<MarryConductInfo.DateDetails> {
    /**
     * Formats in the device's default time zone, so the shown hours depend on it.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public TimeChooseAdapter(Context c, List<MarryConductInfo.DateDetails> list) {
        super(c, R.layout.wedding_time_choose_item, list);
    }

    @Override
    public void bindItem(ViewHolder holder, MarryConductInfo.DateDetails data, int position) {
        TextView timeText = (TextView) holder.getView(R.id.time_choose_time_tv);
        ImageView checkIv = (ImageView) holder.getView(R.id.time_choose_check_iv);
        ImageView bookIv = (ImageView) holder.getView(R.id.time_choose_book_iv);

        // Seconds are turned into milliseconds with 1000L; a slot from 1800 to 3600 seconds shows
        // as a 30-minute range like "08:30-09:00" in a UTC+8 zone.
        String dateStr = String.format("%s-%s", timeFormat.format(new Date(data.startTime * 1000L)), timeFormat.format(new Date(data.endTime * 1000L)));
        timeText.setText(dateStr);
        // Both icons are hidden first, then the branch shows exactly one of them.
        checkIv.setVisibility(View.GONE);
        bookIv.setVisibility(View.GONE);
        if (data.state) {
            bookIv.setVisibility(View.VISIBLE);
            timeText.setTextColor(Color.parseColor("#999999"));
        } else {
            checkIv.setVisibility(View.VISIBLE);
            checkIv.setImageResource(data.isCheck ? R.drawable.radio_checked_ic : R.drawable.radio_unchecked_ic);
            timeText.setTextColor(Color.parseColor("#FC8989"));
        }
    }

}
