/*
 * Race center tab: a web view shows the current race page above a bar of action buttons, and both
 * come from the race info held in ChampionRaceManager. Each time the tab is shown, onShow reloads
 * the buttons and the web page. After that, race-change and squad-change events delivered on the
 * main thread redraw only the buttons. Clicks lead to login prompts, squad screens, race detail,
 * the results page or the reward dialog, depending on which button the current step made visible.
 * EventBus registration follows window attach and detach.
 */
package com.talvavia.snake.module.championsrace.racemain.racecenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.event.champion.ChampionRaceChangeEvent;
import com.talvavia.snake.model.event.squad.DefaultIntHolder;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.championsrace.dialog.ChampionRaceRewardDialog;
import com.talvavia.snake.module.championsrace.racedetail.RaceDetailView;
import com.talvavia.snake.module.championsrace.squad.RaceSquadCreateView;
import com.talvavia.snake.module.championsrace.squad.RaceSquadView;
import com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadNotifyInviteView;
import com.talvavia.snake.module.championsrace.widgets.ChampionWebView;
import com.talvavia.snake.module.championsrace.widgets.TabContentBaseView;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChampionCenterView extends TabContentBaseView {

    private ChampionWebView webView;
    private View bottomLayout;

    /**
     * Only the buttons that updateButtonStates picks for the current race step are visible at any
     * time.
     */
    private TextView createTeamBtn;
    private TextView waitTeamInviteBtn;
    private TextView enterBtn;
    private TextView enrollBtn;
    private TextView enrollBeforeBtn;
    private TextView resultBtn;
    private TextView rewardBtn;

    /**
     * The layout must be inflated into this view before initViews runs, because every findViewById
     * there depends on it.
     */
    public ChampionCenterView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.champion_race_center_layout, this);
        initViews();
    }

    /**
     * Maps a race step to its stage label. Steps 1 to 3 share the first audition round label, and
     * steps 4 to 7 each get their own. Any other value, such as 8 or 0, keeps the initial
     * final-round label. It is public and static so that other screens can reuse it.
     */
    public static String getStageName(int stageValue) {
        String stageStr = "决赛";

        switch (stageValue) {
            case 1:
            case 2:
            case 3:
                stageStr = "海选第一轮";
                break;
            case 4:
                stageStr = "海选第二轮";
                break;
            case 5:
                stageStr = "小组赛第一轮";
                break;
            case 6:
                stageStr = "小组赛第二轮";
                break;
            case 7:
                stageStr = "半决赛";
                break;
        }
        return stageStr;
    }

    /**
     * Looks up the web view and the buttons, then routes every button to the one shared
     * clickListener, which tells them apart by view id.
     */
    private void initViews() {
        webView = findViewById(R.id.champion_center_webview);
        bottomLayout = findViewById(R.id.champion_center_bottom_layout);

        createTeamBtn = findViewById(R.id.champion_create_team_btn);
        waitTeamInviteBtn = findViewById(R.id.champion_wait_team_invite_btn);
        enrollBtn = findViewById(R.id.champion_enroll_btn);
        enrollBeforeBtn = findViewById(R.id.champion_enroll_before_btn);
        enterBtn = findViewById(R.id.champion_enter_btn);
        resultBtn = findViewById(R.id.champion_result_btn);
        rewardBtn = findViewById(R.id.champion_reward_btn);

        createTeamBtn.setOnClickListener(clickListener);
        waitTeamInviteBtn.setOnClickListener(clickListener);
        enrollBtn.setOnClickListener(clickListener);
        enrollBeforeBtn.setOnClickListener(clickListener);
        enterBtn.setOnClickListener(clickListener);
        resultBtn.setOnClickListener(clickListener);
        rewardBtn.setOnClickListener(clickListener);
    }

    /**
     * Redraws the buttons and loads race_url, both read from ChampionRaceManager.getRaceInfo().
     */
    private void reloadRace() {
        updateButtonStates();

        ChampionRaceInfo race = ChampionRaceManager.getRaceInfo();
        webView.loadUrl(race.race_url);
    }

    /**
     * Hides all seven buttons first, so only the ones chosen for the current step end up visible,
     * whatever was shown before.
     */
    private void updateButtonStates() {
        createTeamBtn.setVisibility(GONE);
        waitTeamInviteBtn.setVisibility(GONE);
        enrollBtn.setVisibility(GONE);
        enrollBeforeBtn.setVisibility(GONE);
        enterBtn.setVisibility(GONE);
        resultBtn.setVisibility(GONE);
        rewardBtn.setVisibility(GONE);

        ChampionRaceInfo race = ChampionRaceManager.getRaceInfo();
        int step = race.step;
        // Step 1 is tested before isEnrollStep, so step 1 always shows the pre-enrollment button,
        // even if isEnrollStep were also true for it.
        if (step == 1) {
            enrollBeforeBtn.setVisibility(VISIBLE);
        } else if (race.isEnrollStep()) {
            // During enrollment, a player who already has a squad gets the enroll button; a player
            // without one gets both create-squad and wait-for-invite.
            if (race.hasMySquad()) {
                enrollBtn.setVisibility(VISIBLE);
            } else {
                createTeamBtn.setVisibility(VISIBLE);
                waitTeamInviteBtn.setVisibility(VISIBLE);
            }
        } else if (step == 9) {
            if (race.canGetReward()) {
                rewardBtn.setVisibility(VISIBLE);
            }
            resultBtn.setVisibility(VISIBLE);
        } else {
            // Every other step shows the enter button. For example, step 5 with myState 2 reads as
            // the enter prefix plus the group-stage first-round label, while myState 4 swaps in
            // the under-review text.
            enterBtn.setVisibility(VISIBLE);
            if (race.myState == 4) {
                //结果审核中
                enterBtn.setText("结果审核中");
            } else {
                enterBtn.setText("进入"+getStageName(step));
            }
        }
    }

    /**
     * Race info is read again on each click, so decisions use the manager's current state rather
     * than the state when the buttons were drawn.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ChampionRaceInfo raceInfo = ChampionRaceManager.getRaceInfo();

            switch (v.getId()) {
                case R.id.champion_enroll_before_btn: //点击未开始报名
                    handleEnrollBefore();
                    break;

                case R.id.champion_create_team_btn:
                    // If showLoginIfNeeded returns true, the login prompt has taken over and the
                    // click stops here.
                    if (JumpHelper.showLoginIfNeeded(getContext(), "LP00")) {
                        break;
                    }
                    // Creating a squad also needs the endless mode unlock; without it, the unlock
                    // dialog is shown instead, with argument 5.
                    if (!OnlineBetaManager.getInstance().isEndlessUnlocked()) {
                        OnlineBetaManager.getInstance().showEndlessDialog(getContext(), 5);
                    } else {
                        RaceSquadCreateView.show(getContext());
                    }
                    break;

                case R.id.champion_wait_team_invite_btn:
                    if (JumpHelper.showLoginIfNeeded(getContext(), "LP00")) {
                        break;
                    }
                    RaceSquadNotifyInviteView.display(getContext());
                    break;
                case R.id.champion_enroll_btn:
                    RaceSquadView.show(getContext());
                    break;
                case R.id.champion_enter_btn:
                    // The button text alone does not block clicks, so the under-review state is
                    // checked again here, and a toast replaces opening race detail.
                    if (raceInfo.myState == 4) {
                        ToastUtil.show("比赛结果审核中");
                        break;
                    }
                    RaceDetailView.open(getContext());
                    break;
                case R.id.champion_result_btn:
                    // Opens the final ranking URL in a web activity, finding the hosting activity
                    // from this view's context.
                    WebViewActivity.start(ContextUtil.getActivity(getContext()), raceInfo.end_top_list_url);
                    break;
                case R.id.champion_reward_btn:
                    ChampionRaceRewardDialog.show(getContext());
                    break;
            }
        }
    };

    /**
     * Before signup opens, judged by server-synced time, only a toast with the formatted start
     * time appears. Once that time has passed, race info is requested again so the buttons can
     * move past step 1.
     */
    private void handleEnrollBefore() {
        ChampionRaceInfo info = ChampionRaceManager.getRaceInfo();
        long nowTime = ServerTimeSync.currentServerTimeMillis();
        if (nowTime < info.getSignupStartTime()) {
            String timeStr = DateUtil.formatMonthDayTime(info.getSignupStartTime());
            ToastUtil.show(String.format("比赛报名将于%s开始", timeStr));

        } else {
            //做一次检查
            ChampionRaceManager.getInstance().requestRaceInfo(new BaseHandler.ResultCallback<ChampionRaceInfo>() {
                @Override
                public void onSuccess(ChampionRaceInfo result, String msg) {
                    // Buttons are redrawn from ChampionRaceManager.getRaceInfo(), not from result
                    // itself. A null result only shows a failure toast that names the race.
                    if (result != null) {
                        //刷新按钮状态
                        updateButtonStates();
                    } else {
                        ToastUtil.show("获取" + ChampionRaceManager.getRaceName() + "信息失败");
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Empty error messages are dropped so that no blank toast appears.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.show(errorMsg);
                    }
                }
            });
        }

    }

    @Override
    public void onShow() {
        super.onShow();
        // Reloading on every show, not only at construction, keeps the buttons and the page
        // current after the tab has been hidden.
        reloadRace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view when the tab is destroyed; it must not be used after this.
        webView.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guard keeps EventBus from throwing when the view is attached again
        // while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //赛事信息改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionRaceChangeEvent(ChampionRaceChangeEvent event) {
        // Main-thread delivery is required because this changes view visibility and text.
        updateButtonStates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen.
        EventBus.getDefault().unregister(this);
    }

    //小队改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRaceSquadChanged(DefaultIntHolder event) {
        // A squad change can switch enrollment between the enroll button and the create or invite
        // pair, so the buttons are redrawn.
        updateButtonStates();
    }
}
