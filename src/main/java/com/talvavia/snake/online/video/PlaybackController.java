/*
 * Drives replay of a recorded match on a FrameReplayThread: load queues playUrl onto the player,
 * which resets speed, unpauses, loads the file and resends the match. While unpaused, a
 * self-rescheduling task dispatches one frame per turn interval scaled by speed. setPaused,
 * updateProgress and the task itself remove queued copies before posting, so only one copy stays
 * pending. Before playing, loadConfigAndPlay makes sure a valid game config is applied, polling
 * every 100 ms after it requests one.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConfigManager;
import com.talvavia.snake.online.main.render.GameConnect;

/**
 * 回放播放器
 */

public class PlaybackController {
    private double speed = 1;
    private boolean paused = true;

    /**
     * Each tick sends one frame and waits turnTime divided by speed: with turnTime 100 that is 50
     * ms at speed 2 and 200 ms at speed 0.5, and the cast drops any fraction.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                player.dispatchFramesAsync(1);
                // Dropping any other queued copy before rescheduling keeps repeated posts from
                // running two tick chains at once.
                player.removeCallbacks(progressTask);

                // 只有还有消息待处理，才继续发出消息
                if (player.hasPendingFrames()) {
                    player.postDelayed(this, (long) (GameState.matchInfo.turnTime / speed));
                }
            }
        }
    };

    public FrameReplayThread player = new FrameReplayThread();

    final void playUrl(String url) {
        speed = 1;
        paused = false;

        player.loadFileAsync(url);
        player.resendMatch();
    }

    final void updateProgress() {
        // 更新最大帧号
        GameState.matchInfo.lastFrameNumber = player.getLastFrameNumber();
        // 取消已排队的播放任务，未暂停时重新排队
        if (paused) {
            player.removeCallbacks(progressTask);
        } else {
            player.removeCallbacks(progressTask);
            player.post(progressTask);
        }
    }

    public void release() {
        player.sendBindRelay();
    }

    public void load(String url) {
        player.postNow(LoadVideoTask.create(this, url));
    }

    public void setPaused(boolean state) {
        // Only a real change acts, so calling again with the same state does not queue a second
        // tick chain.
        if (state != paused) {
            paused = state;
            if (paused) {
                player.removeCallbacks(progressTask);
            } else {
                player.post(progressTask);
            }
        }
    }

    public void setSpeed(double newSpeed) {
        speed = newSpeed;
    }

    public void loadConfigAndPlay() {
        // 加载配置文件
        ConfigListener listener = new ConfigListener();
        if (GameConfigManager.getInstance().isVersionValid()) {
            GameConfig.applyBaseConfig(GameConfigManager.getInstance().getGameConfig());
            GameConfig.predictDataCount = 0;
            play();
        } else {
            // Asks for the config that matches the match's version, then polls for it instead of
            // playing now.
            GameConnect.getInstance().sendGameConfig(GameState.matchInfo.gameConfigVersion);
            GameConfigManager.getInstance().pendingReload = false;
            player.postDelayed(listener, 100);
        }
    }

    public void play() {
        player.sendStart();
    }

    // 在播放器线程上刷新最大帧号并重新排队播放任务
    public void scheduleTick() {
        player.post(TickTask.create(this));
    }

    public void cancelPending() {
        player.stop();
    }

    private class ConfigListener implements Runnable {

        private int retryCount = 0;

        @Override
        public void run() {
            if (GameConfigManager.getInstance().isVersionValid()) {
                GameConfig.applyBaseConfig(GameConfigManager.getInstance().getGameConfig());
                GameConfig.predictDataCount = 0;
                play();
            } else {
                retryCount++;

                if (retryCount++ < 40) {
                    player.postDelayed(this, 100);
                } else {
                    ToastUtil.show("拉取游戏配置文件失败");
                }
            }
        }
    }
}
