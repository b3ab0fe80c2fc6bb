/*
 * Shows the waiting screen while a coin-grab match is assembled: a five-column grid of ten player
 * slots, a snake preview, a running mm:ss title and a prompt. The constructor builds the views,
 * reads timing limits from config, resumes a start time persisted in UserPrefs, then posts a
 * once-per-second task on the main Handler. Sticky EventBus subscriptions are live only while the
 * view is attached; they fill the grid with matched players and react to status codes. Timer
 * ticks, the cancel button and status events can each end in finishMatch, and elapsedMillis plus
 * the matchStarted and cancelShown flags are the state they share.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.GifPlayController;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.data.RobCoinUser;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.model.RobCoinList;
import com.talvavia.snake.online.model.ValueBox;
import com.talvavia.snake.online.robcoin.ui.adapter.RobCoinMatchAdapter;
import com.talvavia.snake.preview.gl.robcoin.RobSnakePreview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 匹配中视图
 */

public class RobCoinMatchView extends RelativeLayout {

    private RecyclerView playerRecycler;
    private RobCoinMatchAdapter playerAdapter;
    private RobSnakePreview snakePreview;
    private TextView titleText, cancelButton, promptText;

    /**
     * Holds the list from the last RobCoinList event, padded to ten with the local user moved
     * first; it stays null until that event arrives.
     */
    private List<RobCoinUser> players;
    private Handler handler;

    private Runnable timerTask;
    /**
     * Milliseconds counted since the match began; it is seeded from the persisted start time and
     * then advanced by exactly 1000 per tick, so it can carry a sub-second remainder.
     */
    private long elapsedMillis;
    /**
     * Defaults apply when config gives no values: the cancel button appears after 50 s and the
     * match gives up after 70 s.
     */
    private long cancelAfterMillis = 50 * 1000;
    private long maxMatchMillis = 70 * 1000;
    private boolean matchStarted, cancelShown, isPreview;

    /**
     * initViews must run first because loadConfig writes promptText, and loadConfig must come
     * before restoreMatchTimer, which compares against maxMatchMillis; isPreview turns off the
     * layout-change reset set up in initViews.
     */
    public RobCoinMatchView(Context context, boolean isPreview) {
        super(context);
        this.handler = new Handler();
        this.isPreview = isPreview;
        ImageLoader.setBackgroundResourceSafely(R.drawable.bg_robcoin_common, this);
        setClickable(true);

        initViews();
        loadConfig();
        restoreMatchTimer();
        startTimer();
    }


