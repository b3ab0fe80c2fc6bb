/*
 * Previews the clan reward grades in a horizontally scrolling list with arrow buttons, and states
 * the minimum activity needed for the lowest reward. The constructor inflates the layout, wires
 * the buttons and the scroll listener, and fills the list right away from ClanConfigAccessor
 * grades and the ClanCache config. Each grade with a nonzero cupStart becomes a RewardItem. Its
 * RewardLevel chooses one of three bind styles in RewardViewHolder. Tapping next or the root
 * builds a ClanNewSeasonView, gives it the same listener, passes it to the listener's showView and
 * then starts its animation.
 */
package com.talvavia.snake.module.clan.rating;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class ClanNoSeasonAwardView extends FrameLayout {

    public ClanNoSeasonAwardView(@NonNull Context context) {
        super(context);

        initView();
    }

    /**
     * Stays null until setRatingListener is called; showNewSeason copies it into the new season
     * view at tap time.
     */
    private RatingListener ratingListener;
    private TextView minCupText;

    View leftBtn;
    View rightBtn;
    RecyclerView rewardRecycler;
    RewardAdapter rewardAdapter;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_no_award_view, this);

        minCupText = findViewById(R.id.min_cup_txt);

        leftBtn = findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                scrollToPrevious();
            }
        });

        rightBtn = findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                scrollToNext();
            }
        });

        rewardRecycler = findViewById(R.id.view_clan_search_reward_preview_recycler);
        rewardAdapter = new RewardAdapter();
        rewardRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rewardRecycler.setAdapter(rewardAdapter);
        rewardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on user scrolls and also after layout passes, where dx and dy are 0, so the
                // arrows are correct on first display. Example: with 5 items, when the last fully
                // visible position is 4 (5 - 1) the right arrow is hidden. When position 0 is
                // fully visible, the left arrow is hidden.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                leftBtn.setVisibility(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? INVISIBLE : VISIBLE);
                rightBtn.setVisibility(layoutManager.findLastCompletelyVisibleItemPosition() == rewardAdapter.getItemCount() - 1 ? INVISIBLE : VISIBLE);
            }
        });

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                showNewSeason();
            }
        });

        findViewById(R.id.root_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewSeason();
            }
        });

        // Runs inside the constructor, so the clan config and reward grades must already be
        // available when this view is created.
        populateRewards();

    }

    private void populateRewards() {
        List<ClanConfig.Grade> rewards = ClanConfigAccessor.getClanRewardGrades();
        ArrayList<RewardItem> rewardItems = new ArrayList<>();
        ClanConfig clanConfig = ClanCache.getClanConfig();
        // Grades keep the order given by the accessor. Grades with cupStart 0 are skipped, so the
        // list and the minimum-cup text only cover grades that have a threshold.
        for (ClanConfig.Grade grade : rewards) {
            if (grade.cupStart != 0) {
                final RewardItem item = new RewardItem();
                item.rewards = grade.infos;
                item.cupStart = grade.cupStart;
                item.grade = grade.grade;
                item.rank = grade.rank;
                item.badgeUrl = grade.badge_imgurl;

                // The checks run in order low, normal, then the third helper, so a degree that
                // matches more than one gets the first match. A degree that matches none falls
                // back to LOW, which means every item ends up with a non-null level.
                if (clanConfig.isDisplayHeightLow(grade.degree, true)) {
                    item.level = RewardLevel.LOW;
                } else if (clanConfig.isDisplayHeightNormal(grade.degree, true)) {
                    item.level = RewardLevel.NORMAL;
                } else if (clanConfig.isDisplayHeightHeight(grade.degree, true)) {
                    item.level = RewardLevel.HIGH;
                } else {
                    item.level = RewardLevel.LOW;
                }

                rewardItems.add(item);
            }
        }
        // setData copies the items but does not notify the adapter, so the notifyDataSetChanged
        // call that follows is required.
        rewardAdapter.setData(rewardItems);
        rewardAdapter.notifyDataSetChanged();

        // Requires at least one kept grade, because get(0) on an empty list throws. The first kept
        // grade in accessor order supplies the minimum.
        final String cupStart = String.valueOf(rewardItems.get(0).cupStart);
        // Example: cupStart 1200 produces the three-character prefix, then "1200" at characters 3
        // to 6, so the span end is 3 + 4 = 7 (exclusive).
        final String text = String.format("需达到%s点活跃才可获得最低奖励内容", cupStart);
        SpannableString spannedText = new SpannableString(text);
        final int red = ContextCompat.getColor(getContext(), R.color.tx_ffffff_ff5758_color);
        // highlight the cup number that follows the three-character prefix
        spannedText.setSpan(new ForegroundColorSpan(red), 3, 3 + cupStart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minCupText.setText(spannedText);

    }

    /**
     * The season view is created and animated even when no listener is set, but it is then never
     * passed to showView.
     */
    private void showNewSeason() {
        final ClanNewSeasonView seasonView = new ClanNewSeasonView(getContext());
        seasonView.setRatingListener(ratingListener);
        if (ratingListener != null) {
            ratingListener.showView(seasonView);
        }
        seasonView.showSeason();
    }

    /**
     * Targets the item just before the first partly visible one, clamped at 0. Example: with first
     * visible 3 it scrolls to 2, and with first visible 0 it stays at 0. An empty list (-1) gives
     * -2, which is clamped to 0.
     */
    void scrollToPrevious() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rewardRecycler.getLayoutManager();

        int newIndex = layoutManager.findFirstVisibleItemPosition() - 1;
        if (newIndex < 0) {
            newIndex = 0;
        }
        layoutManager.smoothScrollToPosition(rewardRecycler, null, newIndex);
    }

    /**
     * Targets the item just after the last partly visible one, clamped to the last index. Example:
     * with 6 items and last visible 3 it scrolls to 4; with last visible 5 the target 6 is clamped
     * to 5.
     */
    void scrollToNext() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rewardRecycler.getLayoutManager();

        int newIndex = layoutManager.findLastVisibleItemPosition() + 1;
        int adapterSize = rewardAdapter.getItemCount();
        if (newIndex > adapterSize - 1) {
            newIndex = adapterSize - 1;
        }
        layoutManager.smoothScrollToPosition(rewardRecycler, null, newIndex);
    }

    /**
     * Holds its own list of items, filled by copying in setData, and routes the RecyclerView
     * callbacks to newHolder and bindHolder.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RewardViewHolder> {
        private ArrayList<RewardItem> items = new ArrayList<>();

        /**
         * Inflates against rewardRecycler so that the item gets RecyclerView layout params.
         * attachToRoot is false because the RecyclerView attaches holders itself.
         */
        public RewardViewHolder newHolder(ViewGroup view, int p) {
            return new RewardViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.item_clan_season_no_reward_recycler, rewardRecycler, false));
        }

        public void bindHolder(RewardViewHolder holder, int p) {
            holder.bind(items.get(p));
        }

        /**
         * A null argument leaves the current items unchanged. A non-null list replaces them
         * completely.
         */
        public void setData(ArrayList<RewardItem> _items) {
            if (_items != null) {
                items.clear();
                items.addAll(_items);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @NonNull
        @Override
        public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }
    }

    /**
     * One item layout serves all three levels: each bind method switches the red or orange mask,
     * the cup or rank text, the padding and the image margin, so recycled views show no leftovers
     * from a previous level.
     */
    private static class RewardViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rewardLayout;
        private ImageView cupIcon;
        private TextView rankText;
        private TextView cupText;

        private ImageView levelIcon;
        private TextView levelName;

        private TextView applyNumber1;
        private TextView applyNumber2;
        private ImageView rewardImage1;
        private ImageView rewardImage2;
        private int defaultImageTopMargin;

        private View maskRed;
        private View maskOrange;

        public RewardViewHolder(View itemView) {
            super(itemView);
            rewardLayout = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_linear1);
            cupIcon = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_cup_icon);
            rankText = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_rank);
            cupText = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_cup);
            levelIcon = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_level_icon);
            levelName = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_level_name);
            applyNumber1 = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_apply_number1);
            applyNumber2 = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_apply_number2);

            rewardImage1 = itemView.findViewById(R.id.image1);
            rewardImage2 = itemView.findViewById(R.id.image2);
            // Captures the XML top margin once per holder, so that bindLowLevel can restore it
            // after a normal or high bind has set it to 20dp.
            defaultImageTopMargin = ((LinearLayout.LayoutParams) rewardImage1.getLayoutParams()).topMargin;

            maskRed = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_mask_red);
            maskOrange = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_mask_orange);
        }

        /**
         * Layouts are recycled and bindNormal/bindHigh change the padding and rewardImage1's
         * margin, so each bind method must reset every property it relies on. This one resets the
         * padding and the image margin.
         */
        private void bindLowLevel(int cupStart,
                                  final ArrayList<RewardInfo> rewards,
                                  String badgeUrl,
                                  String levelText) {
            rewardLayout.setPadding(rewardLayout.getPaddingLeft(), 0, rewardLayout.getPaddingRight(), rewardLayout.getPaddingBottom());
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)rewardImage1.getLayoutParams();
            params1.topMargin = defaultImageTopMargin;
            rewardImage1.setLayoutParams(params1);

            // The low and normal styles show the red mask, the cup icon and the cup threshold. The
            // high style shows the orange mask and a rank instead.
            maskRed.setVisibility(View.VISIBLE);
            cupIcon.setVisibility(View.VISIBLE);

            maskOrange.setVisibility(View.INVISIBLE);
            cupText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.INVISIBLE);

            cupText.setText(String.valueOf(cupStart));

            bindRewardList(rewards);

            ImageLoader.displayImage(badgeUrl, levelIcon);
            levelName.setText(levelText);

        }

        /**
         * Only one or two rewards are shown. Any other count leaves the views with their previous
         * contents. The second slot is hidden again when only one reward is shown.
         */
        private void bindRewardList(ArrayList<RewardInfo> rewards) {
            if (rewards.size() == 1) {
                applyNumber1.setText(rewards.get(0).name);
                ImageLoader.displayImage(rewards.get(0).imgUrl, rewardImage1);
                applyNumber2.setVisibility(View.GONE);
                rewardImage2.setVisibility(View.GONE);
            } else if (rewards.size() == 2) {
                applyNumber1.setText(rewards.get(0).name);
                ImageLoader.displayImage(rewards.get(0).imgUrl, rewardImage1);

                applyNumber2.setText(rewards.get(1).name);
                applyNumber2.setVisibility(View.VISIBLE);
                rewardImage2.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(rewards.get(1).imgUrl, rewardImage2);
            }
        }

        private void bindNormalLevel(int cupStart,
                                     final ArrayList<RewardInfo> rewards,
                                     String badgeUrl,
                                     String levelText) {

            // The normal style uses 5dp top padding and moves the first reward image down 20dp.
            // The high style uses 10dp and the same 20dp.
            rewardLayout.setPadding(rewardLayout.getPaddingLeft(), DensityUtil.dp2px(5), rewardLayout.getPaddingRight(), rewardLayout.getPaddingBottom());
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)rewardImage1.getLayoutParams();
            params1.topMargin = DensityUtil.dp2px(20);
            rewardImage1.setLayoutParams(params1);
            rewardImage1.requestLayout();

            maskRed.setVisibility(View.VISIBLE);
            cupIcon.setVisibility(View.VISIBLE);

            maskOrange.setVisibility(View.INVISIBLE);
            cupText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.INVISIBLE);

            cupText.setText(String.valueOf(cupStart));

            bindRewardList(rewards);

            ImageLoader.displayImage(badgeUrl, levelIcon);
            levelName.setText(levelText);
        }

        private void bindHighLevel(int rank,
                                   final ArrayList<RewardInfo> rewards,
                                   String badgeUrl,
                                   String levelText) {

            rewardLayout.setPadding(rewardLayout.getPaddingLeft(), DensityUtil.dp2px(10), rewardLayout.getPaddingRight(), rewardLayout.getPaddingBottom());
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)rewardImage1.getLayoutParams();
            params1.topMargin = DensityUtil.dp2px(20);
            rewardImage1.setLayoutParams(params1);
            rewardImage1.requestLayout();

            maskRed.setVisibility(View.INVISIBLE);
            cupIcon.setVisibility(View.INVISIBLE);

            maskOrange.setVisibility(View.VISIBLE);
            cupText.setVisibility(View.INVISIBLE);
            rankText.setVisibility(View.VISIBLE);

            // Ranks 1 to 3 get one prefix and larger ranks get the other. The newline puts the
            // number on its own line; for example, rank 10 becomes the prefix, a line break, then
            // "10".
            if (rank > 3) {
                rankText.setText("排名前\n" + rank);
            } else {
                rankText.setText("排名第\n" + rank);
            }

            bindRewardList(rewards);

            ImageLoader.displayImage(badgeUrl, levelIcon);
            levelName.setText(levelText);
        }

        /**
         * level is always set by populateRewards, so one of the three cases always runs. A HIGH
         * item shows its rank, and the other levels show cupStart.
         */
        public void bind(RewardItem rewardItem) {
            switch (rewardItem.level) {
                case LOW:
                    bindLowLevel(rewardItem.cupStart, rewardItem.rewards, rewardItem.badgeUrl, rewardItem.grade);
                    break;
                case NORMAL:
                    bindNormalLevel(rewardItem.cupStart, rewardItem.rewards, rewardItem.badgeUrl, rewardItem.grade);
                    break;
                case HIGH:
                    bindHighLevel(rewardItem.rank, rewardItem.rewards, rewardItem.badgeUrl, rewardItem.grade);
                    break;
            }
        }
    }

    /**
     * Display data for one reward grade. grade is the level name shown under the badge, and
     * rewards is the list passed to bindRewardList.
     */
    private static class RewardItem {
        String grade;
        String badgeUrl;
        int cupStart;
        int rank;
        ArrayList<RewardInfo> rewards;
        RewardLevel level;
    }

    /**
     * Chooses the holder's bind style. It is derived from the grade's degree in populateRewards.
     */
    private enum RewardLevel {
        LOW,
        NORMAL,
        HIGH
    }

    /**
     * Must be set before the user taps next or the root, because the current value is copied into
     * the season view at that moment.
     */
    public void setRatingListener(RatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }
}
