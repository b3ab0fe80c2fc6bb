/*
 * Shows a clan's leader rows in a RecyclerView. setItems copies the caller's leaders into the
 * adapter's own list and redraws. Each bound row gets an avatar, plus a badge picked from the
 * leader's position code.
 */
package com.talvavia.snake.module.clan.main.clanMain.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.snake.R;

import java.util.ArrayList;

public class LeaderAdapter extends RecyclerView.Adapter<LeaderViewHolder> {

    private ArrayList<LeaderInfo> items = new ArrayList<>();


    @Override
    public LeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clan_main_leader, parent, false));
    }

    @Override
    public void onBindViewHolder(LeaderViewHolder holder, int position) {
        LeaderInfo item = items.get(position);
        holder.item = item;
        holder.icon.showAvatar(item);

        // 1:队长;  2:副队长
        switch (item.position) {
            case 1:
                holder.positionIcon.setImageResource(R.drawable.icon_team_captain);
                break;
            case 2:
                holder.positionIcon.setImageResource(R.drawable.icon_team_vice_captain);
                break;
            default:
                // Rows are recycled, so any position other than 1 or 2 must clear the badge, or
                // the row keeps the previous leader's icon.
                holder.positionIcon.setImageDrawable(null);
                break;
        }
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list show only after
     * the next setItems call.
     */
    public void setItems(ArrayList<LeaderInfo> values) {
        items.clear();
        items.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
