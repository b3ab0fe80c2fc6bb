/*
 * Binds ranked pairs of users to list rows: each row shows a rank badge or number, two avatars,
 * two nicknames and a score. The hosting view builds one adapter per tab and passes in that tab's
 * list and rankType, which picks the score label. onCreateViewHolder inflates a row and
 * onBindViewHolder fills it through bindItem. Tapping either avatar opens the user-info screen for
 * that user's uid.
 */
package com.talvavia.snake.module.social.lover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.LoverInfo;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;

public class LoverRankAdapter extends RecyclerView.Adapter {
    public Context context;

    public ArrayList<LoverInfo> items;

    /**
     * rankType 1 selects the first score label in bindItem; any other value selects the second.
     */
    public int rankType = 1;

    public LoverRankAdapter(Context context, ArrayList<LoverInfo> items, int rankType) {
        this.context = context;
        this.items = items;
        this.rankType = rankType;
    }

    /**
     * 查看用户信息
     *
     * @param user 被点击的用户
     */
    private void openUserInfo(Person user, View view) {
        UserInfoView.show(context, 14, user.uid);
    }

    /**
     * Handles taps on the left avatar; the right avatar goes through openUserInfo, which makes the
     * same UserInfoView.show call.
     */
    final void onUserClicked(Person user, View view) {
        UserInfoView.show(context, 14, user.uid);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RankItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it, since RecyclerView attaches rows itself.
        return new LoverRankAdapter.RankItemViewHolder(LayoutInflater.from(context).inflate(R.layout.lover_rank_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(RankItemViewHolder holder, int position) {

        // userInfo fills the left avatar and top name, and mateInfo fills the right avatar and
        // bottom name.
        Person user0 = items.get(position).userInfo;
        Person user1 = items.get(position).mateInfo;
        // index is a zero-based rank: 0 to 2 get a medal background with no text, and anything
        // higher shows index + 1, so index 4 displays "5".
        int index = items.get(position).index;

        //前三名的背景
        if (index < 3) {
            // Text is cleared because a recycled holder may still show the number of a
            // lower-ranked row.
            holder.indexView.setText("");
            switch (index) {
                case 0:
                    holder.indexView.setBackgroundResource(R.drawable.icon_team_gold);
                    break;
                case 1:
                    holder.indexView.setBackgroundResource(R.drawable.icon_team_silver);
                    break;
                case 2:
                    holder.indexView.setBackgroundResource(R.drawable.icon_team_bronze);
                    break;
                default:
                    break;
            }
        } else {
            //背景去掉
            holder.indexView.setBackgroundDrawable(null);
            // The background is cleared just above so that a recycled holder which once showed a
            // medal does not keep it behind the number.
            holder.indexView.setText(String.valueOf(index + 1));
        }

        holder.leftHeadView.showAvatar(user0);
        holder.rightHeadView.showAvatar(user1);
        holder.topNameView.setText(user0.nickname);
        holder.bottomNameView.setText(user1.nickname);
        // The label prefix depends on rankType (1 gives the first prefix, anything else the
        // second) and is followed by the item's score.
        holder.scoreView.setText((rankType == 1 ? "恩爱指数: " : "祝福值: ") + String.valueOf(items.get(position).score));

        // Listeners are reset on every bind so that a recycled row opens the users of its current
        // item, not those of an earlier one.
        holder.leftHeadView.setOnClickListener(v -> onUserClicked(user0, v));
        holder.rightHeadView.setOnClickListener(v -> openUserInfo(user1, v));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns RankItemViewHolder.
        bindItem((RankItemViewHolder) holder, position);
    }

    /**
     * Looks up the six row views once at creation, so bindItem can set them on each bind without
     * calling findViewById again.
     */
    public static class RankItemViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private HeadIconView leftHeadView;
        private HeadIconView rightHeadView;

        private TextView topNameView;
        private TextView bottomNameView;
        private TextView scoreView;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.lover_rank_index);
            leftHeadView = (HeadIconView) itemView.findViewById(R.id.lover_rank_headview_left);
            rightHeadView = (HeadIconView) itemView.findViewById(R.id.lover_rank_headview_right);

            topNameView = (TextView) itemView.findViewById(R.id.lover_rank_name_top);
            bottomNameView = (TextView) itemView.findViewById(R.id.lover_rank_name_bottom);
            scoreView = (TextView) itemView.findViewById(R.id.lover_rank_score);
        }
    }
}
