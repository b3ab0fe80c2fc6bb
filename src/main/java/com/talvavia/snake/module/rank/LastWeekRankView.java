/*
 * Dialog content that lists friends' scores from the previous week for one game mode, fixed at
 * construction. The mode picks the title image and which score field is used to filter, sort and
 * show each friend. updateRankList copies the input, drops friends whose score for the mode is
 * negative, sorts the rest through FriendRankCache and hands them to RankAdapter. The adapter
 * shows at most 50 rows, with trophies for the first three and a reward marker for the first six
 * when their score is above zero.
 */
package com.talvavia.snake.module.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 上周排行榜
 */
public class LastWeekRankView extends DialogContainerView {
    public enum RankMode {
        ENDLESS,   //无尽模式
        LIMIT     //限时模式
    }

    /**
     * Every branch except the filter tests only for ENDLESS, so any other value, null included,
     * gets the LIMIT title, sort and score; with null the filter removes nothing.
     */
    private RankMode mode;

    private ListView rankList;
    private TextView sureButton;
    private ImageView titleImage;
    private RankAdapter adapter;

    public LastWeekRankView(Context context, RankMode mode) {
        super(context);
        this.mode = mode;
        // initViews reads mode, so mode has to be assigned before this call.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_last_week_rank, this);
        rankList = (ListView) findViewById(R.id.last_week_rank_lv);
        sureButton = (TextView) findViewById(R.id.last_week_sure_tv);
        titleImage = (ImageView) findViewById(R.id.last_week_rank_title_iv);

        titleImage.setImageResource(mode == RankMode.ENDLESS
                ? R.drawable.rank_last_week_initer
                : R.drawable.rank_last_week_limit);

        adapter = new RankAdapter();
        rankList.setAdapter(adapter);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * 更新上周的排行榜
     *
     * @param friendRank 好友排行数据
     */
    public void updateRankList(List<RankFriendInfo> friendRank) {
        if (adapter == null) {
            return;
        }

        // Null or empty input returns without touching the adapter, so the rows already shown stay
        // on screen.
        if (friendRank == null || friendRank.size() <= 0) {
            return;
        }

        //去掉成绩小于0的好友
        List<RankFriendInfo> items = new ArrayList<>();
        // Works on a copy, so the caller's list is neither filtered nor sorted.
        items.addAll(friendRank);

        // Rows are collected first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        List<RankFriendInfo> removeItems = new ArrayList<>();
        for (RankFriendInfo info : items) {
            // Only the current mode's score counts: pw_end -1 with pw_limit 5 is dropped in
            // ENDLESS and kept in LIMIT; a score of 0 is kept.
            if (mode == RankMode.ENDLESS &&
                    info.pw_end < 0) {
                removeItems.add(info);
            }

            if (mode == RankMode.LIMIT &&
                    info.pw_limit < 0) {
                removeItems.add(info);
            }
        }

        items.removeAll(removeItems);

        //排序
        if (mode == RankMode.ENDLESS) {
            FriendRankCache.sortFriendRank(items, 3);
        } else {
            FriendRankCache.sortFriendRank(items, 2);
        }

        adapter.setItems(items);
    }

    private class RankAdapter extends BaseAdapter {
        private List<RankFriendInfo> items;
        private final int[] rankIcons = new int[]{
                R.drawable.home_rank1,
                R.drawable.home_rank2,
                R.drawable.home_rank3};

        public RankAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Clears, then copies, so the new list replaces the old one in full.
         */
        public void setItems(List<RankFriendInfo> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With 80 items, positions 0 to 49 are shown; with 12 items, all 12 are shown.
            return items.size() <= 50 ? items.size() : 50;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder holder;
            if (convertView == null) {
                holder = new RankViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_last_week_rank, null);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.last_week_ranking_icon_iv);
                holder.rankNum = (TextView) convertView.findViewById(R.id.last_week_ranking_num_tv);
                holder.headIcon = (HeadIconView) convertView.findViewById(R.id.last_week_ranking_head);
                holder.nickName = (TextView) convertView.findViewById(R.id.last_week_nick_name);
                holder.snakeLength = (TextView) convertView.findViewById(R.id.last_week_snake_len_tv);
                holder.rewardIcon = (ImageView) convertView.findViewById(R.id.last_week_reward_iv);
                convertView.setTag(holder);
            } else {
                holder = (RankViewHolder) convertView.getTag();
            }

            //前三名的序号显示为图片
            if (position < 3) {
               // Rows at position 3 and below keep the image from a recycled view, but bindRow
               // hides the icon for them.
               holder.rankIcon.setImageResource(rankIcons[position]);
            }

            bindRow(holder, position);

            // A new listener that does nothing is attached each time getView runs, so a tap on a
            // row has no effect.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击条目不做处理
                }
            });

            return convertView;
        }

        private void bindRow(RankViewHolder holder, int position) {
            //序号（即使排行表中没有）
            holder.rankNum.setText(String.valueOf(position + 1));

            RankFriendInfo rankUserInfo = items.get(position);
            holder.nickName.setText(rankUserInfo.nickname);

            // In ENDLESS mode, position 1 with pw_end 40 shows the second trophy, hides the
            // number, and shows 40 and the reward icon; with pw_end 0 it shows 2, the no-grade
            // text and no reward icon.
            int length =
                    mode == RankMode.ENDLESS ? rankUserInfo.pw_end : rankUserInfo.pw_limit;

            // 排行前三位显示奖杯
            holder.rankIcon.setVisibility(position < 3 && length > 0 ? View.VISIBLE : View.INVISIBLE);
            // Each row shows exactly one of the trophy and the number.
            holder.rankNum.setVisibility(holder.rankIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

            //显示蛇长
            holder.snakeLength.setText(length > 0 ? String.valueOf(length) : getContext().getString(R.string.temporary_no_grade));

            //前6名有奖励
            holder.rewardIcon.setVisibility(position < 6 && length > 0 ? View.VISIBLE : View.INVISIBLE);

            //显示头像
            holder.headIcon.showAvatar(rankUserInfo);
        }

        /**
         * Holds the row's six child views so that a recycled row skips the lookups.
         */
        private class RankViewHolder {
            ImageView rankIcon;
            TextView rankNum;
            HeadIconView headIcon;
            TextView nickName;
            TextView snakeLength;
            ImageView rewardIcon;
        }
    }
}
