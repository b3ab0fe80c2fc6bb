/*
 * Runs the sequence of result pages shown after an online game ends, one page at a time, inside a
 * single FrameLayout container. A prepare method picks the mode (normal, free, or rob-coin) and
 * fills pendingStages with page codes. showNextStage then pops one code per call, clears the
 * container and builds the matching page from data held by the GameOverModel controller.
 * onApiCommand and a ReloadEvent choose which controller load to start, and a failure summary
 * leads to the unusual-data page. A loading view with posted show and timeout tasks fills the gap
 * between pages, and these tasks are cancelled before each page swap.
 */
package com.talvavia.snake.online.main.ui.over;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.over.race.RaceScoreRankView;
import com.talvavia.snake.online.main.ui.over.result.GameOverModel;
import com.talvavia.snake.online.model.PlayerSummary;
import com.talvavia.snake.online.robcoin.ui.RobCoinPerfermanceView;
import com.talvavia.snake.online.robcoin.ui.RobCoinRoundRankView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OGameOverFragment extends FragmentLayoutBase {
    private Context context;

    FrameLayout container;
    private GameOverModel controller;
    private OScoreLoadingView loadingView;

    // 待显示的结算页编号，对应 showNextStage 中的分支
    private ArrayList<Integer> pendingStages = new ArrayList<>();
    /**
     * The id of the last PlayerSummary passed to onApiCommand. advanceStage reads it to choose
     * which result to load.
     */
    private int apiCommand;
    /**
     * At most one of this and the next two mode flags is true after any prepare method runs. Each
     * prepare method sets all three.
     */
    private boolean isNormalOver;
    private boolean isFreeMode = false;

    private boolean isRobCoinMode = false;
    public static ArrayList<RobCoinRoundDetails> robCoinDetails = null;

    public OGameOverFragment(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.general_fragment_layout, this);
        container = (FrameLayout) findViewById(R.id.general_fragment_view_container_layout);
        controller = new GameOverModel(this);
        initView();
    }

    private void showTeamRank() {
        // Without team rank data, the unusual-data page is shown instead of a team page.
        if (controller.teamRankInfo == null) {
            showUnusualView();
        } else {
            OTeamRankView teamRankView = new OTeamRankView(context);
            addPage(teamRankView);
            teamRankView.bind(controller.teamRankInfo, controller.selfTeamRank,
                controller.gameResult.isShowLoseTips(), !controller.gameResult.needShowStarPage());
        }
    }

    private void showClanScore() {
        // 特殊情况，没有杯数变化。跳过杯数页
        if (controller.gameResult.cupRewards == null
            || controller.gameResult.cupRewards.size() == 0) {
            // Recursing pops the next code straight away, so an empty cup reward list skips this
            // page without leaving the container blank.
            showNextStage();
            return;
        }
        OClanScoreView view = new OClanScoreView(context);
        addPage(view);
        view.showResult(controller.gameResult.cupClanInfo, controller.gameResult.cupRewards,
            controller.selfTeamRank, controller.gameResult.tips, GameState.matchInfo.isTeamBattle());
    }

    private void showRaceRank() {
        RaceScoreRankView raceScoreRankView = new RaceScoreRankView(getContext());
        boolean showTeamRankFlag;
        // An ended race shows the team ranking; otherwise the race integral ranking is shown.
        if (controller.stage.isEnded()) {
            showTeamRankFlag = raceScoreRankView.bindTeamRank(controller.teamRankInfo,
                controller.selfTeamRank);
        } else {
            showTeamRankFlag = raceScoreRankView.bindIntegralRank(controller.raceIntegral);
        }
        // The page is added only when the bind reports there is something to show. Otherwise the
        // container, already cleared by showNextStage, stays as it is.
        if (showTeamRankFlag) {
            addPage(raceScoreRankView);
        }
    }

    private void showGameScore() {
        if (isNormalOver) {
            OGameScoreView view = new OGameScoreView(context);
            view.setClanIdList(controller.clanRankList);
            view.setIntegralState(controller.stage);
            // Outside a race, or once a race has ended, the final score is bound. During a running
            // race, showResult also receives whether the current race step is over.
            if (controller.stage.isNotRacing() ||
                (controller.stage.isRacing() && controller.stage.isEnded())) {
                view.bindScore(controller.scoreResult);
            } else {
                view.showResult(controller.scoreResult, controller.raceIntegral.isStepRaceOver());
            }
            addPage(view);

            //显示棋子领取界面
            HomePieceManager.showReward(context, controller.gameResult.rewardInfos);
        } else if (isFreeMode) {
            OFreedomOverView overView = new OFreedomOverView(context);
            // The free-mode page receives the controller's raw free-mode scores; OFreedomOverView
            // does its own filtering and sorting.
            overView.updateScores(controller.gameResult.freeModeGamerScores);
            addPage(overView);

        } else if (isRobCoinMode) {
            RobCoinRoundRankView fightView = new RobCoinRoundRankView(context);
            addPage(fightView);
            fightView.setRoundDetails(controller.robCoinResult.result);

            //显示棋子领取界面
            HomePieceManager.showReward(context, controller.robCoinResult.pieceList);
        }
    }

    private void showRobCoinPerformance() {
        // Looks for the logged-in player's entry in the rob-coin results. The list index of that
        // entry is passed as the player's position. Only the first match is used, and no page is
        // added when there is no match.
        for (RobCoinRoundDetails robCoinRoundDetails : controller.robCoinResult.result) {
            if (robCoinRoundDetails.uid.equals(LoginUserStore.getUid())) {
                RobCoinPerfermanceView performanceView =
                    new RobCoinPerfermanceView(getContext());
                addPage(performanceView);
                performanceView.setRoundData(
                    controller.robCoinResult.result.indexOf(robCoinRoundDetails),
                    robCoinRoundDetails);
                break;
            }
        }
    }

    private void addPage(View view) {
        // -1 is MATCH_PARENT for both width and height, so every page fills the container.
        container.addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    private void advanceStage(boolean fromReload) {
        // An explicit command picks the load directly. When the command matches none of these and
        // the call comes from a reload, the current mode picks the load instead.
        if (apiCommand == 5) {
            controller.loadGameResult();
        } else if (apiCommand == 7) {
            showResultAction();
        } else if (apiCommand == 27) {
            controller.loadRobCoinResult();
        } else if (fromReload) {
            if (isFreeMode) {
                controller.loadGameResult();
            } else if (isNormalOver) {
                showResultAction();
            } else if(isRobCoinMode){
                controller.loadRobCoinResult();
            }
        }
    }

    private void initView() {
        // The colour is black with alpha 0xCC. Being clickable lets this layout take touches on
        // its own area rather than leaving them to views behind it.
        setBackgroundColor(Color.parseColor("#cc000000"));
        setClickable(true);

    }

    private void showResultAction() {
        // Team results are loaded in the race's mass rounds (steps 3 and 4), or outside a race
        // and outside the watching activity; every other case loads race results.
        if ((!controller.stage.isRacing() && !GameState.isInGameActivity(getContext())) || controller
            .stage.isEnded()) {
            controller.loadTeamResult();
        } else {
            controller.loadRaceResult();
        }
    }

    @Override public void onDetach(FragmentContainer container) {
        super.onDetach(container);

        Activity activity = ContextUtil.getActivity(getContext());
        if (activity != null && activity instanceof OGameActivity) {
            ((OGameActivity) activity).playerState.stopIfId(2);
        }
    }

    @Override public boolean onBackPressed() {
        return true;
    }


    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void startResultFlow() {
        // prepareNormalOver must run first: it calls controller.initStage before controller.stage
        // is read, and showResultAction then reads that same stage.
        prepareNormalOver();
        showResultAction();
    }

    public void prepareFreeMode() {
        isFreeMode = true;
        isNormalOver = false;
        isRobCoinMode = false;
        // Only the game score page is queued in free mode.
        pendingStages.clear();
        pendingStages.add(5);
    }

    public void prepareNormalOver() {
        isNormalOver = true;
        isFreeMode = false;
        isRobCoinMode = false;
        pendingStages.clear();
        controller.initStage();

        // Inside the game activity, only the personal score page is queued.
        if (GameState.isInGameActivity(getContext())) {
            pendingStages.add(5);
        } else if (controller.stage.isRacing()) {
            if (controller.stage.isEnded()) {
                // 我的战队 => 杯数 => 个人 => 不显示战队结果页
                pendingStages.add(7);
                pendingStages.add(3);
                pendingStages.add(5);
            } else {
                // 我的战队 => 个人
                pendingStages.add(7);
                pendingStages.add(5);
            }
        } else {
            // 战队结果 => 杯数 => 个人
            pendingStages.add(2);
            pendingStages.add(3);
            pendingStages.add(5);
        }
    }

    public void prepareScoreOver() {
        isNormalOver = true;
        isFreeMode = false;
        isRobCoinMode = false;
        pendingStages.clear();
        pendingStages.add(2);
        pendingStages.add(1);
        pendingStages.add(3);
        // Order: team rank, clan rank, cup changes, then the score page.
        pendingStages.add(5); // 显示积分
    }

    private void startLoading() {
        if (loadingView != null) {
            // The loading state is posted at once here, unlike showLoading's 3000ms delay. Nothing
            // happens when no loading view exists.
            loadingView.post(showLoadingTask);
            loadingView.postDelayed(loadingTimeoutTask, 17000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReload(ReloadEvent event) {
        startLoading();
        // Passing true lets advanceStage fall back to the current mode when the last command was
        // not one of its explicit ones.
        advanceStage(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNext(ShowNextEvent event) {
        showNextStage();
    }

    public void onApiCommand(PlayerSummary apiSummary) {
        Log.i("666", "----->OGameOverView onApiCommend: " + apiSummary.id);
        apiCommand = apiSummary.id;
        // Command 19 goes straight to the unusual-data page. Any other command goes through
        // advanceStage.
        if (apiCommand == 19) {
            showUnusualView();
        } else {
            advanceStage(false);
        }
    }

    private void showUnusualView() {
        ODataUnusualView unusualView = new ODataUnusualView(context);
        // The posted tasks are cancelled before loadingView is cleared, because they can only be
        // removed from that view. Otherwise the timeout task would still run later, report an
        // error and reset lastFetchTime.
        cancelLoadingTasks();
        container.removeAllViews();
        loadingView = null;
        addPage(unusualView);
    }

    public void prepareRobCoinOver() {
        isNormalOver = false;
        isFreeMode = false;
        isRobCoinMode = true;
        pendingStages.clear();
        pendingStages.add(6);
        pendingStages.add(5);
    }

    final void showNextStage() {
        // Extra calls after the last page do nothing.
        if (pendingStages.size() == 0) return;
        cancelLoadingTasks();
        container.removeAllViews();
        loadingView = null;
        // With an int argument, remove(0) resolves to remove-by-index and returns the removed
        // Integer, which is unboxed for the switch. A code with no matching case leaves the
        // container empty.
        switch (pendingStages.remove(0)) {
            case 2:
                showTeamRank();
                break;
            case 3:
                showClanScore();
                break;
            case 7:
                showRaceRank();
                break;
            case 5:
                showGameScore();
                break;
            case 6:
                showRobCoinPerformance();
                break;
            case 1:
                showClanRank();
                // The same reset of lastFetchTime is done by loadingTimeoutTask before the
                // schedule is fetched again.
                ClanRaceSchedule.getInstance().lastFetchTime = 0;
                ClanRaceSchedule.getInstance().getRaceInfoOrRefresh(true,null);
                break;
        }
    }

    private void showClanRank() {
        OClanRankView rankView = new OClanRankView(context);
        addPage(rankView);
        rankView.bindResult(controller.gameResult);
    }

    public void showLoading() {
        container.removeAllViews();
        // The existing loading view is reused when there is one, and is re-added after the
        // container is cleared.
        if (loadingView == null) {
            loadingView = new OScoreLoadingView(context);
        }
        addPage(loadingView);
        loadingView.showTransit();
        // The transit state shows first. The loading state follows after 3000ms, and the failure
        // state after 17000ms unless the tasks are cancelled.
        loadingView.postDelayed(showLoadingTask, 3000);
        loadingView.postDelayed(loadingTimeoutTask, 17000);
        // postLoadingDelay reads this time to make the loading view stay up for at least 3000ms.
        startTime = System.currentTimeMillis();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.showFail();
        }

    }

    public void cancelLoadingTasks() {
        if (loadingView != null) {
            loadingView.removeCallbacks(showLoadingTask);
            loadingView.removeCallbacks(loadingTimeoutTask);
        }
    }

    Runnable showLoadingTask = new Runnable() {
        @Override public void run() {
            if (loadingView != null) {
                loadingView.showLoading();
            }
        }
    };

    Runnable loadingTimeoutTask = new Runnable() {
        @Override public void run() {
            // The report is sent even when no loading view exists any more. Only the failure
            // display is guarded.
            ErrorReporter.report(new Exception("team_over 结算5秒后自动显示请求失败界面"));
            ClanRaceSchedule.getInstance().lastFetchTime = 0;
            if (loadingView != null) {
                loadingView.showFail();
            }
        }
    };

    private long startTime;

    public void postLoadingDelay() {
        long now = System.currentTimeMillis();
        long delayTime = now - startTime;
        long runTime = 0;
        // The next page comes no sooner than 3000ms after showLoading. For example, 1200ms elapsed
        // gives a wait of 3000 - 1200 = 1800ms. If 3000ms or more has passed, or startTime is
        // still 0 so the difference is huge, the page is shown with no delay.
        if (delayTime > 0 && delayTime < 3000) {
            runTime = 3000 - delayTime;
        }
        this.postDelayed(() -> showNextStage(), runTime);
    }

    public void setGameOverTime(int time) {
        controller.setGameTime(time);
    }
}