    /**
     * Builds count blank users so the grid shows fixed slots before real players are known; a
     * count of zero yields an empty list.
     */
    private List<RobCoinUser> createPlaceholderPlayers(int count) {
        List<RobCoinUser> placeholders = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            placeholders.add(new RobCoinUser());
        }
        return placeholders;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_match_layout, this, true);

        titleText = (TextView) findViewById(R.id.tv_rank_title);
        cancelButton = (TextView) findViewById(R.id.tv_match_cancel);
        promptText = (TextView) findViewById(R.id.tv_prompt);

        ListDividerDecoration spaceItemDecoration = new ListDividerDecoration(0, 0, DensityUtil.dpToPx(10.0F), 1);
        playerRecycler = (RecyclerView) findViewById(R.id.rv_player);
        // Five columns with ten placeholder slots gives two rows of five.
        playerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        playerRecycler.addItemDecoration(spaceItemDecoration);

        snakePreview = (RobSnakePreview) findViewById(R.id.surface_dynamic_snake);
        playerAdapter = new RobCoinMatchAdapter(getContext(),
                createPlaceholderPlayers(10), snakePreview); // 默认10个占位玩家
        playerRecycler.setAdapter(playerAdapter);

        ViewHelper.applyStyle(cancelButton);

        ViewGroup.LayoutParams snakePreviewLayoutParams = snakePreview.getLayoutParams();
        // Stretches the preview to the full screen width, whatever width the layout declares.
        snakePreviewLayoutParams.width = DensityUtil.getScreenWidth();

        // When the container's layout changes, a live (non-preview) view restarts the snake
        // preview and drops any tips the adapter is showing.
        GifPlayController.getInstance().addListener(findViewById(R.id.relay_match_container),
                new GifPlayController.LayoutChangeListener() {
                    @Override
                    public void onLayoutChange() {
                        if(!isPreview){
                            snakePreview.reset();
                            playerAdapter.clearTips();
                        }

                    }
                });
    }

    /**
     * Config values are in seconds: two entries set both the cancel delay and the limit, one entry
     * sets only the cancel delay, and null or any other length keeps the defaults; e.g. {30, 90}
     * gives 30000 and 90000 ms, and the prompt then shows 30s.
     */
    private void loadConfig() {
        int[] matchCancelTimeConfig = ConfigManager.getInstance().config.olGameConfig.hc_match_cancel_time;
        if (null != matchCancelTimeConfig) {
            if (matchCancelTimeConfig.length == 2) {
                cancelAfterMillis = matchCancelTimeConfig[0] * 1000L;
                maxMatchMillis = matchCancelTimeConfig[1] * 1000L;
            } else if (matchCancelTimeConfig.length == 1) {
                cancelAfterMillis = matchCancelTimeConfig[0] * 1000L;
            }
        }
        promptText.setText(String.format("正在聚集淘金者，请不要关闭游戏，超过%ds可取消匹配", cancelAfterMillis / 1000L));
    }

    /**
     * 把自己放在前面
     */
    private void moveSelfToFront() {
        // Swaps the first entry whose uid matches the logged-in user into index 0, so the former
        // first player takes the user's old slot; if no entry matches, the order is left
        // unchanged.
        for (int i = 0; i < players.size(); ++i) {
            if (LoginUserStore.getUid().equals(players.get(i).uid)) {
                Collections.swap(players, i, 0);
                break;
            }
        }
    }

    /**
     * Clearing the stored start time first makes the next match view record a new start; the
     * parent, when present, must be a RobCoinFragment because it is cast directly.
     */
    private void finishMatch() {
        clearMatchTimer();
        if (getParent() != null) {
            RobCoinFragment robCoinFragment = (RobCoinFragment) getParent();
            robCoinFragment.showBetSite();
        }
    }

    /**
     * 显示匹配取消
     */
    private void showCancelButton() {
        cancelButton.setVisibility(VISIBLE);
        // A click tells the server to cancel for the current team and leaves at once, without
        // waiting for a status event.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameConnect.getInstance().sendCancelMatch(GameState.teamInfo.teamId);
                finishMatch();
            }
        });
    }

    /**
     * Runs on handler once a second and re-posts itself until the match starts or the limit
     * passes. With defaults and no restored time, ticks see 0, 1000 and so on; the cancel button
     * appears on the tick that sees 50000, and the tick that sees 71000 ends the match because the
     * limit check is a strict greater-than.
     */
    private class MatchTimerTask implements Runnable {
        @Override
        public void run() {
            //已经开始了
            if (matchStarted) {
                handler.removeCallbacks(this);
                return;
            }

            // 达到时间上限
            if (elapsedMillis > maxMatchMillis) {
                handler.removeCallbacks(this);
                finishMatch();
                return;
            }

            // 是否显示取消按钮
            if (!cancelShown && elapsedMillis >= cancelAfterMillis) {
                showCancelButton();
                cancelShown = true;
            }

            // Elapsed time is shown as mm:ss; 65000 ms reads as 01:05.
            elapsedMillis += 1000;
            titleText.setText(String.format(Locale.getDefault(),
                    "正在开启夺宝大战（%02d:%02d）",
                    (elapsedMillis / 60000L) % 60L, (elapsedMillis / 1000L) % 60L));

            // Each tick re-posts itself, so each early return above stops the loop simply by not
            // posting again.
            handler.postDelayed(this, 1000);
        }

    }

    /**
     * 开始定时器
     */
    private void startTimer() {
        // The task is kept in timerTask so onDetachedFromWindow can remove exactly this callback.
        timerTask = new MatchTimerTask();
        handler.postDelayed(timerTask, 1000);
    }

    private void restoreMatchTimer() {
        UserPrefs userPrefs = UserPrefs.getInstance();
        long matchStartTime = userPrefs.getLong("start_match_tiem", 0);
        // A stored 0 means no match is in progress, so the current time is recorded as the start
        // and counting begins at 0.
        if (matchStartTime == 0) {
            userPrefs.putLong("start_match_tiem", System.currentTimeMillis());
        } else {
            // Elapsed time includes time away from the screen; a stale start time at or past the
            // limit resets the count to 0 and stores the current time as the new start.
            elapsedMillis += System.currentTimeMillis() - matchStartTime;
            // 超过上限则重新计时
            if (elapsedMillis >= maxMatchMillis) {
                elapsedMillis = 0;
                userPrefs.putLong("start_match_tiem", System.currentTimeMillis());
            }
        }
    }

    /**
     * Writing 0 marks that no match is in progress, so the next restoreMatchTimer records a new
     * start time.
     */
    private void clearMatchTimer() {
        UserPrefs.getInstance().putLong("start_match_tiem", 0L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering replays the latest sticky ValueBox and RobCoinList, so a view attached after
        // those events were posted still shows the current status and players.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        GifPlayController.getInstance().release();
        // Removing the pending tick stops the timer, but the persisted start time stays, so a
        // later view resumes the count.
        handler.removeCallbacks(timerTask);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveGameStatus(ValueBox vb) {
        switch (vb.value) {
            case 879: // 匹配取消
                // The finish is delayed, so the screen leaves one second after this status
                // arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishMatch();
                    }
                }, 1000);
                break;
            case 880: // 比赛开始
                // Setting matchStarted makes the next tick remove itself instead of re-posting,
                // and clearing the stored start keeps a later match from resuming this count.
                matchStarted = true;
                clearMatchTimer();
                titleText.setText("比赛即将开始");
                titleText.setBackgroundResource(R.drawable.robcoin_match_title_begin_bg);
                break;
        }
    }

    // 接收已经匹配到的玩家
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMatchPlayers(RobCoinList list) {
        // 更新列表，应该足够10个玩家排行；
        // 若不足10个人，则添加空的占位符
        players = list.robCoins;
        // Pads to ten so both grid rows are filled; list.robCoins itself is extended and becomes
        // players.
        int placeholderCount = 10 - players.size();
        players.addAll(createPlaceholderPlayers(placeholderCount));
        // 把自己放在前面
        moveSelfToFront();
        playerAdapter.setData(players);
        playerAdapter.resetPreview();
    }
}
