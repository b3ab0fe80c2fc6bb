/*
 * Builds the online game-over screen: a score panel, bottom buttons, a voice view, next-race tips,
 * a standings button and a like danmu area. show creates the view, binds a tagged team list
 * through showLoadingResult and hands it to FragmentUtil. Later, bindScore or showResult fill in
 * the final OlScoreResultInfo, while setIntegralState decides which buttons the race stage
 * exposes. Each exit button goes through leaveGame, which leaves the voice channel when it is
 * shown, sends the leave message, stops the result music and finishes the view. While attached,
 * the view receives StringPair events and shows them as danmu.
 */
package com.talvavia.snake.online.main.ui.over;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.chat.cache.ChatSessionManager;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlScoreResultInfo;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.event.StringPair;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.online.main.ChampionVoiceManager;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.makeTeam.widgets.MatchAudioView;
import com.talvavia.snake.online.main.ui.over.race.RaceGroupIntegralView;
import com.talvavia.snake.online.main.ui.over.race.RaceNextTimeTipsView;
import com.talvavia.snake.online.main.ui.over.result.GameOverModel;
import com.talvavia.snake.online.main.ui.over.result.TeamScoreUtil;
import com.talvavia.snake.online.model.event.GameExitEvent;
import com.talvavia.snake.online.spectators.TGameActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联机游戏的积分界面
 *
 */
public class OGameScoreView extends FragmentLayoutBase {

    private OGameScorePanelView scorePanelView;

    private TextView gradeBackTv, overBackTv, overRestartTv, overShareTv, overClanShareTv;
    private LinearLayout bottomLay;

    private OGameDanmuView danmuView;

    private RaceNextTimeTipsView nextTimeTips;
    private MatchAudioView audioView;

    private Button integralButton;

    public OGameScoreView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * The loading state is bound before the view is handed to FragmentUtil, so the tagged teams
     * are already in place when it is displayed.
     */
    public static void show(Context context, ArrayList<TeamScoreInfo> list, int selfRank, String uid) {
        OGameScoreView view = new OGameScoreView(context);
        view.showLoadingResult(list, selfRank, uid);
        FragmentUtil.showFragment(context, view);
    }

    private void openIntegral(boolean animation) {
        // The close callback's flag is forwarded to handleGradeBack, which returns to the lobby
        // only when it is true.
        RaceGroupIntegralView.showIntegral(getContext(), integralState, animation, new RaceGroupIntegralView.CloseCallback() {
            @Override
            public void onClosed(boolean animation) {
                handleGradeBack(animation);
            }
        });

    }

    private void initViews() {
        inflate(getContext(), R.layout.ol_game_over_view, this);

        scorePanelView = (OGameScorePanelView) findViewById(R.id.game_score_panel_view);
        gradeBackTv = (TextView) findViewById(R.id.grade_back_tv);
        bottomLay = (LinearLayout) findViewById(R.id.bottom_lay);
        overBackTv = (TextView) findViewById(R.id.over_back_tv);
        overRestartTv = (TextView) findViewById(R.id.over_restart_tv);
        overShareTv = (TextView) findViewById(R.id.over_share_tv);
        overClanShareTv = (TextView) findViewById(R.id.over_clan_share_tv);
        danmuView = (OGameDanmuView) findViewById(R.id.danmaku_container);

        nextTimeTips = (RaceNextTimeTipsView) findViewById(R.id.race_next_time_view);

        audioView = (MatchAudioView) findViewById(R.id.race_audio_view);
        integralButton = (Button) findViewById(R.id.show_integral_bt);

        // Chooses between two label strings depending on GameState.isGroupGaming.
        overBackTv.setText(GameState.isGroupGaming() ? "\u8fd4\u56de\u9996\u9875" : "\u8fd4\u56de");

        //对战中无重玩
        overRestartTv.setVisibility(GameState.isCommandTeam() ? View.GONE : View.VISIBLE);
        //非聊天服不能分享到群聊
        overClanShareTv.setVisibility(ChatSessionManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);

        // All six views share one listener that dispatches on the clicked view; showResult may
        // later give the grade-back view its own listener instead.
        gradeBackTv.setOnClickListener(clickListener);
        overBackTv.setOnClickListener(clickListener);
        overRestartTv.setOnClickListener(clickListener);
        overShareTv.setOnClickListener(clickListener);
        overClanShareTv.setOnClickListener(clickListener);
        integralButton.setOnClickListener(clickListener);
    }

