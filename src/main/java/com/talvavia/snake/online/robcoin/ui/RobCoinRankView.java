/*
 * Shows two leaderboards for the logged-in user, an income list and a wealth list, switched by two
 * tabs, under a header with the user's own rank, coin figure, nickname, title and title
 * background. setRobCoinRankInfo stores the data and calls fillWealthRank and fillIncomeRank,
 * which place the user into rankInfo's own lists in place, and then showRankList refreshes the
 * header and the adapter. The rankType field (1 income, 2 wealth) is shared by the tab listener,
 * refreshHeader, showRankList and the event handler. While attached to a window the view receives
 * RoundTimer events, which push new coin values to RobCoinManager and redraw the list on screen.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankDeatils;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.model.RoundTimer;
import com.talvavia.snake.online.robcoin.ui.adapter.RobCoinRankAdapter;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RobCoinRankView extends FrameLayout {

    private TextView incomeRankTab, wealthRankTab;
    private ImageView rankIndexImage, titleBgImage;
    private TextView rankIndexText, userNameText, incomeText, rankTitleText;
    private HeadIconView headIcon;
    private FrameLayout selfRankLayout;
    private RobCoinRankInfo rankInfo;

    /**
     * Active list, 1 for income and 2 for wealth; starting at 1 makes the first setRobCoinRankInfo
     * call show the income list.
     */
    private int rankType = 1;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tabs do nothing until setRobCoinRankInfo has supplied data, since the fill
            // methods and refreshHeader read rankInfo's lists.
            if (rankInfo == null) {
                return;
            }

            // Each branch runs only when switching away from the other list, so tapping the active
            // tab leaves it as it is. The list is refilled before showRankList so the user's
            // latest score is placed before it is drawn.
            if (v == incomeRankTab && rankType == 2) {
                wealthRankTab.setBackgroundResource(0);
                incomeRankTab.setBackgroundResource(R.drawable.robcoin_home_rank_tab_checked);

                fillIncomeRank();
                showRankList(rankInfo.totayIncomeRank, 1);
            } else if (v == wealthRankTab && rankType == 1) {
                wealthRankTab.setBackgroundResource(R.drawable.robcoin_home_rank_tab_checked);
                incomeRankTab.setBackgroundResource(0);
                fillWealthRank();
                showRankList(rankInfo.wealthList, 2);
            }
        }
    };

    private RobCoinRankAdapter rankAdapter;

    public RobCoinRankView(Context context) {
        this(context, null);
    }

    public RobCoinRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Builds a row for the logged-in user from LoginUserStore's profile with the given coin total
     * as its score; the fill methods use it when the user is absent from a list.
     */
    private RobCoinRankDeatils createSelfDetails(long totalCoin) {
        RobCoinRankDeatils selfDetail = new RobCoinRankDeatils();
        UserInfo userInfo = LoginUserStore.getUserInfo();
        selfDetail.score = totalCoin;
        selfDetail.uid = userInfo.uid;
        selfDetail.avatar = userInfo.avatar;
        selfDetail.gender = userInfo.gender;
        selfDetail.nickname = userInfo.nickname;

        return selfDetail;
    }

    /**
     * Returns the list's own element whose uid matches the logged-in uid, so setting its score
     * changes the list itself; when the list is null, empty or lacks the user, a fresh
     * RobCoinRankDeatils that is not in the list is returned instead.
     */
    private RobCoinRankDeatils findSelfDetails(List<RobCoinRankDeatils> candidateDetails) {
        RobCoinRankDeatils selfDetails = new RobCoinRankDeatils();
        String selfUid = LoginUserStore.getUid();
        if (candidateDetails == null || candidateDetails.isEmpty()){
            return selfDetails;
        }
        for (RobCoinRankDeatils details : candidateDetails) {
            // selfUid is the receiver of equals, so entries with a null uid are passed over rather
            // than failing.
            if (selfUid.equals(details.uid)) {
                selfDetails = details;
                break;
            }
        }
        return selfDetails;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_rank_layout, this, true);
        incomeRankTab = (TextView) findViewById(R.id.tv_income_rank);
        wealthRankTab = (TextView) findViewById(R.id.tv_wealth_rank);

        rankListView = (ListView) findViewById(R.id.lv_rank);
        rankIndexText = (TextView) findViewById(R.id.tv_rank_index);
        rankIndexImage = (ImageView) findViewById(R.id.iv_rank_index);
        titleBgImage = (ImageView) findViewById(R.id.iv_title_bg);

        headIcon = (HeadIconView) findViewById(R.id.icon_rank_header);
        rankTitleText = (TextView) findViewById(R.id.tv_rank_title);
        userNameText = (TextView) findViewById(R.id.tv_uesr_name);
        incomeText = (TextView) findViewById(R.id.tv_income);
        selfRankLayout = (FrameLayout) findViewById(R.id.frame_self_rank);

        incomeRankTab.setOnClickListener(tabClickListener);
        wealthRankTab.setOnClickListener(tabClickListener);

        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current data, which showRankList sets to the same
                // list that is on screen.
                RobCoinRankDeatils userRankInfo = rankAdapter.getData().get(position);
                UserInfoView.show(getContext(), 12, userRankInfo.uid);
            }
        });

        selfRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobCoinProfitDescriptionView.show(getContext());
            }
        });
    }


    /**
     * Needs rankInfo to be set. The rank and coin figure follow rankType, but the title and its
     * background always use the user's place in the wealth list together with totalHappyCoin,
     * whichever tab is active.
     */
    private void refreshHeader() {
        RobCoinRankDeatils wealthSelfDetail = findSelfDetails(rankInfo.wealthList);

        if (rankType == 1) {
            RobCoinRankDeatils selfDetail = findSelfDetails(rankInfo.totayIncomeRank);
            // indexOf gives -1 when the user's row is not in the list, and that case becomes
            // Integer.MAX_VALUE before it reaches bindRankView; the wealth branch and the title
            // lookup below use the same rule.
            int rankIndex = rankInfo.totayIncomeRank.indexOf(selfDetail) == -1 ? Integer.MAX_VALUE : rankInfo.totayIncomeRank.indexOf(selfDetail);

            // 排名
            RobCoinHelper.bindRankView(rankIndex, rankIndexText, rankIndexImage);

            // 收益展示
            RobCoinHelper.bindCoinText(rankType, rankInfo.todayWin, incomeText);

        } else {
            // 排名
            int rankIndex = rankInfo.wealthList.indexOf(wealthSelfDetail) == -1 ? Integer.MAX_VALUE : rankInfo.wealthList.indexOf(wealthSelfDetail);
            RobCoinHelper.bindRankView(rankIndex, rankIndexText, rankIndexImage);

            // 收益展示
            RobCoinHelper.bindCoinText(rankType, rankInfo.totalHappyCoin, incomeText);
        }

        // 个人信息
        headIcon.showSelfAvatar();
        userNameText.setText(LoginUserStore.getNickname());

        // 称号－称号背景
        long totalHappyCoin = rankInfo.totalHappyCoin;
        int titleRankIndex = rankInfo.wealthList.indexOf(wealthSelfDetail) == -1 ? Integer.MAX_VALUE : rankInfo.wealthList.indexOf(wealthSelfDetail);

        String rankTitle = RobCoinHelper.getTitleName(titleRankIndex, totalHappyCoin);
        rankTitleText.setText(rankTitle);

        String titleBgUrl = RobCoinHelper.getTitleBgUrl(titleRankIndex, totalHappyCoin);
        ImageLoader.displayImage(titleBgUrl, titleBgImage);
    }

    private ListView rankListView;

    /**
     * Puts the user into wealthList in place, scored by totalHappyCoin, and re-sorts it with the
     * entries' own ordering. A listed user just gets the new score. Otherwise, with a positive
     * total, the user is appended when the list holds under 50 rows; at 50 or more the last row is
     * swapped out only if the total beats its score. For example, with 50 rows, a last score of
     * 300 and a total of 450, the last row is removed and the user's row added; with a total of
     * 200 the list stays as it is.
     */
    void fillWealthRank() {
        List<RobCoinRankDeatils> rankDetails = rankInfo.wealthList;

        RobCoinRankDeatils selfDetail = findSelfDetails(rankDetails);
        if (!selfDetail.isEmpty()) {
            selfDetail.score = rankInfo.totalHappyCoin;
            // 如果自己在列表则要去主动排序
            Collections.sort(rankDetails);
        } else if (rankInfo.totalHappyCoin > 0) {
            // 如果不在，而且金币数大于零，先检查一下列表总记录数是否小于50, 如果小于则插入自己的记录。
            if (rankDetails.size() < 50) {
                rankDetails.add(createSelfDetails(rankInfo.totalHappyCoin));
                Collections.sort(rankDetails);
            } else {
                RobCoinRankDeatils lastRankDetails = rankDetails.get(rankDetails.size() - 1);
                if (rankInfo.totalHappyCoin > lastRankDetails.score) {
                    // 把最后一名的记录拿掉。
                    rankDetails.remove(rankDetails.size() - 1);
                    rankDetails.add(createSelfDetails(rankInfo.totalHappyCoin));
                    Collections.sort(rankDetails);
                }
            }
        }
    }


    /**
     * Records the type before refreshHeader, which reads rankType. The first call creates the
     * adapter and attaches it; later calls give the new list to the same adapter and notify it, so
     * the ListView keeps one adapter.
     */
    void showRankList(List<RobCoinRankDeatils> rankDeatils, int rankType) {
        this.rankType = rankType;
        refreshHeader();

        if (rankAdapter == null) {
            rankAdapter = new RobCoinRankAdapter(getContext(), rankDeatils);
            rankAdapter.setRankType(rankType);
            rankListView.setAdapter(rankAdapter);
        } else {
            rankAdapter.setData(rankDeatils);
            rankAdapter.setRankType(rankType);
            rankAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Works like fillWealthRank but scores by todayWin, with one more case: a listed user whose
     * todayWin is zero or less is removed from totayIncomeRank rather than re-scored. An absent
     * user with positive todayWin is added under the same 50-row rule, replacing the last row only
     * when todayWin exceeds its score.
     */
    void fillIncomeRank() {
        List<RobCoinRankDeatils> incomeDetails = rankInfo.totayIncomeRank;
        RobCoinRankDeatils incomeSelfDetail = findSelfDetails(incomeDetails);
        int todayIncome = rankInfo.todayWin;
        if (!incomeSelfDetail.isEmpty()) {
            if (todayIncome <= 0) {
                incomeDetails.remove(incomeSelfDetail);
            } else {
                incomeSelfDetail.score = rankInfo.todayWin;
                Collections.sort(incomeDetails);
            }
        } else if (todayIncome > 0) {
            if (incomeDetails.size() < 50) {
                incomeDetails.add(createSelfDetails(rankInfo.todayWin));
                Collections.sort(incomeDetails);
            } else {
                RobCoinRankDeatils lastRankDetail = incomeDetails.get(incomeDetails.size() - 1);
                if (todayIncome > lastRankDetail.score) {
                    incomeDetails.remove(incomeDetails.size() - 1);
                    incomeDetails.add(createSelfDetails(rankInfo.todayWin));
                    Collections.sort(incomeDetails);
                }
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onScoreChange is delivered only between attach and detach, and the unregister in
        // onDetachedFromWindow keeps the registration paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 收益变化，要实时刷新
     */
    @Subscribe
    public void onScoreChange(RoundTimer event) {
        // A value of -1 in timestamp or roundIndex marks a field the event does not carry;
        // RobCoinManager is updated even before any rank data has arrived.
        if (event.timestamp != -1) {
            // 总分变化
            RobCoinManager.getInstance().updateTotalCoin(event.timestamp);
        }

        if (event.roundIndex != -1) {
            // 今日收益变化
            RobCoinManager.getInstance().setTodayWin(event.roundIndex);
        }

        if (rankInfo == null) {
            return;
        }

        // Only the list on screen is refilled: a timestamp change redraws the wealth list only
        // when rankType is 2, and a roundIndex change redraws the income list only when rankType
        // is 1.
        if (event.timestamp != -1 && this.rankType == 2) {
            RobCoinHelper.bindCoinText(this.rankType, event.timestamp, incomeText);
            fillWealthRank();
            showRankList(rankInfo.wealthList, this.rankType);
        }

        if (event.roundIndex != -1 && this.rankType == 1) {
            RobCoinHelper.bindCoinText(this.rankType, event.roundIndex, incomeText);
            fillIncomeRank();
            showRankList(rankInfo.totayIncomeRank, this.rankType);
        }

    }

    /**
     * rankInfo must be non-null, as both fill methods read its lists. Both lists are filled now so
     * that a later tab switch finds the user already placed, then the list for the current
     * rankType is shown.
     */
    public void setRobCoinRankInfo(RobCoinRankInfo rankInfo) {
        this.rankInfo = rankInfo;

        fillWealthRank();
        fillIncomeRank();

        if (rankType == 1) {
            showRankList(rankInfo.totayIncomeRank, 1);
        } else {
            showRankList(rankInfo.wealthList, 2);
        }
    }
}
