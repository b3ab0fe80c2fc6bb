package com.talvavia.snake.online.spectators;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.dispatch.EventDispatcher;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.model.RoomPageData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Frame source of a watched race: once the watched game has started it asks the match server for
 * the frames after the last one it has (rq_getWatchFrame) at a steady pace, and hands each reply
 * (rs_getWatchFrame, as RoomPageData) to the watch logic through EventDispatcher, as the relay's
 * frames reach the live game.
 */
public class SpectatorDataManager extends SpectatorHost {

    private static final long PULL_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int ackNo = 0;
    private boolean pulling = false;

    private final Runnable pullTask = new Runnable() {
        @Override
        public void run() {
            if (!pulling) {
                return;
            }
            GameConnect.getInstance().sendGetWatchFrame(GameState.matchInfo.raceId, GameState.matchInfo.rid, ackNo);
            handler.postDelayed(this, PULL_INTERVAL_MS);
        }
    };

    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onGameStarted() {
        pulling = true;
        handler.removeCallbacks(pullTask);
        handler.post(pullTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchFrames(RoomPageData page) {
        teamInfo = page.total;
        stage = page.page;
        ArrayList<RoomData> frames = page.players;
        for (int i = 0; i < frames.size(); i++) {
            ackNo = Math.max(ackNo, frames.get(i).header);
        }
        EventDispatcher.getInstance().dispatchActions(frames);
    }

    /**
     * Stops pulling and forgets the race's frames (a new round, or the end).
     */
    public void clear() {
        pulling = false;
        handler.removeCallbacks(pullTask);
        ackNo = 0;
        teamInfo = 0;
        stage = 0;
    }

    public void release() {
        pulling = false;
        handler.removeCallbacks(pullTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
