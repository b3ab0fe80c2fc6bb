/*
 * Runs the spectator screen for a live championship race. It starts through launch with a race id
 * and user list, binds itself to GameCenter, builds the data manager, game logic and event
 * listener around the game view's surface, then asks the server to watch the race. Server replies
 * arrive as EventBus events on the main thread, and onWatchRaceEvent moves the screen between the
 * loading view, the live race (showRaceView) and the result fragment (showGameOver), or leaves
 * through exitRace. Shared match data lives in the static GameState.matchInfo, whose raceId must
 * be set before any watch or exit request goes out.
 */
package com.talvavia.snake.online.spectators;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welib.share.ShareHelper;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.app.activity.fragment.FragmentCallbackDispatcher;
import com.talvavia.snake.helper.media.MusicPlayer;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.photo.PhotoPicker;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.lib.widget.layout.FragmentContainerLayout;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchListModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.module.championsrace.widgets.ChampionRaceLoadingView;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.network.api.ActivityApi;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.dispatch.EventDispatcher;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.ui.OGameRaceDanmuView;
import com.talvavia.snake.online.main.ui.dialog.InviteDialogManager;
import com.talvavia.snake.online.main.ui.over.OGameOverFragment;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.model.ChampionEntry;
import com.talvavia.snake.online.model.event.ReturnHomeEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 观战比赛
public class TGameActivity extends BaseActivityWithFragmentWrapper {

    /**
     * Created in onCreate over the surface view and data manager, and also assigned as the surface
     * view's gameLogic, so both hold the same instance.
     */
    public SpectatorGameLogic presenter;
    /**
     * Wraps the presenter; added to EventDispatcher in onCreate and removed from it in onDestroy.
     */
    public SpectatorEventListener presenterListener;
    //数据管理器
    public SpectatorDataManager dataManager;
    /**
     * Looped track 1 plays while the race is shown; the player is stopped on game over and exit,
     * paused and resumed with the activity, and released in onDestroy.
     */
    public MusicPlayer playStateHelper;

    public TGameView gameView;
    private FrameLayout danmuContainer;
    private OGameRaceDanmuView danmuView;

    private LayoutFragmentManager fragmentManager;
    private FragmentCallbackDispatcher fragmentWrapper;

    private ChampionRaceLoadingView loadingView;
    private TextView exitButton;
    private OGameOverFragment overFragment;
    private GiftPlayView giftPlayView;

    private ArrayList<Person> raceUsers;
    private InviteDialogManager inviteDialog;
    /**
     * Race id seen in the last running-state reply, 0 until the first one; it makes the event-data
     * fetch happen once per race rather than once per reply.
     */
    private int lastRaceId = 0;

    /**
     * groupId goes in as "race_id" and userList as "race_name"; onCreate reads them back as the
     * int raceId (0 when absent) and the Person list used to build nicknames.
     */
    public static void launch(Activity activity, ChampionWatchListModel model) {
        Intent intent = new Intent(activity, TGameActivity.class);
        intent.putExtra("race_id", model.groupId);
        intent.putExtra("race_name", model.userList);
        activity.startActivity(intent);
    }

    // 点击退出
    private void onExitClick(View view) {
        exitRace();
    }

    /**
     * The dialog manager is created on the first invite and reused after that; the runnable from
     * ExitRaceRunnable is handed to it as the follow-up action.
     */
    private void showInviteDialog(CounterInfo pushInfo) {
        if (this.inviteDialog == null) {
            this.inviteDialog = new InviteDialogManager(this);
        }
        inviteDialog.inviteUserThen(pushInfo, ExitRaceRunnable.create(this));
    }

