/*
 * Shows a leaderboard with two pairs of tabs, world or friends and week or all-time, and fills a
 * list plus a row for the signed-in user from cached rank data. A tab click selects that tab,
 * clears its partner and calls refreshList. refreshList reads the matching cache and turns it into
 * RankEntry rows sorted by score, highest first. It hands the rows to LeaderBoardAdapter, then
 * works out the user's place and passes it to updateSelfRank. While building rows, the user's
 * locally stored best is merged with the listed score, and the larger one is written back into the
 * shared world-rank cache.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.ButtonDrawableFactory;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.MultiItemAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.cache.user.LifeWorldRankCache;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.LifeWorldRankInfo;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ALifeLeaderBoardView extends FrameLayout {
    private View weekRankTab;
    private View historyRankTab;
    private View worldTab;
    private View friendTab;

    private View selfRankBg;
    private TextView selfRankText;
    private HeadIconView selfIcon;
    private TextView selfNameText;
    private TextView selfScoreText;

    private RecyclerView recyclerView;
    private LeaderBoardAdapter adapter;

    /**
     * Backgrounds for places one, two and three, loaded once in initView; the self row and the
     * first three list rows both use them, calling mutate at each use.
     */
    public Drawable goldRankBg;
    public Drawable silverRankBg;
    public Drawable bronzeRankBg;


    /**
     * Every constructor ends in initView, so the layout is inflated and the first refreshList runs
     * during construction.
     */
    public ALifeLeaderBoardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ALifeLeaderBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ALifeLeaderBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ALifeLeaderBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * ranking is a zero-based place. Places 0 to 2 get the gold, silver and bronze backgrounds and
     * anything else gets none. -1 shows the not-ranked label, and any other value shows ranking +
     * 1, so ranking 4 shows 5. Avatar and name always come from LoginUserStore, not from a list
     * row.
     */
    private void updateSelfRank(int ranking, int score) {
        if (ranking == 0) {
            selfRankBg.setBackgroundDrawable(goldRankBg.mutate());
        } else if (ranking == 1) {
            selfRankBg.setBackgroundDrawable(silverRankBg.mutate());
        } else if (ranking == 2) {
            selfRankBg.setBackgroundDrawable(bronzeRankBg.mutate());
        } else {
            selfRankBg.setBackgroundDrawable(null);
        }
        if (ranking == -1) {
            selfRankText.setText("未上榜");
        } else {
            selfRankText.setText("" + (ranking + 1));
        }
        selfIcon.bindUser(LoginUserStore.getUid(), LoginUserStore.getAvatar(), LoginUserStore.getHeadFrameInUse());
        selfNameText.setText(LoginUserStore.getNickname());
        selfScoreText.setText("" + score);
    }


    private void initView(Context context) {
        // In the layout editor the method returns before inflating, so every view field stays null
        // there.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.agame_life_leader_board_view, this);
        weekRankTab = findViewById(R.id.agame_life_leader_board_rank_week);
        historyRankTab = findViewById(R.id.agame_life_leader_board_rank_history);
        worldTab = findViewById(R.id.agame_life_leader_board_world);
        friendTab = findViewById(R.id.agame_life_leader_board_friend);

        selfRankBg = findViewById(R.id.agame_life_leader_board_self_rank_bg);
        selfRankText = (TextView) findViewById(R.id.agame_life_leader_board_self_rank);
        selfIcon = (HeadIconView) findViewById(R.id.agame_life_leader_board_self_icon);
        selfNameText = (TextView) findViewById(R.id.agame_life_leader_board_self_name);
        selfScoreText = (TextView) findViewById(R.id.agame_life_leader_board_self_score);

        View rankBg = findViewById(R.id.agame_life_leader_board_rank_bg);
        // The header background is built in code from a fixed color.
        rankBg.setBackgroundDrawable(new ButtonDrawableFactory(Color.parseColor("#CDA487")));

        // Loaded once here and shared by every row the adapter binds and by the self row.
        goldRankBg = getResources().getDrawable(R.drawable.shape_ff262c_corners4);
        silverRankBg = getResources().getDrawable(R.drawable.shape_fe7a1d_corners4);
        bronzeRankBg = getResources().getDrawable(R.drawable.shape_faa900_corners4);

        recyclerView = (RecyclerView) findViewById(R.id.agame_life_leader_board_recycler);
        adapter = new LeaderBoardAdapter(context, R.layout.agame_life_leader_board_item, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The divider color has alpha 00, so it is fully transparent.
        recyclerView.addItemDecoration(new ListDividerDecoration(Color.parseColor("#00000000"), 0, DensityUtil.dpToPx
                (0f), 1));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // -1 can't index getDatas(), so it is skipped; otherwise the tapped row's userId
                // opens the profile view.
                if (position != -1) {
                    UserInfoView.show(getContext(), 16, adapter.getDatas().get(position).userId);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // 标签点击事件统一处理
        weekRankTab.setOnClickListener(tabClickListener);
        historyRankTab.setOnClickListener(tabClickListener);
        worldTab.setOnClickListener(tabClickListener);
        friendTab.setOnClickListener(tabClickListener);

        // 默认世界总榜+周榜
        worldTab.setSelected(true);
        // Both defaults must be set before refreshList, which draws nothing when neither tab of a
        // pair is selected.
        weekRankTab.setSelected(true);
        refreshList();
    }

    /**
     * The tabs work as two pairs, week/history and world/friend. Selecting one clears its partner,
     * so one tab of each pair stays selected. A click on a tab that is already selected returns
     * early, so the list isn't rebuilt.
     */
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (weekRankTab == v) {
                if(weekRankTab.isSelected()){
                    return;
                }
                weekRankTab.setSelected(true);
                historyRankTab.setSelected(false);
            } else if (historyRankTab == v) {
                if(historyRankTab.isSelected()){
                    return;
                }
                historyRankTab.setSelected(true);
                weekRankTab.setSelected(false);
            } else if (worldTab == v) {
                if(worldTab.isSelected()){
                    return;
                }
                worldTab.setSelected(true);
                friendTab.setSelected(false);
            } else if (friendTab == v) {
                if(friendTab.isSelected()){
                    return;
                }
                friendTab.setSelected(true);
                worldTab.setSelected(false);
            }
            refreshList();
        }
    };

    /**
     * Each of the four tab combinations builds rows, replaces the adapter data, then finds the
     * self place. World lists place the user by score, not by uid: the place is the first row
     * whose score is at or below the user's best. With rows 90, 70, 50 and a best of 70 the place
     * is 1, shown as 2; a best of 40 gives -1. Friend lists find the user's row by uid instead.
     */
    public void refreshList() {
        if (worldTab.isSelected()) {
            if (weekRankTab.isSelected()) {
                // fromScoreList may add the user and then drop the lowest row, so the rows keep
                // the cached list's length.
                ArrayList<RankEntry> rankEntries = RankEntry.fromScoreList(LifeWorldRankCache
                        .getInstance().getRankInfo().weekTopList, false);
                adapter.setData(rankEntries);
                adapter.notifyDataSetChanged();
                // Read after fromScoreList on purpose, because that call can raise weekBest to the
                // score in the user's own cached row.
                int selfScore = LifeWorldRankCache.getInstance().getRankInfo().weekBest;
                int ranking = -1;
                for (int i = 0; i < rankEntries.size(); i++) {
                    RankEntry rankEntry = rankEntries.get(i);
                    if (selfScore >= rankEntry.score) {
                        ranking = i;
                        break;
                    }
                }
                updateSelfRank(ranking, selfScore);
            } else if (historyRankTab.isSelected()) {
                ArrayList<RankEntry> rankEntries = RankEntry.fromScoreList(LifeWorldRankCache
                        .getInstance().getRankInfo().historyTopList, true);
                adapter.setData(rankEntries);
                adapter.notifyDataSetChanged();
                // Same order as the weekly case: historyBest is read after fromScoreList may have
                // raised it.
                int selfScore = LifeWorldRankCache.getInstance().getRankInfo().historyBest;
                int ranking = -1;
                for (int i = 0; i < rankEntries.size(); i++) {
                    RankEntry rankEntry = rankEntries.get(i);
                    if (selfScore >= rankEntry.score) {
                        ranking = i;
                        break;
                    }
                }
                updateSelfRank(ranking, selfScore);
            }
        }
        if (friendTab.isSelected()) {
            if (weekRankTab.isSelected()) {
                // scoreType 1 selects week_best. Friends with no positive score are left out, so
                // the user may be absent and get -1.
                ArrayList<RankEntry> rankEntries = RankEntry.fromFriendRank(FriendRankCache.getInstance()
                        .getFriendRankList(), 1, false);
                // 周榜降序
                Collections.sort(rankEntries, (first, second) -> second.score - first.score);
                adapter.setData(rankEntries);
                adapter.notifyDataSetChanged();
                // The self score comes from the world cache, which fromFriendRank may just have
                // raised to the user's week_best in the friend data.
                int selfScore = LifeWorldRankCache.getInstance().getRankInfo().weekBest;
                int ranking = -1;
                for (int i = 0; i < rankEntries.size(); i++) {
                    RankEntry rankEntry = rankEntries.get(i);
                    // getUid() is called for each row and must return non-null here, since equals
                    // is called on it.
                    if (LoginUserStore.getUid().equals(rankEntry.userId)) {
                        ranking = i;
                        break;
                    }
                }
                updateSelfRank(ranking, selfScore);
            } else if (historyRankTab.isSelected()) {
                // scoreType 2 selects history_best, merged with the local historyBest.
                ArrayList<RankEntry> rankEntries = RankEntry.fromFriendRank(FriendRankCache.getInstance()
                        .getFriendRankList(), 2, true);
                // 总榜降序
                Collections.sort(rankEntries, (first, second) -> second.score - first.score);
                adapter.setData(rankEntries);
                adapter.notifyDataSetChanged();
                // Read after fromFriendRank, which can raise historyBest to match the friend data.
                int selfScore = LifeWorldRankCache.getInstance().getRankInfo().historyBest;
                int ranking = -1;
                for (int i = 0; i < rankEntries.size(); i++) {
                    RankEntry rankEntry = rankEntries.get(i);
                    if (LoginUserStore.getUid().equals(rankEntry.userId)) {
                        ranking = i;
                        break;
                    }
                }
                updateSelfRank(ranking, selfScore);
            }
        }
    }

    /**
     * Binds one RankEntry per row. Colors and backgrounds depend only on the position, so the
     * first three rows get podium styling whatever their scores.
     */
    public class LeaderBoardAdapter extends BaseRecyclerAdapter<RankEntry> {
        public LeaderBoardAdapter(Context context, int layoutId, List<RankEntry> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ViewHolder holder, RankEntry rankEntry, int position) {
            View rankBg = holder.getView(R.id.agame_life_leader_board_item_rank_bg);
            if (position == 0) {
                rankBg.setBackgroundDrawable(goldRankBg.mutate());
            } else if (position == 1) {
                rankBg.setBackgroundDrawable(silverRankBg.mutate());
            } else if (position == 2) {
                rankBg.setBackgroundDrawable(bronzeRankBg.mutate());
            } else {
                rankBg.setBackgroundDrawable(null);
            }
            TextView rankText = (TextView) holder.getView(R.id.agame_life_leader_board_item_rank);
            // Position is zero-based, so the first row shows 1.
            rankText.setText("" + (position + 1));
            // White text for the first three, which sit on colored backgrounds, and grey for the
            // rest.
            if (position < 3) {
                rankText.setTextColor(Color.parseColor("#ffffff"));
            }else {
                rankText.setTextColor(Color.parseColor("#616161"));
            }
            HeadIconView headIconView = (HeadIconView) holder.getView(R.id.agame_life_leader_board_item_icon);
            headIconView.bindUser(rankEntry.userId, rankEntry.avatarUrl, rankEntry.frameId);
            TextView nameText = (TextView) holder.getView(R.id.agame_life_leader_board_item_name);
            nameText.setText(rankEntry.nickname);
            TextView scoreText = (TextView) holder.getView(R.id.agame_life_leader_board_item_score);
            scoreText.setText("" + rankEntry.score);
            // Score colors follow the same position split as the rank backgrounds.
            if (position == 0) {
                scoreText.setTextColor(Color.parseColor("#EE2727"));
            } else if (position == 1) {
                scoreText.setTextColor(Color.parseColor("#FF9900"));
            } else if (position == 2) {
                scoreText.setTextColor(Color.parseColor("#F7BE1A"));
            } else {
                scoreText.setTextColor(Color.parseColor("#906850"));
            }
        }
    }

    /**
     * A flat row model built from either world ScoreInfo items or friend RankFriendInfo items.
     * gender is copied in but never read when a row is bound.
     */
    public static class RankEntry {
        public String userId;
        public String avatarUrl;
        public int gender;
        public String nickname;
        public int score;
        // 头像框id
        public int frameId;

        /**
         * Builds one row per friend in input order; the caller sorts. scoreType 1 takes week_best
         * and 2 takes history_best. Any other value leaves score at 0, so every row is dropped.
         * The passed-in friend objects are changed in place when the user's own entry is merged.
         */
        public static ArrayList<RankEntry> fromFriendRank(List<RankFriendInfo> rankFriendInfos, int scoreType,
                                                          boolean isHistory) {
            ArrayList<RankEntry> rankEntries = new ArrayList<>();
            for (int i = 0; i < rankFriendInfos.size(); i++) {
                RankFriendInfo rankFriendInfo = rankFriendInfos.get(i);

                RankEntry rankEntry = new RankEntry();
                // 用本地的替换好友数据
                applyLocalBestToFriend(isHistory, rankFriendInfo);

                rankEntry.userId = rankFriendInfo.uid;
                rankEntry.avatarUrl = rankFriendInfo.avatar;
                rankEntry.nickname = rankFriendInfo.nickname;
                rankEntry.gender = rankFriendInfo.gender;
                // The frame id is looked up by uid through UserInfoManager, not read from the
                // friend record.
                rankEntry.frameId = UserInfoManager.getInstance().getUserInfo(rankEntry.userId).getFrameId();
                if (scoreType == 1) {
                    rankEntry.score = rankFriendInfo.excite_info.week_best;
                }
                if (scoreType == 2) {
                    rankEntry.score = rankFriendInfo.excite_info.history_best;
                }
                // Only positive scores become rows. A friend with week_best 0 is missing from the
                // weekly list.
                if (rankEntry.score > 0) {
                    rankEntries.add(rankEntry);
                }
            }
            return rankEntries;
        }

        /**
         * Appends the user if needed, merges local bests, sorts descending, then drops the last
         * row when the user was appended. The length stays the same as the input. With cached 100,
         * 80, 60 and an unlisted own best of 90, the sorted four become 100, 90, 80 after the
         * drop. With an own best of 50, the user is the row dropped again.
         */
        public static ArrayList<RankEntry> fromScoreList(List<ScoreInfo> scoreInfos, boolean isHistory) {
            // The append goes to a copy, so the caller's cached top list keeps its length.
            scoreInfos = new ArrayList<>(scoreInfos);
            boolean addSelfOrNot = appendSelfIfMissing(scoreInfos, isHistory);
            ArrayList<RankEntry> rankEntries = new ArrayList<>();
            for (int i = 0; i < scoreInfos.size(); i++) {
                ScoreInfo scoreInfo = scoreInfos.get(i);
                RankEntry rankEntry = new RankEntry();
                // The copy above is shallow, so this merge still edits the ScoreInfo objects held
                // in the cache.
                applyLocalBestToScore(isHistory, scoreInfo);

                rankEntry.userId = scoreInfo.uid;
                rankEntry.avatarUrl = scoreInfo.avatar;
                rankEntry.nickname = scoreInfo.nickname;
                rankEntry.gender = scoreInfo.gender;
                rankEntry.score = scoreInfo.score;
                rankEntry.frameId = UserInfoManager.getInstance().getUserInfo(rankEntry.userId).getFrameId();
                rankEntries.add(rankEntry);
            }
            // Sorting happens after the merge, so a raised self score moves the user's row to its
            // true place.
            Collections.sort(rankEntries, RankEntry::compareScore);
            if (addSelfOrNot) {
                // This removes the lowest row, which is not always the appended one, and keeps the
                // list at its cached length.
                rankEntries.remove(rankEntries.size() - 1);
            }
            return rankEntries;
        }

        /**
         * Only the signed-in user's row is touched. Profile fields come from LoginUserStore. The
         * score becomes the larger of the row's score and the cached best, and the cache takes the
         * row's score when that is larger or equal. A row of 50 with a cached 70 becomes 70; a row
         * of 80 with a cached 70 sets the cache to 80.
         */
        private static void applyLocalBestToScore(boolean isHistory, ScoreInfo scoreInfo){
            if (TextUtils.equals(scoreInfo.uid, LoginUserStore.getUid())) {
                scoreInfo.avatar = LoginUserStore.getAvatar();
                scoreInfo.nickname = LoginUserStore.getNickname();
                scoreInfo.gender = LoginUserStore.getGender();
                if (isHistory) {
                    int historyBest = LifeWorldRankCache.getInstance().getRankInfo().historyBest;
                    if (historyBest > scoreInfo.score) {
                        scoreInfo.score = historyBest;
                    } else {
                        LifeWorldRankCache.getInstance().getRankInfo().historyBest = scoreInfo.score;
                    }
                } else {
                    int weekBest = LifeWorldRankCache.getInstance().getRankInfo().weekBest;
                    if (weekBest > scoreInfo.score) {
                        scoreInfo.score = weekBest;
                    } else {
                        LifeWorldRankCache.getInstance().getRankInfo().weekBest = scoreInfo.score;
                    }
                }
            }
        }

        /**
         * The same merge as applyLocalBestToScore, applied to excite_info's history_best or
         * week_best.
         */
        private static void applyLocalBestToFriend(boolean isHistory, RankFriendInfo rankFriendInfo){
            if (TextUtils.equals(rankFriendInfo.uid, LoginUserStore.getUid())) {
                rankFriendInfo.avatar = LoginUserStore.getAvatar();
                rankFriendInfo.nickname = LoginUserStore.getNickname();
                rankFriendInfo.gender = LoginUserStore.getGender();
                if (isHistory) {
                    int historyBest = LifeWorldRankCache.getInstance().getRankInfo().historyBest;
                    if (historyBest > rankFriendInfo.excite_info.history_best) {
                        rankFriendInfo.excite_info.history_best = historyBest;
                    } else {
                        LifeWorldRankCache.getInstance().getRankInfo().historyBest =
                                rankFriendInfo.excite_info.history_best;
                    }
                } else {
                    int weekBest = LifeWorldRankCache.getInstance().getRankInfo().weekBest;
                    if (weekBest > rankFriendInfo.excite_info.week_best) {
                        rankFriendInfo.excite_info.week_best = weekBest;
                    } else {
                        LifeWorldRankCache.getInstance().getRankInfo().weekBest = rankFriendInfo.excite_info
                                .week_best;
                    }
                }
            }
        }


        /**
         * Descending order: o1 90 and o2 70 give -20, so the higher score sorts first.
         */
        private static int compareScore(RankEntry o1, RankEntry o2) {
            // 降序
            return o2.score - o1.score;
        }


        /**
         * Returns true only when it appended a row; fromScoreList uses that to drop one row after
         * sorting. Nothing is added when logged out, when the uid is already listed, or when the
         * chosen best is zero or less.
         */
        private static boolean appendSelfIfMissing(List<ScoreInfo> scoreInfos, boolean isHistory) {
            if (!LoginUserStore.isLoggedIn()) {
                return false;
            }
            for (ScoreInfo scoreInfo : scoreInfos) {
                if (LoginUserStore.getUid().equals(scoreInfo.uid)) {
                    return false;
                }
            }

            LifeWorldRankInfo lifeWorldRankInfo = LifeWorldRankCache.getInstance().getRankInfo();
            int selfScore = isHistory ? lifeWorldRankInfo.historyBest : lifeWorldRankInfo.weekBest;
            if (selfScore <= 0) {
                return false;
            }
            ScoreInfo selfScoreInfo = new ScoreInfo();

            selfScoreInfo.uid = LoginUserStore.getUid();
            selfScoreInfo.avatar = LoginUserStore.getAvatar();
            selfScoreInfo.nickname = LoginUserStore.getNickname();
            selfScoreInfo.gender = LoginUserStore.getGender();
            selfScoreInfo.score = selfScore;
            // This adds to the list passed in, which fromScoreList has already copied.
            scoreInfos.add(selfScoreInfo);
            return true;
        }

    }
}
