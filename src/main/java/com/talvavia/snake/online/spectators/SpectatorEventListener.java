package com.talvavia.snake.online.spectators;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.online.data.MatchRoomInfo;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.data.StartInfo;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.dispatch.GameEventListener;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConfigManager;
import com.talvavia.snake.online.main.render.GameConnect;

import java.util.ArrayList;

/**
 * Routes the events of a watched race to the watch logic: the race's match (from rs_watchRace)
 * sets up the game once the match's game config is at hand, and the pulled frames feed it.
 * Watchers join no relay, so the start values are the ones a replay uses (55 ms turns, render
 * delay 2, starting now).
 */
public class SpectatorEventListener extends GameEventListener {

    private final SpectatorGameLogic logic;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SpectatorEventListener(SpectatorGameLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onEvent(MatchRoomInfo info) {
        GameState.matchInfo.update(info);
        StartInfo startInfo = new StartInfo();
        startInfo.startTime = System.currentTimeMillis();
        startInfo.turnTime = 55;
        startInfo.renderDelay = 2;
        GameState.matchInfo.update(startInfo);
        Log.i("999", "------->SpectatorEventListener onMatch rid=" + info.roomId + " seed=" + info.seed + " mode=" + info.gameMode + " game_config_version=" + info.gameConfigVersion);
        if (GameConfigManager.getInstance().isVersionValid()) {
            startGame();
        } else {
            GameConnect.getInstance().sendGameConfig(GameState.matchInfo.gameConfigVersion);
            GameConfigManager.getInstance().pendingReload = false;
            handler.postDelayed(new ConfigWaiter(), 100);
        }
    }

    private void startGame() {
        GameConfig.applyBaseConfig(GameConfigManager.getInstance().getGameConfig());
        GameConfig.predictDataCount = 0;
        // The watched game is running, as the replay marks it before it plays.
        GameState.finished = true;
        // The game's state and textures belong to the GL thread, as the frames do.
        logic.surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                logic.start();
            }
        });
    }

    @Override
    public void onEvent(ArrayList<RoomData> datas) {
        logic.onFramesReceived(datas);
    }

    @Override
    public void onEvent(RoomData data) {
        logic.onFrameReceived(data);
    }

    @Override
    public void onEvent(MessagePacket packet) {
        logic.onGetHistoryFrames(packet);
    }

    /**
     * Polls for the requested game config every 100 ms for about 2 s, as the replay does.
     */
    private class ConfigWaiter implements Runnable {
        private int retryCount = 0;

        @Override
        public void run() {
            if (GameConfigManager.getInstance().isVersionValid()) {
                startGame();
            } else if (++retryCount < 20) {
                handler.postDelayed(this, 100);
            } else {
                ToastUtil.show("拉取游戏配置文件失败");
            }
        }
    }
}
