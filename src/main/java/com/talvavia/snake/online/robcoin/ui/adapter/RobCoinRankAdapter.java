/*
 * Binds one row of the overall coin ranking: rank badge, avatar, name, title and income. Titles
 * and rank visuals are delegated to RobCoinHelper using the row position. setRankType should be
 * called before the list is shown or refreshed, because convert reads rankType on every bind.
 */
package com.talvavia.snake.online.robcoin.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.adapter.list.BaseListAdapter;
import com.talvavia.snake.lib.widget.adapter.list.ListViewHolder;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankDeatils;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import java.util.List;

/**
 * 吃金币 总排名列表  排名奖励 View
 */
public class RobCoinRankAdapter extends BaseListAdapter<RobCoinRankDeatils> {

    /**
     * A value of 1 selects happycoin as the amount used for the title lookup; any other value,
     * including the default 0, selects score.
     */
    private int rankType;

    public RobCoinRankAdapter(Context context, List<RobCoinRankDeatils> list) {
        super(context, R.layout.robcoin_rank_item, list);
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    protected void convert(ListViewHolder holder, RobCoinRankDeatils data, int position) {
        TextView tvRank = (TextView) holder.getView(R.id.tv_rank_index);
        ImageView ivRank = (ImageView) holder.getView(R.id.iv_rank_index);
        HeadIconView iconRankHeader = (HeadIconView) holder.getView(R.id.icon_rank_header);
        ImageView ivTitleBg = (ImageView) holder.getView(R.id.iv_title_bg);
        TextView tvRankTitle = (TextView) holder.getView(R.id.tv_rank_title);
        TextView tvUserName = (TextView) holder.getView(R.id.tv_user_name);
        TextView tvIncome = (TextView) holder.getView(R.id.tv_income);

        long winCoin;
        if (rankType == 1) {
            winCoin = data.happycoin;
        } else {
            winCoin = data.score;
        }

        iconRankHeader.showAvatar(data);

        // For the logged-in user, the name comes from the cached UserInfoManager profile rather
        // than from the ranking data.
        if (data.uid.equals(LoginUserStore.getUid())) {
            tvUserName.setText(UserInfoManager.getInstance().getUserInfo(data.uid).nickname);
        } else {
            tvUserName.setText(data.nickname);
        }

        // The position and the selected amount together decide the title background and name, so
        // the same amount can map to different titles at different ranks.
        ImageLoader.displayImage(RobCoinHelper.getTitleBgUrl(position, winCoin), ivTitleBg);
        tvRankTitle.setText(RobCoinHelper.getTitleName(position, winCoin));

        RobCoinHelper.bindRankView(position, tvRank, ivRank);

        RobCoinHelper.bindCoinText(rankType, data.score, tvIncome);
    }
}