    /**
     * Switches to the result state and is the inverse of showRaceView; it runs for state-3 watch
     * replies and from onRaceState.
     */
    private void showGameOver() {
        loadingView.setVisibility(View.GONE);
        exitButton.setVisibility(View.VISIBLE);
        gameView.exitButton.setVisibility(View.GONE);
        playStateHelper.stop();
        gameView.watchNumView.hide();

        // 已经展示过了 不再重复展示
        if (this.overFragment == null) {
            // The fragment stays attached until removeOverFragment clears the field, so later
            // calls here skip creating another one.
            this.overFragment = new OGameOverFragment(this);
            getLayoutFragmentManager().addFragment(overFragment); // Over视图
            // The fragment shows its loading state at once, and the runnable is posted to the main
            // thread to run 3000 ms later.
            MainThreadExecutor.postDelayed(RefreshOverFragmentRunnable.create(this), 3000L);
            overFragment.showLoading();
        }

        // These two steps run on every call, even when the result fragment already exists.
        danmuView.runAfterTips(ScheduleRefreshRunnable.getInstance());
        dataManager.clear();
    }

    /**
     * Maps each user's uid to its nickname. A null list gives an empty map, and a uid that appears
     * twice keeps the later nickname, so [(7,"a"),(7,"b")] gives {7="b"}.
     */
    public HashMap<String, String> buildNicknameMap(ArrayList<Person> userList) {
        HashMap<String, String> uidNameMap = new HashMap<String, String>();
        if (userList != null) {
            for (Person user : userList) {
                uidNameMap.put(user.uid, user.nickname);
            }
        }
        return uidNameMap;
    }

    // 展示loading
    public void showLoading() {
        // The loading view stays up until it calls its callback, which onCreate sets to
        // showRaceView.
        loadingView.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
        // This relies on matchInfo.raceId already being set; onCreate assigns it from the intent
        // just before calling here.
        GameConnect.getInstance().sendWatchRace(GameState.matchInfo.raceId);
    }

    /**
     * The state argument is not read. Any call made while the activity is not finishing shows the
     * result screen and plays battle sound 17; TGameView's game-over callback calls this with 0.
     */
    public void onRaceState(int state) {
        if (!this.isFinishing()) {
            // 比赛结束
            showGameOver();
            SoundEffectManager.getBattleInstance().playSoundOnce(17); // 结束音效
        }
    }

    /**
     * Stops the UI and audio first, raises the static TSnakeSurfaceView.exited flag, resets the
     * shared match state, then tells the server and finishes. It is reached from back press, both
     * exit buttons, return-home and user-change events, and refused or finished watch replies.
     */
    public void exitRace() {
        this.danmuView.clearDanmu();
        this.playStateHelper.stop();
        TSnakeSurfaceView.exited = true;
        gameView.watchNumView.hide();

        GameState.resetState();
        // Assigned after resetState, so roundState ends up 1 whatever the reset leaves in it.
        GameState.matchInfo.roundState = 1;
        GameConnect.getInstance().sendExitWatchRace(GameState.matchInfo.raceId);
        finish();
    }

    /**
     * Runs as the loading view's callback and undoes what showGameOver set up.
     */
    public void showRaceView() {
        loadingView.setVisibility(View.GONE);
        exitButton.setVisibility(View.GONE);
        gameView.exitButton.setVisibility(View.VISIBLE);

        playStateHelper.playLooped(1, true);
        this.gameView.watchNumView.show();
        // Dropping the result fragment here lets a later game over add a fresh one.
        removeOverFragment();
        this.danmuView.startDanmu();

        gameView.guidanceView.showIfFirstTime();
    }

    /**
     * Clearing the field is what lets showGameOver add a new fragment next time.
     */
    public void removeOverFragment() {
        if (this.overFragment != null) {
            getLayoutFragmentManager().remove(this.overFragment);
            this.overFragment = null;
        }
    }

    /**
     * Touches only GameState, so it needs no activity instance.
     */
    static void resetRoundState() {
        GameState.matchInfo.roundState = 1;
    }

    /**
     * Posts the shared NotifyRaceStartRunnable instance to run on the main thread after 1000 ms.
     */
    static void scheduleRefresh() {
        MainThreadExecutor.postDelayed(NotifyRaceStartRunnable.getInstance(), 1000L);
    }

