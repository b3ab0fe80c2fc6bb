/*
 * Shows how many people are watching the current race and keeps that count fresh while the view is
 * shown. show() posts refreshTask to the view's own message queue, and the task then reposts
 * itself every 5 s until hide() removes it. Each run asks ChampionApi.getWatchListState for the
 * race in GameState.matchInfo, and the reply rewrites the label.
 */
package com.talvavia.snake.online.spectators;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchStateModel;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.ChampionApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import java.util.Collections;

/**
 * Viewer count of the watched race. While shown it asks the match server for the race's watch
 * info (rq_watchRaceInfo) every few seconds.
 */
public class TWatchNumView extends TextView {

    private static final long REFRESH_MS = 5000;

    /**
     * Each run sends one request and schedules the next one at once, so the 5 s pace does not wait
     * for the previous reply.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestWatchNum();
            postDelayed(this, REFRESH_MS);
        }
    };

    public TWatchNumView(Context context) {
        this(context, null);
    }

    public TWatchNumView(Context context, AttributeSet attrs) {
        // The label starts at a count of 0 until the first reply arrives.
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(13);
        setPadding(DensityUtil.dp(8), DensityUtil.dp(2), DensityUtil.dp(8), DensityUtil.dp(2));
        setWatchNum(0);
    }

    public void setWatchNum(int num) {
        setText("观看人数：" + num);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing any pending run first keeps a single refresh chain alive when show() is called
        // twice in a row; without it, each call would add another chain of requests.
        removeCallbacks(refreshTask);
        post(refreshTask);
    }

    public void hide() {
        removeCallbacks(refreshTask);
        setVisibility(GONE);
    }

    private void requestWatchNum() {
        // The race id is captured when the request is sent, so the reply is matched against that
        // race even if GameState.matchInfo changes before it arrives.
        final int raceId = GameState.matchInfo.raceId;
        ChampionApi.getWatchListState(Collections.singletonList(raceId), new PidCallbackManager.Callback<ChampionWatchStateModel>() {
            @Override
            public void onSuccess(ChampionWatchStateModel model) {
                // Only a state with the matching race id updates the text; if none matches, or the
                // request fails, the last shown count stays.
                for (ChampionWatchStateModel.WatchState state : model.watchStates) {
                    if (state.raceId == raceId) {
                        setWatchNum(state.watchNum);
                    }
                }
            }

            @Override
            public void onFail(TCPError error) {
            }
        });
    }
}
