/*
 * Holds the avatar and position-badge views of one leader row. It opens that leader's profile when
 * the row is tapped. item is a public field the adapter sets on each bind.
 */
package com.talvavia.snake.module.clan.main.clanMain.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.user.UserInfoView;

public class LeaderViewHolder extends RecyclerView.ViewHolder {
    public HeadIconView icon;
    public ImageView positionIcon;

    public LeaderInfo item;

    public LeaderViewHolder(final View itemView) {
        super(itemView);
        icon = (HeadIconView) itemView.findViewById(R.id.item_clan_main_leader_icon);
        positionIcon = (ImageView) itemView.findViewById(R.id.item_clan_main_leader_position);

        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // item is read at click time, not when the listener is built, so a recycled holder
                // opens the profile of the leader it is currently bound to.
                UserInfoView.show(itemView.getContext(), 5, item.uid);
            }
        });
    }
}
