/*
 * Builds and shows a dialog panel that previews a clan's season reward grades as a horizontally
 * scrolling list, with a coloured prompt line underneath. The static show method creates the view,
 * passes in the clan through setClanInfo and hands it to DialogHelper. setClanInfo turns each
 * configured grade into a PreviewItem: it picks the LOW, NORMAL or HIGH tier from the grade's
 * degree and marks the grade that matches the clan's season cup and rank. It also builds the
 * prompt text. PreviewAdapter and PreviewViewHolder then draw each item, and the two arrows follow
 * the scroll position and page the list one item at a time.
 */
package com.talvavia.snake.module.clan.main;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class ClanSeasonRewardPreviewView extends DialogContainerView {

    /**
     * The horizontal list of grade cards. The arrow listeners and the adapter's inflater both
     * reach it through this field.
     */
    RecyclerView recycler;
    /**
     * Created once in initView; setClanInfo replaces its items.
     */
    PreviewAdapter adapter;
    View arrowLeft;
    View arrowRight;
    /**
     * Shows the prompt built by buildRewardText.
     */
    private TextView rewardText;
    private ClanInfo clanInfo;

    public ClanSeasonRewardPreviewView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Picks one of three prompts. A null grade means the clan has reached no grade, so the prompt
     * states the first grade's cupStart as the minimum. A grade with a usable rank gives a
     * rank-plus-points prompt. Any other grade gives a points-only prompt. Only the first two
     * prompts get a red span. When grade is null, first must be non-null.
     */
    private SpannableStringBuilder buildRewardText(ClanConfig.Grade first, ClanConfig.Grade grade) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (grade == null) {
            String text1 = "需达到";
            String shallRenown = String.valueOf(first.cupStart);
            spannableStringBuilder.append(text1).append(shallRenown);
            // The span starts right after the leading phrase. For example, with cupStart 500 the
            // builder holds three characters and then "500", so positions 3 to 6 turn red before
            // the trailing phrase is added.
            int pos = text1.length();
            // The span ends at the current length, which covers only the number, because the
            // trailing text is appended after this call.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(255, 87, 88)), pos, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String text2 = "点活跃才可获得最低奖励内容";
            spannableStringBuilder.append(text2);
        } else if (grade.isRankAvailable()) {
            String text1 = "本赛季战队排名进入";
            String rank = String.format("前%d名", grade.rank);
            String text2 = String.format("，且活跃点达到%d，\n赛季结束时可获得对应奖励", grade.cupStart);
            String text3 = String.format("，请继续加油！");
            spannableStringBuilder.append(text1).append(rank).append(text2).append(text3);
            // The leading phrase is nine characters, so for rank 10 the four-character rank part
            // spans positions 9 to 13 and only that part is coloured.
            int pos = text1.length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(255, 87, 88)), pos, pos + rank.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            String text1 = String.format("本赛季活跃点达到%d，赛季结束时可获得对应奖励", grade.cupStart);
            String text2 = String.format("，请继续加油！");
            spannableStringBuilder.append(text1).append(text2);
        }
        return spannableStringBuilder;
    }

    /**
     * Inflates the layout into this view, wires up the list and sets up arrow visibility and
     * paging. The constructor runs it, so it runs before setClanInfo.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_season_reward_preview, this, true);

        // A tap anywhere on the panel that no child view consumes closes the dialog.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        arrowLeft = findViewById(R.id.view_clan_season_reward_preview_arrow_left);
        arrowRight = findViewById(R.id.view_clan_season_reward_preview_arrow_right);
        recycler = (RecyclerView) findViewById(R.id.view_clan_search_reward_preview_recycler);
        rewardText = (TextView) findViewById(R.id.view_clan_season_reward_preview_text);
        TextView clanTips = (TextView) findViewById(R.id.clan_tips);
        // The tip text comes straight from the cached clan config, so that config must be loaded
        // before this view is built.
        clanTips.setText(ClanCache.getClanConfig().clan_reward_tips);

        adapter = new PreviewAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(adapter);

        // Hides the left arrow once item 0 is fully visible and the right arrow once the last item
        // is fully visible. This uses completely-visible positions, so a partly shown end item
        // still leaves its arrow visible.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                arrowLeft.setVisibility(first == 0 ? INVISIBLE : VISIBLE);

                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                arrowRight.setVisibility(last == adapter.getItemCount() - 1 ? INVISIBLE : VISIBLE);
            }
        });

        // Setting a listener makes the arrow container clickable. Taps on it are then consumed
        // there and do not reach the panel's close-on-tap listener.
        findViewById(R.id.view_clan_season_reward_preview_arrow_left_container).setOnClickListener(// do nothing
                                                                                                   new View.OnClickListener() {
                                                                                                       @Override
                                                                                                       public void onClick(
                                                                                                               View v) {

                                                                                                       }
                                                                                                   });

        // Pages back by one item from the first partly visible position. For example, a first
        // visible position of 3 scrolls to 2. A result of -1 is clamped to 0.
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                first--;
                if (first < 0) first = 0;
                layoutManager.smoothScrollToPosition(recycler, null, first);
            }
        });

        // Does the same as the left container: it keeps taps near the right arrow from closing the
        // dialog.
        findViewById(R.id.view_clan_season_reward_preview_arrow_right_container).setOnClickListener(// do nothing
                                                                                                    new View.OnClickListener() {
                                                                                                        @Override
                                                                                                        public void onClick(
                                                                                                                View v) {

                                                                                                        }
                                                                                                    });

        // Pages forward by one from the last partly visible position, capped at the last index.
        // For example, with 5 items and last visible 4, it computes 5 and clamps back to 4.
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                int last = layoutManager.findLastVisibleItemPosition();
                last++;
                if (last > adapter.getItemCount() - 1) {
                    last = adapter.getItemCount() - 1;
                }
                layoutManager.smoothScrollToPosition(recycler, null, last);
            }
        });
    }

    /**
     * Fills in the content before the dialog is shown, so the adapter has its items before the
     * list is first laid out.
     */
    public static void show(Context context, ClanInfo clanInfo) {
        ClanSeasonRewardPreviewView clanSearchRewardPreviewView = new ClanSeasonRewardPreviewView(context);
        clanSearchRewardPreviewView.setClanInfo(clanInfo);
        DialogHelper.showDialog(context, clanSearchRewardPreviewView, 1);

    }

    /**
     * clanInfo must be non-null, because its seasonCup and rank are read right away. The grade for
     * that cup and rank decides which card is highlighted and which prompt is shown. A null grade
     * leaves every card unselected.
     */
    public void setClanInfo(ClanInfo clanInfo) {
        this.clanInfo = clanInfo;
        ClanConfig config = ClanCache.getClanConfig();
        final ClanConfig.Grade first = ClanConfigAccessor.getFirstGrade();
        ArrayList<PreviewItem> items = new ArrayList<>();
        ClanConfig.Grade grade = ClanConfigAccessor.getGradeForCupAndRank(clanInfo.seasonCup, clanInfo.rank);
        for (ClanConfig.Grade grade1 : ClanConfigAccessor.getGrades()) {
            // Grades with a cupStart of 0 get no card.
            if (grade1.cupStart == 0) continue;
            // Cards are matched to the clan's grade by index, not by reference.
            boolean selected = grade != null && grade1.index == grade.index;
            // The degree checks run in order: low, then normal, then high. A degree that matches
            // none of them falls through to a LOW card.
            if (config.isDisplayHeightLow(grade1.degree, false)) {
                PreviewItem previewItem = PreviewItem.createLow(selected, grade1.cupStart, grade1.infos, grade1.badge_imgurl, grade1.grade);
                items.add(previewItem);
            } else if (config.isDisplayHeightNormal(grade1.degree, false)) {
                PreviewItem previewItem = PreviewItem.createNormal(selected, grade1.cupStart, grade1.infos, grade1.badge_imgurl, grade1.grade);
                items.add(previewItem);
            } else if (config.isDisplayHeightHeight(grade1.degree, false)) {
                // HIGH cards carry the grade's rank instead of its cupStart, because the card
                // shows a ranking instead of a points threshold.
                PreviewItem previewItem = PreviewItem.createHigh(selected, grade1.rank, grade1.infos, grade1.badge_imgurl, grade1.grade);
                items.add(previewItem);
            } else {
                // 默认
                PreviewItem previewItem = PreviewItem.createLow(selected, grade1.cupStart, grade1.infos, grade1.badge_imgurl, grade1.grade);
                items.add(previewItem);
            }
        }
        adapter.setItems(items);

        SpannableStringBuilder spannableStringBuilder = buildRewardText(first, grade);

        rewardText.setText(spannableStringBuilder);

    }

    /**
     * Caches the card's child views once per inflated card. Holders are recycled across positions,
     * so every bind method sets each view it depends on, and nothing is left over from the
     * previous item.
     */
    private static class PreviewViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup linearLayout;
        private ImageView cupIcon;
        private TextView rank;
        private TextView cup;
        private ImageView levelIcon;
        private TextView levelName;
        private View maskRed;
        private TextView applyNumber1;
        private TextView applyNumber2;
        private ImageView image1;
        private ImageView image2;
        /**
         * The top margin of image1 as set in the layout file, read once here. bindLow restores it
         * after bindNormal or bindHigh has changed the margin on a recycled card.
         */
        private final int image1TopMargin;
        private View maskOrange;
        private View selected;
        private View selected1;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            this.linearLayout = (ViewGroup) itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_linear1);
            this.cupIcon = (ImageView) itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_cup_icon);
            this.rank = (TextView) itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_rank);
            this.cup = (TextView) itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_cup);
            this.levelIcon = (ImageView) itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_level_icon);
            this.levelName = (TextView) itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_level_name);
            this.maskRed = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_mask_red);
            this.applyNumber1 = (TextView) itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_apply_number1);
            this.applyNumber2 = (TextView) itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_apply_number2);
            this.image1 = (ImageView) itemView.findViewById(R.id.image1);
            this.image2 = (ImageView) itemView.findViewById(R.id.image2);
            this.image1TopMargin = ((LinearLayout.LayoutParams) this.image1.getLayoutParams()).topMargin;
            this.maskOrange = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_mask_orange);
            this.selected = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_selected);
            this.selected1 = itemView.findViewById(R.id.item_clan_season_reward_preview_recycler_selected1);
        }

        /**
         * Shows a points card with no top padding and the margin from the layout. The red mask,
         * cup icon and cup count are visible, and the rank text is hidden.
         */
        private void bindLow(int cupStart, ArrayList<RewardInfo> rewards, String badgeUrl, String grade) {
            this.linearLayout.setPadding(this.linearLayout.getPaddingLeft(), 0, this.linearLayout.getPaddingRight(), this.linearLayout.getPaddingBottom());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
            layoutParams.topMargin = image1TopMargin;
            image1.setLayoutParams(layoutParams);
            this.maskRed.setVisibility(View.VISIBLE);
            this.cupIcon.setVisibility(View.VISIBLE);
            this.maskOrange.setVisibility(View.INVISIBLE);
            this.cup.setVisibility(View.VISIBLE);
            this.rank.setVisibility(View.INVISIBLE);
            this.cup.setText(String.valueOf(cupStart));
            bindRewards(rewards);
            ImageLoader.displayImage(badgeUrl, levelIcon);
            levelName.setText(grade);
        }

        /**
         * Only lists of exactly one or two rewards change the reward views. With one reward, the
         * second name and image are set to GONE. With two, they are made visible again, which
         * matters for a recycled card that last showed one reward.
         */
        private void bindRewards(ArrayList<RewardInfo> rewards) {
            if (rewards.size() == 1) {
                this.applyNumber1.setText(rewards.get(0).name);
                ImageLoader.displayImage(rewards.get(0).imgUrl, this.image1);
                this.applyNumber2.setVisibility(View.GONE);
                this.image2.setVisibility(View.GONE);
            } else if (rewards.size() == 2) {
                this.applyNumber1.setText(rewards.get(0).name);
                ImageLoader.displayImage(rewards.get(0).imgUrl, this.image1);
                this.applyNumber2.setText(rewards.get(1).name);
                this.applyNumber2.setVisibility(View.VISIBLE);
                this.image2.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(rewards.get(1).imgUrl, this.image2);
            }
        }

        /**
         * Both highlight views follow the same flag.
         */
        private void bindSelected(boolean selected) {
            this.selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            this.selected1.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Same as bindLow, except for a 5dp top padding and a 20dp margin above the first reward
         * image. The explicit requestLayout makes the new margin take effect on a card that is
         * already laid out.
         */
        private void bindNormal(int cupStart, ArrayList<RewardInfo> rewards, String badgeUrl, String grade) {
            this.linearLayout.setPadding(this.linearLayout.getPaddingLeft(), DensityUtil.dp(5.0F), this.linearLayout.getPaddingRight(), this.linearLayout.getPaddingBottom());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dp(20.0F);
            image1.setLayoutParams(layoutParams);
            image1.requestLayout();
            this.maskRed.setVisibility(View.VISIBLE);
            this.cupIcon.setVisibility(View.VISIBLE);
            this.maskOrange.setVisibility(View.INVISIBLE);
            this.cup.setVisibility(View.VISIBLE);
            this.rank.setVisibility(View.INVISIBLE);
            this.cup.setText(String.valueOf(cupStart));
            bindRewards(rewards);
            ImageLoader.displayImage(badgeUrl, levelIcon);
            levelName.setText(grade);
        }

        /**
         * Shows a ranking card with 10dp top padding and a 20dp image margin. The orange mask and
         * the rank text replace the red mask, cup icon and cup count.
         */
        private void bindHigh(int rank, ArrayList<RewardInfo> rewards, String badgeUrl, String grade) {
            this.linearLayout.setPadding(this.linearLayout.getPaddingLeft(), DensityUtil.dp(10.0F), this.linearLayout.getPaddingRight(), this.linearLayout.getPaddingBottom());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dp(20.0F);
            image1.setLayoutParams(layoutParams);
            image1.requestLayout();

            this.maskRed.setVisibility(View.INVISIBLE);
            this.cupIcon.setVisibility(View.INVISIBLE);
            this.maskOrange.setVisibility(View.VISIBLE);
            this.cup.setVisibility(View.INVISIBLE);
            this.rank.setVisibility(View.VISIBLE);
            // Ranks above 3 use the "top N" wording and ranks 1 to 3 the "Nth place" wording. For
            // example, rank 10 shows the top-10 text and rank 2 shows second place, with the
            // number on a second line.
            if (rank > 3) {
                this.rank.setText("排名前\n" + rank);
            } else {
                this.rank.setText("排名第\n" + rank);
            }
            bindRewards(rewards);
            ImageLoader.displayImage(badgeUrl, levelIcon);
            levelName.setText(grade);
        }

        /**
         * Sends each item to the bind method for its tier. The factory methods always set a tier,
         * so one case always runs. The selection state is applied last, for every tier.
         */
        public void bind(PreviewItem t) {
            switch (t.tier) {
                case LOW:
                    bindLow(t.cupStart, t.rewards, t.badgeUrl, t.grade);
                    break;
                case NORMAL:
                    bindNormal(t.cupStart, t.rewards, t.badgeUrl, t.grade);
                    break;
                case HIGH:
                    bindHigh(t.rank, t.rewards, t.badgeUrl, t.grade);
                    break;
            }
            bindSelected(t.selected);
        }
    }

    private enum Tier {
        LOW,
        NORMAL,
        HIGH
    }

    /**
     * One card's data. Each tier uses only one of cupStart and rank, and the factory for that tier
     * sets the other to 0.
     */
    private static class PreviewItem {
        boolean selected;
        int cupStart;
        int rank;
        ArrayList<RewardInfo> rewards;
        Tier tier;
        String badgeUrl;
        String grade;

        /**
         * Builds a LOW item. The rewards list is stored as given, so the item and the grade share
         * the same list.
         */
        static PreviewItem createLow(boolean selected, int cupStart, ArrayList<RewardInfo> rewards, String badgeUrl, String grade) {
            PreviewItem previewItem = new PreviewItem();
            previewItem.selected = selected;
            previewItem.cupStart = cupStart;
            previewItem.rank = 0;
            previewItem.rewards = rewards;
            previewItem.tier = Tier.LOW;
            previewItem.badgeUrl = badgeUrl;
            previewItem.grade = grade;
            return previewItem;
        }

        static PreviewItem createNormal(boolean selected, int cupStart, ArrayList<RewardInfo> rewards, String badgeUrl, String grade) {
            PreviewItem previewItem = new PreviewItem();
            previewItem.selected = selected;
            previewItem.cupStart = cupStart;
            previewItem.rank = 0;
            previewItem.rewards = rewards;
            previewItem.tier = Tier.NORMAL;
            previewItem.badgeUrl = badgeUrl;
            previewItem.grade = grade;
            return previewItem;
        }


        /**
         * Builds a HIGH item. cupStart is fixed at 0 because HIGH cards show rank instead.
         */
        static PreviewItem createHigh(boolean selected, int rank, ArrayList<RewardInfo> rewards, String badgeUrl, String grade) {
            PreviewItem previewItem = new PreviewItem();
            previewItem.selected = selected;
            previewItem.cupStart = 0;
            previewItem.rank = rank;
            previewItem.rewards = rewards;
            previewItem.tier = Tier.HIGH;
            previewItem.badgeUrl = badgeUrl;
            previewItem.grade = grade;
            return previewItem;
        }
    }

    /**
     * Feeds PreviewItems to the list. It is an inner class because it needs the panel's context
     * and the recycler field to inflate cards.
     */
    private class PreviewAdapter extends RecyclerView.Adapter<PreviewViewHolder> {
        /**
         * Starts empty and is never null, so getItemCount works before setClanInfo runs.
         */
        private ArrayList<PreviewItem> items = new ArrayList<>();

        public PreviewViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates against the recycler without attaching, so the card gets RecyclerView
            // layout params and the RecyclerView adds it later.
            return new PreviewViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_clan_season_reward_preview_recycler, recycler, false));
        }

        public void bindHolder(PreviewViewHolder holder, final int position) {
            holder.bind(items.get(position));
        }

        /**
         * Copies the given items into the adapter's own list. A null argument is ignored and keeps
         * the current items.
         */
        public void setItems(ArrayList<PreviewItem> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(PreviewViewHolder holder, int position) {
            // Forwards to bindHolder, which reads the item at this position.
            bindHolder(holder, position);
        }

        @Override
        public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