    /**
     * 点击事件
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // leaveGame runs first in every exit branch, so the view is already finished when the
            // following state change or restart happens.
            if (gradeBackTv == v) {
                leaveGame();
                //比赛中
                if(integralState.isRacingPhase()){
                    ((OGameActivity)getContext()).setGameStateWithFlag(5, 1, false);
                }else{
                    // In the racing branch above, the context is cast directly to OGameActivity;
                    // here restartGame runs only when the resolved activity is an OGameActivity,
                    // and otherwise nothing follows the leave.
                    Activity activity = ContextUtil.getActivity(getContext());
                    if(activity != null && activity instanceof OGameActivity){
                        restartGame();
                    }
                }
            } else if (overBackTv == v) {
                leaveGame();
                restartGame();
                BgmPlayer.getInstance().resume(true);
            } else if (overRestartTv == v) {
                leaveGame();
                ((OGameActivity) getContext()).setGameState(5, 0);
                BgmPlayer.getInstance().resume(true);
            } else if (overShareTv == v) {
                // Reads scoreResult, so this relies on bindScore having run first.
                TeamScoreUtil.shareTeamScore(getContext(), scoreResult.teamScoreInfos, scoreResult.selfTeamRank);
            } else if (overClanShareTv == v) {
                shareResult();
            }else if(integralButton == v){
                openIntegral(false);
            }
        }
    };

    private void handleGradeBack(boolean toLobby) {
        // With false nothing happens beyond the standings view closing itself.
        if (toLobby) {
            backToLobby();
            return;
        }
    }

    private void restartGame() {
        // Command-team games start a new race on the activity; every other mode posts
        // GameExitEvent.
        if (GameState.isCommandTeam()) {
            ((OGameActivity) getContext()).startRace(6);
        } else {
            EventBus.getDefault().post(new GameExitEvent());
        }
    }

    //返回大厅
    private void backToLobby() {
        // Same teardown as the other exits, followed by GameExitEvent.
        leaveGame();
        EventBus.getDefault().post(new GameExitEvent());
    }

    private OlScoreResultInfo scoreResult;
    private List<OlCupClanInfo> clanIdList = new ArrayList<>();
    /**
     * Per-instance flag: each view sends its result to chat at most once, and later taps only show
     * a toast.
     */
    private boolean shared;

    private void shareResult() {
        if (!shared) {
            // clanIdList holds whatever setClanIdList last copied in, and stays empty when it was
            // never called.
            TeamScoreUtil.sendTeamScoreToChat(scoreResult.teamScoreInfos, clanIdList);
            shared = true;
            ToastUtil.show("\u5206\u4eab\u6210\u529f");
        } else {
            ToastUtil.show("\u60a8\u5df2\u5206\u4eab\u8fc7\u6210\u7ee9");
        }
    }

    private void leaveGame() {
        // The voice channel is left only when the audio view is showing, tying the channel to that
        // view's visibility.
        if (audioView.getVisibility() == View.VISIBLE) {
            ChampionVoiceManager.getInstance().leaveChannel();
        }
        // After the leave message, GiftValueHolder(6) is posted and track 2 is stopped on an
        // OGameActivity host; finish() is called last.
        GameConnect.getInstance().sendLeaveGame(null);
        EventBus.getDefault().post(new GiftValueHolder(6));

        Activity activity = ContextUtil.getActivity(getContext());
        if (activity != null && activity instanceof OGameActivity) {
            ((OGameActivity) activity).playerState.stopIfId(2);
        }
        finish();
    }

