/*
 * Screen that replays recorded match videos. onCreate wires the game view, playback controller,
 * game logic and event receiver, then plays the first section from the ChampionVideoListModel
 * passed in the intent. playVideo shows the loading view, pauses drawing and stops the music. It
 * then fetches the file through VideoCache and loads it into the player on the GL thread. When
 * loading finishes, showVideo hides the loader and starts the music. exitGame stops rendering and
 * playback, resets GameState and finishes. Invite pushes arriving over EventBus can open an invite
 * dialog while no online game activity is active.
 */
package com.talvavia.snake.online.video;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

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
import com.talvavia.snake.lib.widget.layout.FragmentContainerLayout;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionVideoListModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.championsrace.widgets.ChampionRaceLoadingView;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.dispatch.EventDispatcher;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.ui.dialog.InviteDialogManager;
import com.talvavia.snake.online.data.CounterInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 比赛视频观看
 */
public class WGameActivity extends BaseActivityWithFragmentWrapper {

    public GameLogic gameController;

    public PlaybackController playerController;

    public GameEventReceiver eventListener;

    public WGameView gameView;

    public MusicPlayer statsHelper;

    private FragmentCallbackDispatcher fragmentHelper;

    private LayoutFragmentManager fragmentManager;

    /**
     * A null model only shows a toast and starts nothing. The model travels as the "frame_info"
     * extra that onCreate reads back.
     */
    public static void start(Activity activity, ChampionVideoListModel model) {
        if (model == null) {
            ToastUtil.show("ChampionVideoListModel传入为空");
            return;
        }

        Intent intent = new Intent(activity, WGameActivity.class);
        intent.putExtra("frame_info", model);
        activity.startActivity(intent);
    }


