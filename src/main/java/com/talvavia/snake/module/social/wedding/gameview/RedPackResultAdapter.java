/*
 * Shows the receivers of a red packet as ranked rows: the first three positions get a medal icon
 * and later ones a text rank, with the avatar, packet count and diamond count. The nickname is
 * fetched asynchronously from UserInfoManager. Each bind tags the name view with the receiver uid,
 * and the callback writes only if the tag still matches, so a recycled row never shows another
 * user's name.
 */
package com.talvavia.snake.module.social.wedding.gameview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

import java.util.ArrayList;

public class RedPackResultAdapter extends RecyclerView.Adapter<RedPackResultAdapter.ResultViewHolder> {
    public Context context;
    /**
     * Position in this list is the displayed rank.
     */
    public ArrayList<RedPacketModel.RedPacketsReceiver> receivers;

    public RedPackResultAdapter(Context context, ArrayList<RedPacketModel.RedPacketsReceiver> receivers) {
        this.context = context;
        this.receivers = receivers;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return receivers.size();
    }

    public ResultViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.red_pack_result_item, parent, false));
    }

    public void bindItem(final ResultViewHolder holder, int position) {
        final RedPacketModel.RedPacketsReceiver receiver = receivers.get(position);
        // Both rank views are reset on every bind, because a recycled holder keeps the visibility
        // set for its last position.
        holder.rankIcon.setVisibility(View.VISIBLE);
        holder.rankText.setVisibility(View.GONE);
        if (position == 0) {
            holder.rankIcon.setBackgroundResource(R.drawable.repack_result_rank_first_ic);
        } else if (position == 1) {
            holder.rankIcon.setBackgroundResource(R.drawable.repack_result_rank_second_ic);
        } else if (position == 2) {
            holder.rankIcon.setBackgroundResource(R.drawable.repack_result_rank_third_ic);
        } else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankIcon.setVisibility(View.GONE);
            // Ranks from 4 on are text, so position 3 shows "4".
            holder.rankText.setText(position + 1 + "");
        }
        holder.headIcon.showAvatar(receiver);
        //这里需要设置userId否则会很乱
        holder.nameView.setTag(receiver.getUid());
        // The old name is cleared so a recycled row stays blank until the fetch for this uid
        // returns.
        holder.nameView.setText("");
        // The logged-in user's own row gets the red name color.
        if (TextUtils.equals(LoginUserStore.getUid(), receiver.getUid())) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.game_rank_name));
        }
        UserInfoManager.getInstance().fetchUserInfo(receiver.getUid(), new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Drops the result if the holder has since been bound to another uid.
                if (TextUtils.equals(userInfo.getUid(), (String) holder.nameView.getTag())) {
                    holder.nameView.setText(userInfo.nickname);
                    holder.headIcon.showAvatar(userInfo);
                }

            }

            @Override
            public void onFail(String desc) {

            }
        });
        holder.redPackView.setText(" " + receiver.num);
        holder.appleView.setText(" " + receiver.diamond);

    }

    /**
     * Caches the row's child views once per inflated item.
     */
    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        private HeadIconView headIcon;
        private TextView nameView;
        private TextView redPackView;
        private TextView appleView;
        private ImageView rankIcon;
        private TextView rankText;

        public ResultViewHolder(View itemView) {
            super(itemView);
            headIcon = (HeadIconView) itemView.findViewById(R.id.redpack_rank_item_headview);
            nameView = itemView.findViewById(R.id.redpack_rank_item_name);
            redPackView = itemView.findViewById(R.id.redpack_rank_item_redpack_tv);
            appleView = itemView.findViewById(R.id.redpack_rank_item_apple_tv);
            rankIcon = itemView.findViewById(R.id.redpack_rank_item_index_iv);
            rankText = itemView.findViewById(R.id.redpack_rank_item_index_tv);
        }
    }
}
