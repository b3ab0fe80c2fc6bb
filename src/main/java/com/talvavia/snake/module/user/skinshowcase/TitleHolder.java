/*
 * Holds the text view of one section title row; the adapter writes each section's title into
 * titleText, which is looked up once when the holder is created.
 */
package com.talvavia.snake.module.user.skinshowcase;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;

public class TitleHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TitleHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View parentView) {
        titleText = (TextView)parentView.findViewById(R.id.showcase_title_tv);
    }
}