    /**
     * Delivered on the main thread, so the dialog can be shown directly. label, count and total
     * carry the inviter uid, group id and matching mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(CounterInfo info) {
        String uid = info.label;
        int gid = info.count;
        int matchingMode = info.total;

        // Invites are only shown while OGameActivity is not active. Matching mode 1 is gated by
        // the free-mode switch, and every other mode by the beta switch.
        if (!OGameActivity.active) {
            if (matchingMode == 1) {
                //自由模式开关打开
                if (OnlineBetaManager.getInstance().isFreeModeOpen()) {
                    showInviteDialog(info);
                    Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + uid + " group_id=" + gid);
                }
            } else {
                //联机开关打开
                if (OnlineBetaManager.getInstance().isBetaOpen()) {
                    showInviteDialog(info);
                    Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + uid + " group_id=" + gid);

                }
            }
        }
    }

    private InviteDialogManager dialog;


    /**
     * 显示邀请对话框
     */
    private void showInviteDialog(final CounterInfo countInfo) {
        // The dialog manager is created on first use and reused for later invites.
        if (dialog == null) {
            dialog = new InviteDialogManager(this);
        }
        // resetGame, which stops the section view, is handed over as the follow-up action.
        dialog.inviteUserThen(countInfo, this::resetGame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgame);
        // Published before the components below are built, and cleared through
        // GameCenter.clearActivity in onDestroy.
        GameCenter.wGameActivity = this;
        GameState.resetState();
        statsHelper = new MusicPlayer();

        fragmentManager = new FragmentContainerLayout((FrameLayout) findViewById(R.id.fragment_container));
        fragmentHelper = new FragmentCallbackDispatcher(this, fragmentManager);

        gameView = (WGameView) findViewById(R.id.view_wgame);
        loadingView = (ChampionRaceLoadingView) findViewById(R.id.wgame_loading_view);
        gameOverView = (WGameOverTransitAnimView) findViewById(R.id.wgame_gameover_transit);

        // The loading view calls showVideo when it finishes, which starts the music and the guide.
        loadingView.setLoadingType(2);  //设置loading样式
        loadingView.setCallback(this::showVideo); // 设置loading结束回调

        playerController = new PlaybackController();
        // GameLogic and the surface view reference each other, so the back-reference is set right
        // after construction.
        gameController = new GameLogic(gameView.surfaceView, playerController);
        gameView.surfaceView.gameLogic = gameController;
        eventListener = new GameEventReceiver(gameController);

        // Both the surface view and the event receiver must be registered with the dispatcher;
        // onDestroy removes both.
        EventDispatcher.getInstance().addView(gameView.surfaceView);

        EventDispatcher.getInstance().addListener(eventListener);
        videoListModel = (ChampionVideoListModel) getIntent().getSerializableExtra("frame_info");

        // With no sections nothing plays and the activity stays open after the toast. Otherwise
        // the section strip gets every entry and the first one starts.
        if (videoListModel == null || videoListModel.videoUrlModels.isEmpty()) {
            ToastUtil.show("视频场次为空");
        } else {
            gameView.sectionView.setSectionData(videoListModel.videoUrlModels);
            playVideo(videoListModel.videoUrlModels.get(0).url);
        }

        //eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private ChampionRaceLoadingView loadingView;
    private WGameOverTransitAnimView gameOverView;
    ChampionVideoListModel videoListModel;


    // 生成uid>>nickname的map
    public HashMap<String, String> buildNicknameMap(ArrayList<Person> userList) {
        // Null input gives an empty map. If a uid appears more than once, the last person's
        // nickname wins.
        HashMap<String, String> nickname = new HashMap<>();
        if (userList != null) {
            for (Person person : userList) {
                nickname.put(person.uid, person.nickname);
            }
        }
        return nickname;
    }

    // 响应loading结束
    public void showVideo() {
        // 隐藏加载
        loadingView.setVisibility(View.GONE);
        // 播放背景音乐
        statsHelper.playLooped(1, true);
        // 显示引导
        gameView.guideView.showIfFirstTime();
    }


    final void resetGame() {
        // Used as the invite dialog's callback.
        gameView.sectionView.stop();
    }

    /**
     * 点击再来一次
     */
    private void onRetryClick(View v) {
        // Retry currently leads to the same exit as the other game-over button.
        exitGame();
    }

    /**
     * 退出游戏
     */
    public void exitGame() {
        //停止渲染
        gameView.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // 提前停止刷新
        WSnakeSurfaceView.paused = true;
        // 停止播放音乐
        statsHelper.stop();
        // 取消播放任务
        playerController.cancelPending();
        // 数据归零
        GameState.resetState();
        // Set after resetState so the reset cannot overwrite it.
        GameState.matchInfo.gameOverState = 1;
        finish();
    }

    public void showGameOver(int result) {
        statsHelper.stop();
        // 播放结束音效
        SoundEffectManager.getBattleInstance().playSoundOnce(17);
        gameOverView.setVisibility(View.VISIBLE);
        // Both buttons end in exitGame: the first directly, the second through onRetryClick.
        gameOverView.setButtonListeners(view -> exitGame(), view -> {
            onRetryClick(view);
        });
    }


    public void playVideo(String url) {
        // Covers both null and empty, so nothing is shown or reset for a bad url.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("视频url为空");
            return;
        }
        // 开始加载,隐藏游戏结束界面
        loadingView.setVisibility(View.VISIBLE);
        gameOverView.setVisibility(View.GONE);
        // 停止刷新
        WSnakeSurfaceView.paused = true;
        // 停止播放
        statsHelper.stop();
        // 重置UI相关
        gameView.statusView.reset();
        gameView.watchPanel.clearScores();

        // onFailure leaves the screen entirely; onLoaded moves to the GL thread before touching
        // the player.
        VideoCache.getInstance().loadFile(url, new VideoCache.LoadCallback() {
            @Override
            public void onLoaded(final String videoSrc, boolean isCacheFileExists) {
                //切到GL线程加载视频
                gameView.surfaceView.queueEvent(() -> startPlayback(videoSrc));
            }

            @Override
            public void onFailure() {
                ToastUtil.show("下载视频失败");
                exitGame();
            }

            /**
             * 在GL线程执行
             */
            final void startPlayback(String videoSrc) {
                try {
                    // Merges the model's uid-to-nickname pairs into the shared match info, so
                    // names are available once playback begins.
                    CollectionUtil.putAll(GameState.matchInfo.nicknameMap, buildNicknameMap(videoListModel.userMap));
                    WSnakeSurfaceView.paused = true;
                    //初始化播放器
                    playerController.cancelPending();
                    playerController.load(videoSrc);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("视频信息有误");
                    //退出游戏
                    MainThreadExecutor.post(this::leaveGame);
                }
            }


            /**
             * 退出游戏
             */
            final void leaveGame() {
                exitGame();
            }
        });
    }

    @Override
    public LayoutFragmentManager getLayoutFragmentManager() {
        return fragmentManager;
    }


    @Override
    public void onBackPressed() {
        // Open fragments get the back press first; only if none handles it does the replay exit.
        if (!fragmentHelper.onBackPressed()) {
            exitGame();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentHelper.onDestroy();

        // 清除事件监听
        EventDispatcher.getInstance().removeListener(eventListener);
        // Mirrors the two registrations in onCreate. The view is removed together with the
        // listener.
        EventDispatcher.getInstance().removeView(gameView.surfaceView, eventListener);
        playerController.cancelPending();
        // 清除指针，避免内存泄漏
        GameCenter.clearActivity(this);
        // 释放音乐资源
        statsHelper.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Battle sound effects are released on every pause. onResume only sets their mode again.
        SoundEffectManager.getBattleInstance().release();
        fragmentHelper.onPause();
        statsHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentHelper.onResume();
        SoundEffectManager.getBattleInstance().setSoundMode(GameState.matchInfo.mode);
        // A restarting game starts track 1 from the top. Otherwise music resumes only when the
        // current track id is 2.
        if (GameState.isRestarting()) {
            statsHelper.playLooped(1, true);
        } else {
            if (statsHelper.currentId == 2) {
                statsHelper.resumeIfActive();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The photo picker gets the result first; ShareHelper only sees results it did not
        // consume.
        if (!PhotoPicker.onActivityResult(this, requestCode, resultCode, result)) {
            ShareHelper.onActivityResult(requestCode, resultCode, result);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareHelper.handleIntent(this, intent);
    }
}
