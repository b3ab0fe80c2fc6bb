/*
 * Shows one user's game profile: avatar, name, a row of mode tabs and per-mode stat rows, plus
 * three expandable panels for data, season honors and honor titles. setUserScore stores the
 * UserScoreInfo, resets the panel state, rebuilds the tabs only when the login type has changed or
 * no tabs exist yet, and then selects the current tab again. That selection reaches onTabSelected,
 * which clears scoreContentLayout and fills it through one of the show* methods, chosen by tab
 * index and login_type. The three panel headers form a cycle in which opening one closes the other
 * two. The stored info, the mode and tabsReady flags and the salutation list are shared across
 * these calls.
 */
package com.talvavia.snake.module.user.score;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.tabhost.TabHostBuilder;
import com.talvavia.snake.lib.widget.tabhost.TabHostView;
import com.talvavia.snake.lib.widget.tabhost.listener.TabSelectListener;
import com.talvavia.snake.lib.widget.tabhost.common.DefaultTabViewFactory;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.model.entity.game.SalutationInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.misc.SalutationConfig;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.qualifying.QualifyingExpalinView;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.qualifying.StarView;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import java.util.ArrayList;

/**
 * Implements TabSelectListener because setupTabs registers this view as the tab host's change
 * listener, so tab taps land in onTabSelected.
 */
public class UserScoreView extends LinearLayout implements TabSelectListener {
    private HeadIconView headIconView; //头像
    private TextView userNameText; //用户的名
    private LinearLayout scoreContentLayout;
    private LinearLayout qualifyingLayout; //排位
    private ImageView qualifyingImage;
    private ImageView tagImage;
    private TextView qualifyingNameText;
    private StarView qualifyingStarView;
    private LinearLayout maxQualifyingLayout; //最高段位
    private TextView maxQualifyingExplainText;
    private ImageView maxQualifyingImage;
    private TextView maxQualifyingNameText;
    private StarView maxQualifyingStarView;
    private LinearLayout mvpLayout;
    private TextView mvpNumText;
    private LinearLayout highestNameLayout;
    private ImageView highestNameBg;
    private TextView highestNameText;
    private LinearLayout dataItemLayout; //数据
    private ImageView dateItemArrow;
    private RelativeLayout dateLayout;
    private LinearLayout seasonRewardItem; //荣誉
    private ImageView seasonRewardArrow;
    private TextView seasonRewardDesc; //荣誉描述
    private GridView seasonRewardGrid; //赛季荣誉
    private FrameLayout seasonRewardLayout;
    private TextView emptyRewardText;
    private LinearLayout honorTitleItem; // 荣耀称号
    private ImageView honorTitleArrow;
    private FrameLayout honorTitleLayout;
    private GridView honorTitleGrid;
    private TextView honorTitleDesc;
    /**
     * The last non-null value passed to setUserScore, and null before that call. onTabSelected,
     * the show* helpers, bindMaxQualifying, loadSalutations and the current-rank click handler all
     * read it.
     */
    private UserScoreInfo userScoreInfo;
    private TabHostView tabHost;
    private HorizontalScrollView contentTabScroll;
    private Context context;
    /**
     * Used by index in showQualifyingStats: 0 total rounds, 1 total kills, 2 longest length, 3
     * most kills.
     */
    private String[] qualifyingLabels = {"总轮数：", "总击杀：", "最长长度：", "最多击杀："};
    /**
     * Shared by showEndlessStats and showLimitStats. Entries alternate between a stat label and
     * its server-wide rank label, so indexes 1 and 3 are rank rows.
     */
    private String[] endlessLabels = {"最长长度：", "全服排名：", "最多击杀：", "全服排名："};
    /**
     * 1 means the three-tab set built for login_type 1, and 2 means the five-tab set built for any
     * other login type. setUserScore compares it to decide whether the tabs must be rebuilt.
     */
    private int mode = 1;
    /**
     * Stays false until setupTabs has run once. Without it the first login_type 1 user would skip
     * building tabs, because mode already holds its starting value of 1.
     */
    private boolean tabsReady = false;
    /**
     * Replaced by loadSalutations each time qualifying stats are shown, then handed to the
     * honor-title grid's adapter.
     */
    private ArrayList<SalutationInfo> salutations = new ArrayList<>();

