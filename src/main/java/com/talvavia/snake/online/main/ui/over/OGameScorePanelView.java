/*
 * Shows the end-of-game team standings as a three-page ViewPager of team items, one page per rank,
 * kept in step with an indicator and a like-tips view. showTeams or showTeamsWithTag store the
 * score list and the 1-based own rank in teamCount, bind the items, then select page teamCount −
 * 1. Page changes, whether from swiping or from the indicator callback, re-highlight the indicator
 * and show tips only on the own-team page. While attached, the view listens on EventBus for friend
 * refreshes and rebinds the items.
 */
package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.ui.team.OTeamListItem;
import com.talvavia.snake.online.main.ui.team.OTeamOverIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OGameScorePanelView extends FrameLayout implements OTeamOverIndicator.IndicatorCallback {

    /**
     * Design size of the panel in pixels; initViews compares the screen width against panelWidth
     * to decide whether to shrink the pager.
     */
    public static int panelWidth = DensityUtil.dpToPx(341.0F);
    public static int panelHeight = DensityUtil.dpToPx(213.0F);

    //viewPager
    private ViewPager viewPager;

    /**
     * Fixed pool of three page views, built once in initViews and reused by the adapter; its
     * length sets the page count and the number of slots every bind loop touches.
     */
    private OTeamListItem[] teamItems = new OTeamListItem[3];

    /**
     * Holds the caller's 1-based own rank, not a count; pages and list entries are addressed with
     * teamCount − 1.
     */
    private int teamCount;

    //指示器
    private OTeamOverIndicator indicator;

    private DianZanTipsView tipsView;

    public OGameScorePanelView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public OGameScorePanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.ol_game_over_score_panel_view, this);

        indicator = (OTeamOverIndicator) findViewById(R.id.team_over_indicator);
        viewPager = (ViewPager) findViewById(R.id.team_over_viewpager);
        tipsView = (DianZanTipsView) findViewById(R.id.dianzan_tips_view);

        teamItems[0] = new OTeamListItem(getContext());
        teamItems[1] = new OTeamListItem(getContext());
        teamItems[2] = new OTeamListItem(getContext());

        viewPager.setAdapter(new TeamPagerAdapter());
        // With three pages and a limit of three, every page stays inside the offscreen range, so
        // the same item views stay attached during swipes instead of being destroyed and re-added.
        viewPager.setOffscreenPageLimit(3);
        indicator.setCallback(this);

        viewPager.addOnPageChangeListener(getPageChangeListener());

        // On screens narrower than panelWidth the pager loses as much height as the width
        // shortfall: e.g. panelWidth 1000 and a screen of 900 give diff 100 and a pager height of
        // panelHeight − 100.
        if (DensityUtil.getScreenWidth() < panelWidth) {
            int diff = panelWidth - DensityUtil.getScreenWidth();
            int height = panelHeight - diff;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(575.0F), height);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.team_over_indicator);
            layoutParams.setMargins(0, DensityUtil.dpToPx(10.0F), 0, 0);
            viewPager.setLayoutParams(layoutParams);
        }
    }

    //绑定数据
    private ArrayList<TeamScoreInfo> teamScores = new ArrayList<>();

    private void bindTeamItems(String uid) {
        for (int i = 0; i < teamItems.length; i++) {
            // A null or short list is tolerated here: slots with no matching entry are bound with
            // null.
            TeamScoreInfo scoreInfo = teamScores != null && teamScores.size() > i ? teamScores.get(i) : null;
            teamItems[i].bindTeamScoreWithTag(scoreInfo, uid);
        }
    }

    /**
     * Unlike bindTeamItems, this reads teamScores.get(i) for all three slots, so the list must
     * hold at least three entries or get throws.
     */
    private void refreshTeamItems() {
        for (int i = 0; i < teamItems.length; i++) {
            teamItems[i].bindTeamScore(teamScores.get(i));
        }
    }

    /**
     * 切换到指定排名
     */
    private void setSelectTeamRank(int rank) {
        // If this changes the page, onPageSelected also fires and decides whether the tips are
        // shown.
        viewPager.setCurrentItem(rank);
        indicator.highlightIndex(rank);
    }

    /**
     * 指示器切换
     */
    @Override
    public void onIndexChanged(int index) {
        // Only moves the pager; the indicator highlight and the tips follow through
        // onPageSelected.
        viewPager.setCurrentItem(index);
    }

    public void showTeams(ArrayList<TeamScoreInfo> list, int selfRank) {
        // selfRank is 1-based; a rank of 0 would make get(teamCount − 1) throw below.
        teamCount = selfRank;
        teamScores = list;

        PopupFlags.mode = 1;
        // Takes the team id from the first player of the own team, so that team must contain at
        // least one player.
        PopupFlags.teamId = teamScores.get(teamCount - 1).userInfos.get(0).team_id;
        // The preference defaults to true, so firstTimeDone stays false until the flag has been
        // stored as false.
        PopupFlags.firstTimeDone = !UserPrefs.getInstance().getBoolean("first_time_rank_game_over",
                true);
        refreshTeamItems();
        setSelectTeamRank(teamCount - 1);
        updateTips(teamCount - 1);
    }

    public void showTeamsWithTag(ArrayList<TeamScoreInfo> list, int selfRank, String uid) {
        PopupFlags.mode = 0;
        teamCount = selfRank;
        teamScores = list;
        bindTeamItems(uid);
        setSelectTeamRank(teamCount - 1);
        updateTips(teamCount - 1);
    }

    /**
     * Adapter over the prebuilt teamItems: instantiateItem returns the view itself as the page
     * key, which is why isViewFromObject can compare by identity.
     */
    private class TeamPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return teamItems.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(teamItems[position]);
            return teamItems[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(teamItems[position]);
        }
    }

    /**
     * The parameter is a 0-based list index and hides the field of the same name. Tips are hidden
     * when the index is past the list end or the team has fewer than two players; otherwise they
     * are shown, passing whether the team's first player is the logged-in user.
     */
    private void updateTips(int teamCount) {
        if (teamScores == null || teamScores.size() <= teamCount) {
            tipsView.hide();
            return;
        }
        ArrayList<OlGamerScore> userInfos = teamScores.get(teamCount).userInfos;
        if (userInfos == null || userInfos.size() < 2) {
            tipsView.hide();
            return;
        }
        tipsView.show(TextUtils.equals(userInfos.get(0).uid, LoginUserStore.getUid()));
    }

    /**
     * Receive Event Method
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when a subscriber registers twice, so re-attaching checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRefresh(FriendRefreshEvent none) {
        //好友详情信息更新
        if (teamScores == null || teamScores.size() < teamItems.length) {
            // Guards refreshTeamItems, which reads three entries and would throw on a shorter
            // list.
            return;
        }
        refreshTeamItems();
    }

    @NonNull
    private ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.highlightIndex(position);

                // Tips belong only to the own team's page; any other page hides them.
                if (teamCount - 1 == position) {
                    updateTips(position);
                } else {
                    tipsView.hide();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

}