    /**
     * Requires overFragment to be set, meaning showGameOver has run and removeOverFragment has not
     * run since.
     */
    final void refreshOverFragment() {
        this.overFragment.hideLoading();
    }

    /**
     * Sends a new watch request for the current raceId, as showLoading does, without touching any
     * view.
     */
    static void notifyRaceStart() {
        GameConnect.getInstance().sendWatchRace(GameState.matchInfo.raceId);
    }

    @Override
    public LayoutFragmentManager getLayoutFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPicker gets the result first, and ShareHelper sees it only when PhotoPicker returns
        // false.
        if (!PhotoPicker.onActivityResult(this, requestCode, resultCode, data)) {
            ShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments held by the wrapper may consume the press, so only an unhandled press leaves
        // the race.
        if (!this.fragmentWrapper.onBackPressed()) {
            exitRace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionPushState(ChampionPuState state) {
        GameState.matchInfo.updateFromPush(state);
        if (state.state == ChampionPuState.RaceStateIntermission) {
            // An intermission extends matchInfo.endTime by 6, in whatever unit endTime uses.
            GameState.matchInfo.endTime += 6L;
        }
        if (state.state == ChampionPuState.RaceStateIntermission || state.state == ChampionPuState.RaceStateEnd) {
            // For both intermission and end, one shared runnable instance is posted to run after
            // 5000 ms.
            MainThreadExecutor.postDelayed(ResetRoundStateRunnable.getInstance(), 5000L);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tgame);
        // GameCenter.clearActivity undoes this binding in onDestroy.
        GameCenter.tGameActivity = this; // bind

        // The reset runs before raceId is read from the intent further down, so it cannot wipe
        // that value.
        GameState.resetState();
        this.playStateHelper = new MusicPlayer();
        // The fragment manager has to exist before the wrapper, which takes it as an argument.
        this.fragmentManager = new FragmentContainerLayout((FrameLayout) findViewById(R.id.fragment_container));
        this.fragmentWrapper = new FragmentCallbackDispatcher(this, this.fragmentManager);

        this.giftPlayView = (GiftPlayView) findViewById(R.id.gift_play_view);
        this.gameView = (TGameView) findViewById(R.id.view_tgame);
        this.loadingView = (ChampionRaceLoadingView) findViewById(R.id.tgame_loading_view);
        this.danmuContainer = (FrameLayout) findViewById(R.id.tgame_danmu_content_layout);
        this.exitButton = (TextView) findViewById(R.id.tgame_exit_bt);
        // Through the wrapper, giftPlayView receives the start, resume, pause, stop and destroy
        // calls forwarded below.
        this.fragmentWrapper.addLifecycle(this.giftPlayView);

        // 事件绑定
        exitButton.setOnClickListener(v -> onExitClick(v));
        loadingView.setLoadingType(1);
        loadingView.setCallback(this::showRaceView);

        danmuView = new OGameRaceDanmuView(this);
        danmuContainer.addView(danmuView);

        this.dataManager = new SpectatorDataManager();
        // 数据管理器
        dataManager.init();

        // 游戏逻辑器
        presenter = new SpectatorGameLogic(this.gameView.snakeSurfaceView, this.dataManager);
        // The surface view and the activity now hold the same presenter.
        this.gameView.snakeSurfaceView.gameLogic = this.presenter;
        presenterListener = new SpectatorEventListener(presenter); // 事件分发器

        // 添加事件的处理者
        EventDispatcher.getInstance().addView(gameView.snakeSurfaceView);
        EventDispatcher.getInstance().addListener(presenterListener);

        // Registration happens only after every field a subscriber uses has been built.
        EventBus.getDefault().register(this); // 事件订阅
        GameState.matchInfo.raceId = getIntent().getIntExtra("race_id", 0);
        // Unchecked cast; when the extra is missing this is null, which buildNicknameMap turns
        // into an empty map.
        raceUsers = (ArrayList<Person>) getIntent().getSerializableExtra("race_name");
        // This has to be the last step, because it sends the watch request with the raceId read
        // just above.
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus is unregistered first, so no subscriber runs against the objects released
        // below.
        EventBus.getDefault().unregister(this);
        EventDispatcher.getInstance().removeListener(this.presenterListener);
        // 同时视图删除
        EventDispatcher.getInstance().removeView(gameView.snakeSurfaceView, this.presenterListener);
        this.dataManager.release();
        this.dataManager.clear();
        this.fragmentWrapper.onDestroy();
        this.playStateHelper.release();
        GameCenter.clearActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(CounterInfo pushInfo) {
        // CounterInfo's fields are read as the inviter label, the group id (count) and the invite
        // type (total).
        String who = pushInfo.label;
        int groupId = pushInfo.count;
        int type = pushInfo.total;
        // Invites are ignored while OGameActivity.active is true. Type 1 is gated on free mode
        // being open, and every other type on beta being open.
        if (!OGameActivity.active) {
            if (type == 1) {
                if (OnlineBetaManager.getInstance().isFreeModeOpen()) {
                    this.showInviteDialog(pushInfo);
                    Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + who + " group_id=" + groupId);
                }
            } else if (OnlineBetaManager.getInstance().isBetaOpen()) {
                this.showInviteDialog(pushInfo);
                Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + who + " group_id=" + groupId);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareHelper.handleIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Battle sound effects are released on every pause; onResume sets their mode again from
        // matchInfo.
        SoundEffectManager.getBattleInstance().release();
        this.fragmentWrapper.onPause();
        this.playStateHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentWrapper.onResume();
        SoundEffectManager.getBattleInstance().setSoundMode(GameState.matchInfo.mode);
        // A restart replays looped track 1; otherwise the player resumes only when its current id
        // is 2.
        if (GameState.isRestarting()) {
            this.playStateHelper.playLooped(1, true);
        } else if (this.playStateHelper.currentId == 2) {
            this.playStateHelper.resumeIfActive();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnHome(ReturnHomeEvent event) {
        this.exitRace();
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentWrapper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentWrapper.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(BoolValue event) {
        this.exitRace();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchRaceEvent(ChampionEntry event) {
        // Any id other than 200 is a refusal, so its name is shown as a toast and the activity
        // exits.
        if (event.id != 200) {
            ToastUtil.show(event.name);
            this.exitRace();
            return;
        }

        // The match info is updated before branching, so every case sees the new state.
        GameState.matchInfo.updateFromPush(event.puState);
        switch (event.puState.state) {
            case 1: // 未开始
                ToastUtil.show("比赛未开始");
                this.exitRace();
                break;
            case 2: // 正在进行
                // Nicknames from the intent's user list are merged into the shared map before the
                // match info is dispatched.
                CollectionUtil.putAll(GameState.matchInfo.nicknameMap, buildNicknameMap(raceUsers));
                EventDispatcher.getInstance().postEvent(event.matchInfo);
                // The watch count, free-watch view and team scores start over for each running
                // reply.
                this.gameView.watchNumView.setWatchNum(0);
                this.gameView.freeWatchView.reset();
                this.gameView.teamScoreView.clearScores();

                // 拉取活动数据
                if (this.lastRaceId != GameState.matchInfo.raceId) {
                    // For example, a first running reply with raceId 42 while lastRaceId is 0
                    // fetches, later replies for 42 do not, and a switch to 43 fetches again.
                    ActivityApi.fetchEventState(null);
                }
                this.lastRaceId = GameState.matchInfo.raceId;
                break;
            // State 3 shows the results but keeps the activity open; states not listed here do
            // nothing.
            case 3:
                showGameOver();
                break;
            case 4:
                ToastUtil.show("比赛已结束");
                this.exitRace();
                break;
        }
    }
}
