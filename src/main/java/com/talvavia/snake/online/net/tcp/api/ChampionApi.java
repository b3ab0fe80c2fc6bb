/*
 * Sends the champion-race requests over the game TCP connection. Each request method takes a fresh
 * pid from GameConnect.nextCallbackId, stores the caller's callback under that pid in
 * PidCallbackManager, and then builds a GamePackets request that carries the same pid. The
 * voice-state request registers nothing and passes a null callback.
 */
package com.talvavia.snake.online.net.tcp.api;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionGetRaceState;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionJoinRace;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceLeave;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchStateModel;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.List;

public class ChampionApi {
    public static void getChampionRaceState(final PidCallbackManager.Callback<ChampionGetRaceState> callback) {
        int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);

        // The pid and callback registered above are also handed to sendPacketWithCallback.
        GamePackets.rq_getRaceState rq = GamePackets.rq_getRaceState.newBuilder().setPid(pid).build();
        GameConnect.getInstance().sendPacketWithCallback(rq, pid, callback);
    }

    /**
     * All ids in id_list go into one packet as given, so an empty list sends a request with no
     * race ids.
     */
    public static void getWatchListState(final List<Integer> id_list, final PidCallbackManager.Callback<ChampionWatchStateModel> callback) {
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);

        GamePackets.rq_watchRaceInfo pkt = GamePackets.rq_watchRaceInfo.newBuilder().setPid(pid).addAllRaceIds(id_list).build();
        // Unlike the other requests, this one uses sendMessage with a WriteCallback, so a local
        // write failure reaches the caller at once as onFail with error 500. A successful write
        // does nothing here.
        GameConnect.getInstance().sendMessage(pkt, new WriteCallback() {
            @Override
            public void onWriteSuccess() {

            }

            @Override
            public void onWriteFailed() {
                PidCallbackManager.getInstance().getCallback(pid);
                if (callback != null) {
                    callback.onFail(new TCPError(500, "发送失败"));
                }
            }
        });
    }

    public static void joinChampionRace(final PidCallbackManager.Callback<ChampionJoinRace> callback) {
        int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);

        // The race id is fixed at 2 and is not taken from the caller.
        GamePackets.rq_joinRace rq = GamePackets.rq_joinRace.newBuilder()
                .setPid(pid)
                .setId(2)
                .build();
        GameConnect.getInstance().sendPacketWithCallback(rq, pid, callback);
    }

    public static void leaveChampionRace(final PidCallbackManager.Callback<ChampionRaceLeave> callback) {
        int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);

        GamePackets.rq_leaveRace rq = GamePackets.rq_leaveRace.newBuilder().setPid(pid).build();
        GameConnect.getInstance().sendPacketWithCallback(rq, pid, callback);
    }

    /**
     * A pid is still drawn so the packet carries one, but no callback is registered and null is
     * passed when sending.
     */
    public static void sendTeamVoiceState(int code) {
        int pid = GameConnect.getInstance().nextCallbackId();
        //无反馈
        GamePackets.rq_setVoiceState packet = GamePackets.rq_setVoiceState.newBuilder()
                .setPid(pid)
                .setState(code)
                .build();
        GameConnect.getInstance().sendPacketWithCallback(packet, pid, null);
    }
}