    /**
     * Starts the result music (track 2) on whichever game activity hosts the view;
     * onDetachedFromWindow stops it again.
     */
    public void bindScore(OlScoreResultInfo scoreResult) {
        // Kept for the share buttons, which read teamScoreInfos and selfTeamRank from it.
        this.scoreResult = scoreResult;
        GuardToastView.show(getContext(), scoreResult.guardUserList, scoreResult.care, scoreResult.cp);
        //结果数据
        scorePanelView.showTeams(scoreResult.teamScoreInfos, scoreResult.selfTeamRank);
        //页面状态
        Activity activity = ContextUtil.getActivity(getContext());
        // Hosts of any other type start no music.
        if (activity != null && activity instanceof OGameActivity) {
            ((OGameActivity) activity).playerState.playLooped(2, false);
        } else if (activity != null && activity instanceof TGameActivity) {
            ((TGameActivity)activity).playStateHelper.playLooped(2, false);
        }
    }

    /**
     * Starts as a default RaceStage so the click handlers can query it before setIntegralState is
     * called.
     */
    private GameOverModel.RaceStage integralState = new GameOverModel.RaceStage();

    public void setIntegralState(GameOverModel.RaceStage model){
        // Visibility traced for racing = true, ended = false: bottomLay hidden, integral button
        // shown, grade-back hidden; only racing = true with ended = true shows grade-back,
        // bottomLay is always hidden inside the game activity, and voice chat is enabled only
        // outside it while racing.
        integralState = model;
        //返回按钮
        bottomLay.setVisibility((model.isRacingPhase()||GameState.isInGameActivity(getContext()))?View.GONE:View.VISIBLE);
        integralButton.setVisibility((model.isRacingPhase()||GameState.isInGameActivity(getContext())) && !model.isEnded()?View.VISIBLE:View.GONE);
        //语音功能
        audioView.setEnableChat(!GameState.isInGameActivity(getContext()) && model.isRacingPhase());
        //下次比赛时间
        nextTimeTips.hide();
        //带着返回按钮的
        gradeBackTv.setVisibility(!model.isRacingPhase() || !model.isEnded()?View.GONE:View.VISIBLE);
    }

    public void showResult(OlScoreResultInfo scoreResult, boolean enemyNegative){
            // bindScore runs in every case; the rest applies only when the host is not the in-game
            // activity.
            bindScore(scoreResult);
        //分组比赛结束后调起排行榜
        if(!GameState.isInGameActivity(getContext())){
            // With enemyNegative false the next-race tips are refreshed; with true and a race
            // still running, grade-back is relabelled, shown and rewired to open the standings
            // with animation, replacing the shared listener.
            if(!enemyNegative) nextTimeTips.refresh();
            if(enemyNegative && integralState.isRacingPhase() && !integralState.isEnded()){
                gradeBackTv.setText("\u6bd4\u8d5b\u7ed3\u679c");
                gradeBackTv.setVisibility(View.VISIBLE);
                gradeBackTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        openIntegral(true);
                    }
                });
            }
        }
    }
    public void showLoadingResult(ArrayList<TeamScoreInfo> list, int selfRank, String uid) {
        // The default stage is applied first, then bottomLay and gradeBackTv are forced to hidden
        // and visible regardless of what setIntegralState chose.
        setIntegralState(new GameOverModel.RaceStage());
        bottomLay.setVisibility(View.GONE);
        gradeBackTv.setVisibility(View.VISIBLE);
        scorePanelView.showTeamsWithTag(list, selfRank, uid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered without a check, so each attach must be paired with the unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

        // Stops track 2 on either host type, then closes the next-time tips and any open standings
        // popups, so none of them outlives the view.
        Activity activity = ContextUtil.getActivity(getContext());
        if (activity != null && activity instanceof OGameActivity) {
            ((OGameActivity) activity).playerState.stopIfId(2);
        } else if (activity != null && activity instanceof TGameActivity) {
            ((TGameActivity) activity).playStateHelper.stopIfId(2);
        }

        nextTimeTips.hide();
        //关闭排行榜弹窗
        RaceGroupIntegralView.dismissAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDianzan(StringPair info) {
        Activity activity = ContextUtil.getActivity(getContext());
        // Events arriving while the host activity is missing or finishing are dropped.
        if (activity == null || activity.isFinishing())
            return;
        danmuView.showDanmu(info.first, info.second);
    }

    public void setClanIdList(List<OlCupClanInfo> clans){
        // Copies into the view's own list, replacing earlier clans; null leaves it empty.
        clanIdList.clear();
        if(clans != null){
            clanIdList.addAll(clans);
        }
    }

}
