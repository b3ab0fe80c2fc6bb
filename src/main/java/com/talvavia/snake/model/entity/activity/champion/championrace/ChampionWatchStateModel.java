/*
 * Turns a rs_watchRaceInfo packet into plain per-race records by copying the race id, watch count
 * and state of each packet entry into a WatchState, keeping packet order.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

public class ChampionWatchStateModel {
    public List<WatchState> watchStates = new ArrayList<>();


    public ChampionWatchStateModel(GamePackets.rs_watchRaceInfo watchRaceInfo) {
        watchStates.clear();
        for (GamePackets.watchRaceInfo info : watchRaceInfo.getWatchInfoList()) {
            WatchState watchState = new WatchState();
            watchState.raceId = info.getRaceId();
            watchState.watchNum = info.getWatchNum();
            watchState.state = info.getState();
            watchStates.add(watchState);
        }
    }

    /**
     * This is a non-static inner class, so each WatchState needs an enclosing
     * ChampionWatchStateModel instance to be created.
     */
    public class WatchState {
        public int raceId;
        public int watchNum;
        public int state;
    }
}
