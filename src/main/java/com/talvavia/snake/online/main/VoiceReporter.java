/*
 * Singleton, built lazily through the Holder class, that turns a requested voice level into the
 * level reported for the champion team voice channel and sends it with
 * ChampionApi.sendTeamVoiceState. lastReportTime and the single resendTask throttle repeated
 * forced sends of an unchanged level.
 */
package com.talvavia.snake.online.main;

import android.util.Log;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.agora.VoiceVolumeMonitor;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.online.net.tcp.api.ChampionApi;

/**
 * 语音状态上报器
 *
 * <p>
 * 根据冠军赛语音频道状态和听/说设置计算语音状态并上报服务器；
 * 状态未变化时，距上次上报不足2s则延迟重新上报。
 */
public class VoiceReporter extends VoiceVolumeMonitor {

    private long lastReportTime = 0;
    // 延迟重新上报
    Runnable resendTask = VolumeReportTask.newInstance(this);

    public static VoiceReporter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * VolumeReportTask calls this, so the delayed resend passes the force flag to the inherited
     * refresh.
     */
    final void sendForced() {
        refresh(true);
    }

    @Override
    public int computeLevel(boolean forceSend, int level) {
        Log.i("team_agora", "report volume before:" + level);
        // Outside a champion channel with an active round the level is 1. Inside one, a closed
        // listen setting gives 1, a closed speak setting gives 2, and both open keep the incoming
        // level. Both preferences count as closed when unset.
        if (ChampionVoiceManager.getInstance().isInChampionChannel()
                && GameState.matchInfo != null && GameState.matchInfo.hasRound()) {
            if (UserPrefs.getInstance().getBoolean("champion_listen_close", true)) {
                level = 1;
            } else if (UserPrefs.getInstance().getBoolean("champion_speak_close", true)) {
                level = 2;
            }
        } else {
            level = 1;
        }

        // Example: the last report was at 10,000 ms and a forced call for the same level comes at
        // 11,500 ms. Since 11,500 < 12,000, any pending resend is replaced by one 2,000 ms later
        // and nothing is sent now. A changed level is always sent at once.
        if (currentLevel != level || forceSend) {
            if (currentLevel == level) {
                if (System.currentTimeMillis() >= lastReportTime + 2000) {
                    lastReportTime = System.currentTimeMillis();
                } else {
                    MainThreadExecutor.removeCallbacks(resendTask);
                    MainThreadExecutor.postDelayed(resendTask, 2000);
                    Log.i("team_agora",
                            "champion report state same after: " + level
                                    + " forceSend = " + forceSend);
                    return level;
                }
            }
            lastReportTime = System.currentTimeMillis();
            ChampionApi.sendTeamVoiceState(level);
            Log.i("team_agora", "champion report state after: " + level
                    + " forceSend = " + forceSend
                    + " lastVolume = " + currentLevel);
        }
        return level;
    }

    private static class Holder {
        private static final VoiceReporter INSTANCE = new VoiceReporter();
    }

}
