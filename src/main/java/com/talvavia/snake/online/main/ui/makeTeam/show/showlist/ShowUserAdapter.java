/*
 * Binds a list of players to single-line text rows in a RecyclerView. The adapter keeps the list
 * it is given rather than a copy, and its size and order decide the rows.
 */
package com.talvavia.snake.online.main.ui.makeTeam.show.showlist;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.user.UserInfo;

import java.util.List;

/**
 * Rows of the PK intro list: each player's name and show value, in the collector's order (the
 * best player last).
 */
public class ShowUserAdapter extends RecyclerView.Adapter<ShowUserAdapter.Holder> {

    private final List<UserInfo> users;

    public ShowUserAdapter(List<UserInfo> users) {
        this.users = users;
    }

    /**
     * This lookup goes straight to List.get, so a position outside 0 to getItemCount() minus 1
     * throws.
     */
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a bare TextView built in code, full width and 36 dp tall, so no layout is
        // inflated. The holder keeps that same view as its text field.
        TextView text = new TextView(parent.getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(DensityUtil.dp(12), 0, DensityUtil.dp(12), 0);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp(36)));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserInfo user = users.get(position);
        // The name and show value are joined by four spaces, so a nickname of Ann with a show
        // value of 12 gives "Ann    12". A null nickname shows as the text null.
        holder.text.setText(user.nickname + "    " + user.show);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