    public UserScoreView(Context context) {
        super(context);
        // initViews inflates through this field, so it must be assigned before that call.
        this.context = context;
        initViews();
    }

    public UserScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates game_score_view into this LinearLayout and caches every child the other methods
     * touch. It also wires the three panel headers into the toggle cycle and the current-rank
     * block to its explanation popup.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.game_score_view, this);
        headIconView = (HeadIconView) findViewById(R.id.user_head_img);
        userNameText = (TextView) findViewById(R.id.user_name_tx);
        scoreContentLayout = (LinearLayout) findViewById(R.id.score_content);
        qualifyingLayout = (LinearLayout) findViewById(R.id.game_qualilying_lay);
        qualifyingImage = (ImageView) findViewById(R.id.qualilying_img);
        qualifyingNameText = (TextView) findViewById(R.id.qualilying_name_tx);
        qualifyingStarView = (StarView) findViewById(R.id.qualilying_star_view);
        maxQualifyingLayout = (LinearLayout) findViewById(R.id.game_max_qualilying_lay);
        maxQualifyingExplainText = (TextView) findViewById(R.id.max_qualilying_explain_tx);
        maxQualifyingImage = (ImageView) findViewById(R.id.max_qualilying_img);
        maxQualifyingNameText = (TextView) findViewById(R.id.max_qualilying_name_tx);
        maxQualifyingStarView = (StarView) findViewById(R.id.max_qualilying_star_view);
        mvpLayout = (LinearLayout) findViewById(R.id.game_mvp_lay);
        mvpNumText = (TextView) findViewById(R.id.game_mvp_num_tx);
        tagImage = (ImageView) findViewById(R.id.game_tag_img);
        highestNameLayout = (LinearLayout) findViewById(R.id.happy_stats_highest_name_lay);
        highestNameBg = (ImageView) findViewById(R.id.highest_name_bg);
        highestNameText = (TextView) findViewById(R.id.highest_name);

        dataItemLayout = (LinearLayout) findViewById(R.id.game_data_item);
        dateItemArrow = (ImageView) findViewById(R.id.game_date_item_arrow);
        dateLayout = (RelativeLayout) findViewById(R.id.game_date_lay);

        seasonRewardItem = (LinearLayout) findViewById(R.id.season_reward_item);
        seasonRewardArrow = (ImageView) findViewById(R.id.season_reward_item_arrow);
        seasonRewardDesc = (TextView) findViewById(R.id.season_reward_desc);
        seasonRewardGrid = (GridView) findViewById(R.id.season_reward_gv);
        seasonRewardLayout = (FrameLayout) findViewById(R.id.season_reward_lay);
        emptyRewardText = (TextView) findViewById(R.id.empty_reward_tv);

        honorTitleItem = (LinearLayout) findViewById(R.id.honor_title_item);
        honorTitleArrow = (ImageView) findViewById(R.id.honor_title_item_arrow);
        honorTitleLayout = (FrameLayout) findViewById(R.id.honor_title_lay);
        honorTitleGrid = (GridView) findViewById(R.id.honor_title_gv);
        honorTitleDesc = (TextView) findViewById(R.id.honor_title_desc);

        tabHost = (TabHostView) findViewById(R.id.user_sore_tab_host_view);
        contentTabScroll = (HorizontalScrollView) findViewById(R.id.game_content_tab);

        // Only the three panel headers get the press effect, because they are the tappable rows in
        // this layout besides the current-rank block.
        ViewHelper.addPressEffect(seasonRewardItem);
        ViewHelper.addPressEffect(dataItemLayout);
        ViewHelper.addPressEffect(honorTitleItem);

        qualifyingLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Passes grade_info and uid from the info stored by setUserScore, so it depends on
                // that call having happened first.
                QualifyingExpalinView.show(getContext(), userScoreInfo.grade_info, userScoreInfo.uid);
            }
        });

        // Each header only calls its own toggle method. See toggleDateLayout for what a tap on a
        // header that is already open does.
        seasonRewardItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSeasonLayout();
            }
        });

        dataItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDateLayout();
            }
        });

        honorTitleItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHonorLayout();
            }
        });
    }

    /**
     * Builds one grey 14dp text row, 32dp tall with a 5dp top margin, and appends it after
     * whatever scoreContentLayout already holds. Every show* method therefore calls removeAllViews
     * before its first row. For example, a label of "总击杀：" and a value of 12 are passed as the
     * string "总击杀：\t\t12".
     */
    private void addStatRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setPadding(DensityUtil.dpToPx(6.0F), 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundResource(R.drawable.shape_ebecf4_corner4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(32.0F));
        params.topMargin = DensityUtil.dpToPx(5.0F);
        tv.setLayoutParams(params);
        tv.setText(text);
        scoreContentLayout.addView(tv);
    }

    /**
     * Tapping a header whose panel is already open does not collapse it. It moves on to the next
     * panel in the cycle data, honor, season, data, so after any toggle exactly one of the three
     * panels is visible.
     */
    private void toggleDateLayout() {
        if (dateLayout.getVisibility() == View.VISIBLE) {
            toggleHonorLayout();
        } else {
            dateLayout.setVisibility(View.VISIBLE);
            dataItemLayout.setSelected(true);
            dateItemArrow.setSelected(true);

            seasonRewardLayout.setVisibility(View.GONE);
            seasonRewardItem.setSelected(false);
            seasonRewardArrow.setSelected(false);

            honorTitleLayout.setVisibility(View.GONE);
            honorTitleItem.setSelected(false);
            honorTitleArrow.setSelected(false);
            // The tag image stays visible for the data and season panels and is hidden only while
            // the honor panel is open.
            tagImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * login_type 1 hides the season reward header and disables the data header, and any other
     * value shows and enables them. In both cases the data header is marked selected and the
     * season and honor panels are hidden. dateLayout itself is not touched here; setUserScore
     * makes it visible right after this call.
     */
    private void applyLoginState(UserScoreInfo userScoreInfo) {
        if (userScoreInfo.login_type == 1) {
            seasonRewardItem.setVisibility(View.GONE);
            dataItemLayout.setEnabled(false);
        } else {
            seasonRewardItem.setVisibility(View.VISIBLE);
            dataItemLayout.setEnabled(true);
        }
        dateItemArrow.setSelected(true);
        seasonRewardArrow.setSelected(false);
        dataItemLayout.setSelected(true);
        seasonRewardItem.setSelected(false);
        seasonRewardLayout.setVisibility(View.GONE);
        honorTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Runs when the honor header is tapped while that panel is closed, or when toggleDateLayout
     * finds the data panel already open. If the honor panel is already open, control passes on to
     * toggleSeasonLayout.
     */
    private void toggleHonorLayout() {
        if (honorTitleLayout.getVisibility() == View.VISIBLE) {
            toggleSeasonLayout();
        } else {
            dateLayout.setVisibility(View.GONE);
            dataItemLayout.setSelected(false);
            dateItemArrow.setSelected(false);

            seasonRewardLayout.setVisibility(View.GONE);
            seasonRewardItem.setSelected(false);
            seasonRewardArrow.setSelected(false);

            honorTitleLayout.setVisibility(View.VISIBLE);
            honorTitleItem.setSelected(true);
            honorTitleArrow.setSelected(true);
            tagImage.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the four rows from the limit_* fields but reuses endlessLabels, so it shows length,
     * rank, kills and rank with the limit-mode icon.
     */
    private void showLimitStats(UserScoreInfo userScoreInfo) {
        scoreContentLayout.removeAllViews();
        addStatRow(endlessLabels[0] + "\t\t" + userScoreInfo.limit_len);
        addStatRow(endlessLabels[1] + "\t\t" + userScoreInfo.limit_len_rank);
        addStatRow(endlessLabels[2] + "\t\t" + userScoreInfo.limit_kill);
        addStatRow(endlessLabels[3] + "\t\t" + userScoreInfo.limit_kill_rank);
        tagImage.setImageResource(R.drawable.user_info_limit_ic);
    }

    /**
     * The season step of the panel cycle. If the season panel is already open, control passes on
     * to toggleDateLayout, which opens the data panel.
     */
    private void toggleSeasonLayout() {
        if (seasonRewardLayout.getVisibility() == View.VISIBLE) {
            toggleDateLayout();
        } else {
            dateLayout.setVisibility(View.GONE);
            dataItemLayout.setSelected(false);
            dateItemArrow.setSelected(false);

            seasonRewardLayout.setVisibility(View.VISIBLE);
            seasonRewardItem.setSelected(true);
            seasonRewardArrow.setSelected(true);

            honorTitleLayout.setVisibility(View.GONE);
            honorTitleItem.setSelected(false);
            honorTitleArrow.setSelected(false);
            tagImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the same layout as showLimitStats but reads the end_* fields, and the icon is the
     * endless one.
     */
    private void showEndlessStats(UserScoreInfo userScoreInfo) {
        scoreContentLayout.removeAllViews();
        addStatRow(endlessLabels[0] + "\t\t" + userScoreInfo.end_len);
        addStatRow(endlessLabels[1] + "\t\t" + userScoreInfo.end_len_rank);
        addStatRow(endlessLabels[2] + "\t\t" + userScoreInfo.end_kill);
        addStatRow(endlessLabels[3] + "\t\t" + userScoreInfo.end_kill_rank);
        tagImage.setImageResource(R.drawable.user_info_endless_ic);
    }

    /**
     * Counts are written onto the SalutationInfo objects that SalutationConfig.getSalutation
     * returns, and the display list is fetched afterwards. resetCounts runs first so counts left
     * by an earlier user do not survive.
     */
    private void loadSalutations() {
        SalutationConfig.resetCounts();
        for (UserScoreInfo.SalutationStat stat : userScoreInfo.salutationList) {
            SalutationInfo info = SalutationConfig.getSalutation(stat.honorId);
            // An honorId that SalutationConfig does not know returns null and is skipped, so its
            // value is dropped.
            if (info != null)
                info.count = stat.value;
        }
        salutations = SalutationConfig.getDisplayList();
    }

    /**
     * Three rows only, and it reuses the endless icon rather than having its own.
     */
    private void showExciteStats(UserScoreInfo userScoreInfo) {
        scoreContentLayout.removeAllViews();
        addStatRow("最高得分\t\t" + userScoreInfo.exciteStat.max_score);
        addStatRow("最多击杀\t\t" + userScoreInfo.exciteStat.max_kill);
        addStatRow("最大连击\t\t" + userScoreInfo.exciteStat.max_hit);
        tagImage.setImageResource(R.drawable.user_info_endless_ic);
    }

    /**
     * Works out the highest rank ever reached from max_honor. isChallenger is true when the star
     * count is at least the top level's star_start_num. A challenger with a non-zero prime_rank is
     * shown as the fixed top title, and the icon comes from king_urls when that list is long
     * enough. Any other case looks the level up by star count through QualifyingLevelManager.
     */
    private void bindMaxQualifying() {
        String levelName = null;
        String divisionUrl = null;
        int maxStarCount = userScoreInfo.qualifying_stats.max_honor.star;
        int maxPrimeRank = userScoreInfo.qualifying_stats.max_honor.prime_rank;
        RankConfig.LevelInfo topLevel = QualifyingLevelManager.getInstance().getTopLevel();
        boolean isChallenger = maxStarCount >= topLevel.star_start_num;
        if (maxPrimeRank != 0 && isChallenger) {
            levelName = "最强王者";
            divisionUrl = topLevel.url;

            ArrayList<String> kingUrls = ConfigManager.getInstance().getRankConfig().king_urls;
            // For example, prime_rank 2 with at least three URLs uses king_urls.get(1), and
            // prime_rank 7 with at least four URLs uses king_urls.get(3). A negative prime_rank,
            // or a list that is too short, keeps topLevel.url.
            if (maxPrimeRank > 3 && kingUrls.size() >= 4) {
                divisionUrl = kingUrls.get(3);
            } else if (maxPrimeRank > 0 && maxPrimeRank <= 3 && kingUrls.size() >= 3) {//[1,3]
                divisionUrl = kingUrls.get(maxPrimeRank - 1);
            }
            // Stars are drawn against the top level's start and end range, because no lookup by
            // star count is done on this path.
            maxQualifyingStarView.showStars(topLevel.star_start_num, topLevel.star_end_num, maxStarCount, isChallenger);
        } else {
            isChallenger = maxStarCount >= topLevel.star_start_num;
            // Reached when prime_rank is 0 or the star count is below the top level. The level
            // found for maxStarCount supplies the name, the icon and the star range.
            RankConfig.LevelInfo maxQualifyingInfo = QualifyingLevelManager.getInstance().getLevelInfo(maxStarCount, isChallenger);
            levelName = maxQualifyingInfo.name;
            divisionUrl = maxQualifyingInfo.url;
            maxQualifyingStarView.showStars(maxQualifyingInfo.star_start_num, maxQualifyingInfo.star_end_num, maxStarCount, isChallenger);
        }
        ImageLoader.displayImage(divisionUrl, maxQualifyingImage);
        maxQualifyingNameText.setText(levelName);
    }

    /**
     * After clearing the rows, puts the highest-title banner first and then five stat rows. The
     * title is resolved by RobCoinHelper from max_happycoin and the CEO flag, with -1 as the first
     * argument.
     */
    private void showHappyCoinStats(UserScoreInfo userScoreInfo) {
        scoreContentLayout.removeAllViews();
        scoreContentLayout.addView(highestNameLayout);
        RobCoinTitle title = RobCoinHelper.findRobCoinTitle(-1, userScoreInfo.happyCoinStats.max_happycoin, userScoreInfo.happyCoinStats.isCeo());
        ImageLoader.displayImage(title.bgUrl, highestNameBg);
        highestNameText.setText(title.name);
        addStatRow("盈利概率：\t\t" + userScoreInfo.happyCoinStats.earn_rate);
        addStatRow("历史最高日收益：\t\t" + userScoreInfo.happyCoinStats.history_earn);
        addStatRow("单局最高收益：\t\t" + userScoreInfo.happyCoinStats.max_earn);
        addStatRow("总局数：\t\t" + userScoreInfo.happyCoinStats.total_games);
        addStatRow("总击杀：\t\t" + userScoreInfo.happyCoinStats.total_kill);
        tagImage.setImageResource(R.drawable.user_info_freedom_ic);
    }

    /**
     * Runs in this order: season honor grid, honor titles, panel headers, current rank, the
     * rebuilt row list, and finally the highest rank. It also turns back on the season and honor
     * headers and the data header that onTabSelected has just hidden or disabled.
     */
    private void showQualifyingStats(UserScoreInfo userScoreInfo) {
        // With an empty honor list the grid gets an empty adapter, so only the empty text shows.
        if (userScoreInfo.seasonHonors.size() > 0) {
            seasonRewardGrid.setAdapter(new SeasonHonorAdapter(getContext(), userScoreInfo.seasonHonors));
            emptyRewardText.setVisibility(View.GONE);
            // For example, three honors give the header text "赛季荣誉(3)".
            seasonRewardDesc.setText("赛季荣誉(" + userScoreInfo.seasonHonors.size() + ")");
        } else {
            seasonRewardGrid.setAdapter(new SeasonHonorAdapter(getContext(), userScoreInfo.seasonHonors));
            emptyRewardText.setVisibility(View.VISIBLE);
            seasonRewardDesc.setText("赛季荣誉");
        }

        loadSalutations();
        honorTitleGrid.setAdapter(new SalutationAdapter(getContext(), salutations));
        honorTitleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tile opens the same salutation state popup. position and id are not used.
                SalutationStateView.show(getContext());
            }
        });

        // Undoes the hiding and disabling that onTabSelected applies before dispatching, but only
        // for the qualifying tab.
        seasonRewardItem.setVisibility(View.VISIBLE);
        honorTitleItem.setVisibility(View.VISIBLE);
        dataItemLayout.setEnabled(true);
        qualifyingLayout.setVisibility(View.VISIBLE);
        maxQualifyingLayout.setVisibility(View.VISIBLE);
        mvpLayout.setVisibility(View.VISIBLE);
        // Current rank icons come through getMaxChallengerLevel keyed by uid, unlike the max-rank
        // path, which reads king_urls directly.
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().
                getMaxChallengerLevel(userScoreInfo.uid, userScoreInfo.grade_info.star,userScoreInfo.grade_info.isChallenger());
        ImageLoader.displayImage(levelInfo.url, qualifyingImage);
        qualifyingNameText.setText(levelInfo.name);
        qualifyingStarView.showStars(levelInfo.star_start_num, levelInfo.star_end_num, userScoreInfo.grade_info.star,userScoreInfo.grade_info.isChallenger());
        mvpNumText.setText("" + userScoreInfo.qualifying_stats.mvp);
        // The three rank blocks are re-added as the first rows, so the four stat rows below always
        // follow them.
        scoreContentLayout.removeAllViews();
        scoreContentLayout.addView(qualifyingLayout);
        scoreContentLayout.addView(maxQualifyingLayout);
        scoreContentLayout.addView(mvpLayout);
        addStatRow(qualifyingLabels[0] + "\t\t" + userScoreInfo.qualifying_stats.pvp_count);
        addStatRow(qualifyingLabels[1] + "\t\t" + userScoreInfo.qualifying_stats.kill);
        addStatRow(qualifyingLabels[2] + "\t\t" + userScoreInfo.qualifying_stats.max_length);
        addStatRow(qualifyingLabels[3] + "\t\t" + userScoreInfo.qualifying_stats.max_kill);
        tagImage.setImageResource(R.drawable.user_info_qualifying_ic);
        // Runs last and reads the userScoreInfo field rather than the parameter. The two are the
        // same object when the call comes from onTabSelected.
        bindMaxQualifying();
    }

    @Override
    public void onTabSelected(int tabIndex, TabBaseView selectedView) {
        dateLayout.setVisibility(View.VISIBLE);
        dateItemArrow.setSelected(true);
        dataItemLayout.setSelected(true);
        dataItemLayout.setEnabled(false);

        seasonRewardItem.setVisibility(View.GONE);
        seasonRewardLayout.setVisibility(View.GONE);
        seasonRewardArrow.setSelected(false);
        seasonRewardItem.setSelected(false);

        honorTitleLayout.setVisibility(View.GONE);
        honorTitleItem.setVisibility(View.GONE);
        honorTitleItem.setSelected(false);
        honorTitleArrow.setSelected(false);
        tagImage.setVisibility(View.VISIBLE);

        // Tabs can be built and selected before any user info arrives. In that case only the panel
        // reset above takes effect and the stat rows stay as they were.
        if (userScoreInfo == null) {
            return;
        }

        // Indexes follow the titles passed to setupTabs. In the three-tab set, 0 is endless, 1
        // challenge and 2 limit. In the five-tab set, 0 is team, 1 bounty, 2 endless, 3 challenge
        // and 4 limit. For example, tab 1 shows excite stats for login_type 1 and happy-coin stats
        // otherwise.
        switch (tabIndex) {
            case 0:
                if (userScoreInfo.login_type == 1) {
                    showEndlessStats(userScoreInfo);
                } else {
                    showQualifyingStats(userScoreInfo);
                }
                break;
            case 1:
                if (userScoreInfo.login_type == 1) {
                    showExciteStats(userScoreInfo);
                } else {
                    showHappyCoinStats(userScoreInfo);
                }
                break;
            case 2:
                if (userScoreInfo.login_type == 1) {
                    showLimitStats(userScoreInfo);
                } else {
                    showEndlessStats(userScoreInfo);
                }
                break;
            case 3:
                showExciteStats(userScoreInfo);
                break;
            case 4:
                showLimitStats(userScoreInfo);
                break;
            // Any other index changes nothing, so the rows of the previous tab stay on screen.
            default:
                break;
        }
    }

    /**
     * A null argument is ignored entirely and the previous user stays shown. Otherwise the call
     * stores the info, resets the panels and header, rebuilds the tabs only when needed, and
     * refreshes the rows.
     */
    public void setUserScore(UserScoreInfo userScoreInfo) {
        if (userScoreInfo != null) {
            this.userScoreInfo = userScoreInfo;
            applyLoginState(userScoreInfo);
            dateLayout.setVisibility(View.VISIBLE);
            headIconView.showAvatar(userScoreInfo);
            userNameText.setText(userScoreInfo.nickname);

            if (userScoreInfo.login_type == 1) {
                // For example, when the last user had five tabs (mode 2) and this one has
                // login_type 1, mode differs, so the three-tab set is built and mode becomes 1.
                if (mode != 1 || !tabsReady) {
                    mode = 1;
                    setupTabs(new String[]{"无尽模式", "挑战模式", "限时模式"});
                }
            } else {
                if (mode != 2 || !tabsReady) {
                    mode = 2;
                    setupTabs(new String[]{"团队模式", "赏金模式", "无尽模式", "挑战模式", "限时模式"});
                }
            }

            // Stat rows are filled only in onTabSelected, so the tab host's current index is
            // selected again here to rebuild them from the new info.
            tabHost.selectTab(tabHost.getSelectedIndex());
        }
    }

    /**
     * Clears the tab host and builds fresh tabs that report to this view, start at index 0 and use
     * the three corner-shaped backgrounds. It then sizes the host against the scroll container.
     * Any title array may be passed, since the method is public.
     */
    public void setupTabs(String[] tabTitles) {
        tabHost.removeAllViews();
        TabHostBuilder strategyTabHostBuilder = new TabHostBuilder(tabHost)
                .setTabChangeListener(this)
                .setTitles(tabTitles)
                .setBackgroundResources(new int[]{R.drawable.sel_ff5758_ebecf4_corners_tl4_bl4, R.drawable.sel_ff5758_ebecf4, R.drawable.sel_ff5758_ebecf4_corners_tr4_br4})
                .setTabFactory(new DefaultTabViewFactory(R.style.userinfo_score_tab_style))
                .setNeedRefreshDividerSpecial(true)
                .setInitialIndex(0);
        strategyTabHostBuilder.build();
        // Set after build so that setUserScore can skip rebuilding when the mode has not changed.
        tabsReady = true;
        if (tabTitles.length > 5) {
            ViewGroup.LayoutParams params = tabHost.getLayoutParams();
            // The width grows in proportion to the number of titles beyond five. For example, a
            // container width of 400 with 6 titles gives 400 * 6 / 5 = 480.
            params.width = contentTabScroll.getLayoutParams().width * tabTitles.length / 5;
            tabHost.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = tabHost.getLayoutParams();
            params.width = contentTabScroll.getLayoutParams().width;
            tabHost.setLayoutParams(params);
        }
    }

    /**
     * Holds the list passed to its constructor and fills the season honor grid. It creates one
     * SeasonRewardScoreView per new cell and reuses recycled cells.
     */
    private static class SeasonHonorAdapter extends BaseAdapter {
        private Context context;
        /**
         * The empty starting list is replaced in the constructor by the caller's list.
         */
        ArrayList<UserScoreInfo.SeasonHonor> items = new ArrayList<>();

        public SeasonHonorAdapter(Context context, ArrayList<UserScoreInfo.SeasonHonor> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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
            if (convertView == null) {
                convertView = new SeasonRewardScoreView(context);
            }

            SeasonRewardScoreView rewardScoreView = (SeasonRewardScoreView) convertView;
            UserScoreInfo.SeasonHonor honor = items.get(position);
            // A null entry is not bound, so the cell is returned without new data.
            if (honor != null) {
                rewardScoreView.bindSeasonHonor(honor);
            }

            return convertView;
        }
    }

    /**
     * Fills the honor-title grid from the salutation display list. Each cell shows the entry's
     * drawable and its count.
     */
    private static class SalutationAdapter extends BaseAdapter {
        private Context context;
        ArrayList<SalutationInfo> items = new ArrayList<>();

        public SalutationAdapter(Context context, ArrayList<SalutationInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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
            if (convertView == null) {
                // Each cell is inflated without a parent, only when no recycled view is offered,
                // and reused after that.
                convertView = View.inflate(context, R.layout.hornor_title_item, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.honor_title_icon_iv);
            TextView countTv = (TextView) convertView.findViewById(R.id.honor_title_count_tv);
            SalutationInfo info = items.get(position);
            imageView.setImageResource(info.drawableId);
            // The "" + prefix turns the int into text. setText with a bare int would be read as a
            // string resource id. For example, a count of 4 shows as "4".
            countTv.setText("" + info.count);
            return convertView;
        }
    }
}
