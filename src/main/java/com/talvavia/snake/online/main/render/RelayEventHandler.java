/*
 * Receives game-server push events and drives the relay connection of a match. A match push caches
 * player and clan data, updates GameState.matchInfo and opens the relay TCP and UDP links. The
 * relay's bind reply then picks a flow (leave, resume, restore, dynamic join or normal start) from
 * its result code, its relay state and GameState. Single frames, frame batches, history frames and
 * start info are forwarded to the GameLogic session, and time replies go to GameLogic's static
 * sync. The reconnecting flag, written by the TCP callbacks and read when the bind reply arrives,
 * decides whether a bind resumes from missed frames.
 */
package com.talvavia.snake.online.main.render;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.helper.analytics.UmengTracker;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.online.data.MatchRoomInfo;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.RaceStatus;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.data.StartInfo;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.dispatch.GameEventListener;
import com.talvavia.snake.online.model.TimedRecord;
import com.talvavia.snake.online.net.tcp.thread.ConnectCallback;

import java.util.ArrayList;

public class RelayEventHandler extends GameEventListener {
    /**
     * Set true on a TCP reconnect and false on a fresh connect; onEvent(RaceStatus) reads it to
     * choose the resume path.
     */
    public boolean reconnecting = false;
    /**
     * Handler on the main looper, used to delay the history snapshot request for team joins.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Session that receives frames, history and start events; the bind handler also reads its last
     * turn number and its view's context.
     */
    private GameLogic session;

    public RelayEventHandler(GameLogic session) {
        this.session = session;
    }

    /**
     * Called by DelayedBoolTask: asks GameConnect for a history-frame snapshot starting at 1,
     * passing the flag through as the second argument.
     */
    static void sendReconnectState(boolean finished) {
        GameConnect.getInstance().sendHistoryFrameSnapshot(1, finished);
    }

    /**
     * 连接转发服
     */
    public void initRelayConnection() {
        // On a fresh connect the relay is bound at once; on a reconnect the handling depends on
        // GameState.isRestarting().
        GameConnect.getInstance().connectRelayTcp(new ConnectCallback() {
            @Override
            public void onConnectSuccess() {
                // A fresh connect clears the flag so the next bind reply takes the normal flows
                // rather than the resume path.
                reconnecting = false;
                GameConnect.getInstance().sendBindRelay();
                Log.e("999", "------->EventCenter initRelayTcpConnect onConnectSuccess");
            }

            @Override
            public void onDisconnected() {
                Log.e("999", "------->EventCenter initRelayTcpConnect onDisconnected");
            }

            @Override
            public void onReConnected() {
                // Set before any rebind is sent, so the bind reply handled in onEvent(RaceStatus)
                // already sees it.
                reconnecting = true;
                Log.e("999", "------->EventCenter initRelayTcpConnect onReConnected this=" + RelayEventHandler.this);
                // When not restarting, both links are dropped; when restarting, the relay is
                // rebound and UDP is reopened.
                if (!GameState.isRestarting()) {
                    GameConnect.getInstance().disconnectUdpAndRelay();
                } else {
                    GameConnect.getInstance().sendBindRelay();
                    GameConnect.getInstance().reconnectUdp(new ConnectCallback() {
                        @Override
                        public void onConnectSuccess() {
                            Log.e("999", "------->EventCenter resetRelayUdpConnect success");
                        }
                    });
                }
            }
        });

        // UDP is opened alongside relay TCP; its success callback does nothing.
        GameConnect.getInstance().connectUdp(new ConnectCallback() {
            @Override
            public void onConnectSuccess() {

            }
        });
    }

    @Override
    public void onEvent(RoomData data) {
        // Each live frame goes straight to the session.
        session.onFrame(data);
    }

    @Override
    public void onEvent(MessagePacket historyFrame) {
        // Only code 200 is handled; any other history reply is ignored. GameCenter is reset before
        // the session rebuilds from the frames.
        if (historyFrame.code == 200) {
            GameCenter.pushReset();
            Log.e("999", "----->EventCenter onGLHistoryFrame snap size=" + historyFrame.payload.length + " snapNum=" + historyFrame.length + " action size=" + historyFrame.items.size());
            session.onGetHistoryFrames(historyFrame);
        }
    }

    @Override
    public void onEvent(MatchRoomInfo matchInfo) {
        // User info and clan race data are fetched before the match state is updated and the game
        // state is refreshed; then the relay of the match is connected.
        UserInfoManager.getInstance().prefetchUserInfos(matchInfo.players);
        //缓存帮派赛信息
        ClanRaceSchedule.getInstance().getRaceInfoOrRefresh(true, null);
        // Match data is stored before GameCenter.refreshGameState and initRelayConnection, so both
        // run after the update.
        GameState.matchInfo.update(matchInfo);
        Log.i("999", "------->EventReceiver onMatchPush host=" + matchInfo.host + " tcp_port=" + matchInfo.tcpPort + " udp_port=" + matchInfo.udpPort + " seed=" + matchInfo.seed + " mode=" + matchInfo.gameMode + " game_config_version=" + matchInfo.gameConfigVersion);
        GameCenter.refreshGameState();
        initRelayConnection();
    }

    @Override
    public void onEvent(RaceStatus bindRelay) {
        // RaceStatus fields carry the bind reply here, as the log labels show: minPlayers is the
        // result code, mapName the message and speed the relay state.
        int code = bindRelay.minPlayers;
        Log.e("999", "------->EventCenter onMainBindRelay code=" + code + " msg=" + bindRelay.mapName + " isReconnect=" + reconnecting + " this=" + RelayEventHandler.this);
        // Any code other than 200 leaves the game, drops both links, shows the message and resets
        // GameState.
        if (code != 200) {
            //leave
            GameConnect.getInstance().sendLeaveGame(null);
            GameConnect.getInstance().disconnectUdpAndRelay();
            GameCenter.pushString(bindRelay.mapName);
            GameState.resetState();
        } else {
            int state = bindRelay.speed;
            // With relay state 3 the links are dropped and the message is shown, but the game is
            // not left and state is not reset.
            if (state == 3) {
                GameConnect.getInstance().disconnectUdpAndRelay();
                GameCenter.pushString(bindRelay.mapName);
            } else {
                // On a successful bind, syncCount is cleared and both the bind and start info are
                // copied into matchInfo before a flow is chosen.
                GameLogic.syncCount = 0;
                GameState.matchInfo.update(bindRelay);
                GameState.matchInfo.update(bindRelay.startInfo);
                Log.i("999", "------->EventReceiver onBindRelay code=" + code + " player_uid=" + bindRelay.maxPlayers + " player_sid=" + bindRelay.roundCount + " connect_type=" + GameState.stage + " state=" + state + " selfNum=" + GameState.matchInfo.getMyIndex());
                GameState.finished = true;
                // Reconnect path: if GameState.isChampion is set, missed frames are requested and
                // the method returns; otherwise stage is set to 2 before the checks below.
                if (reconnecting) {
                    Log.e("999", "------->EventReceiver onBindRelay 重连成功  gameStart=" + GameState.isChampion);
                    if (GameState.isChampion) {
                        // Resume point is the frame after the session's last turn, for example
                        // lastTurnNum 41 requests frame 42, or frame 1 when there is no session.
                        int frameId = 1;
                        if (session != null) {
                            frameId = session.lastTurnNum + 1;
                        }
                        GameConnect.getInstance().requestHistoryFrame(frameId);
                        return;
                    } else {
                        GameState.stage = 2;
                    }
                }
                // Restore flow acts only on relay state 2: it syncs time only while no clock
                // offset is known (getDiffCsTime() is 0), then requests a snapshot.
                if (GameState.isStageOne()) {
                    Log.e("999", "-------->EventReceiver onBindRelay 进入恢复游戏流程 state=" + state);
                    if (state == 2) {
                        if (GameState.getDiffCsTime() == 0) {
                            GameConnect.getInstance().sendSyncTime();
                        }
                        boolean isTeam = GameState.matchInfo.isTeamMode();
                        GameConnect.getInstance().sendHistoryFrameSnapshot(1, isTeam);
                    }
                } else if (GameState.matchInfo.isDynamicJoin()) {
                    // Dynamic join: state 1 sends user attributes, and state 2 moves to stage 3,
                    // syncs time and requests the snapshot, delayed by
                    // GameConfig.teamJoinRestoreRelayTime for team joins.
                    Log.e("999", "-------->EventReceiver onBindRelay 进入动态加入流程 state=" + state + " turn time=" + GameState.matchInfo.turnTime);
                    if (state == 1) {
                        GameConnect.getInstance().sendUserAttribute(null);
                    } else if (state == 2) {
                        GameState.stage = 3;
                        GameConnect.getInstance().sendSyncTime();
                        boolean isTeam = GameState.matchInfo.isTeamMode();
                        if (GameState.matchInfo.isTeamJoin()) {
                            mainHandler.postDelayed(DelayedBoolTask.create(isTeam), GameConfig.teamJoinRestoreRelayTime);
                        } else {
                            GameConnect.getInstance().sendHistoryFrameSnapshot(1, isTeam);
                        }
                    }
                    // The game count and, in team mode, the team theme are recorded for every
                    // dynamic-join bind, whatever the relay state.
                    UmengTracker.trackGameCount(session.surfaceView.getContext(), GameState.matchInfo.modeVersion);
                    if (GameState.matchInfo.isTeamMode()) {
                        ShareRequests.saveTeamTheme(GameState.matchInfo.modeVersion, null);
                    }
                } else {
                    // Normal flow: state 2 enters at stage 2, syncs time and requests a snapshot,
                    // while any other state only syncs time; both record the game count and team
                    // theme.
                    if (state == 2) {
                        GameState.stage = 2;
                        GameConnect.getInstance().sendSyncTime();
                        boolean isTeam = GameState.matchInfo.isTeamMode();
                        GameConnect.getInstance().sendHistoryFrameSnapshot(1, isTeam);
                        UmengTracker.trackGameCount(session.surfaceView.getContext(), GameState.matchInfo.modeVersion);
                        if (GameState.matchInfo.isTeamMode()) {
                            ShareRequests.saveTeamTheme(GameState.matchInfo.modeVersion, null);
                        }
                    } else {
                        Log.e("999", "-------->EventReceiver onBindRelay 进入正常游戏流程");
                        GameConnect.getInstance().sendSyncTime();
                        UmengTracker.trackGameCount(session.surfaceView.getContext(), GameState.matchInfo.modeVersion);
                        if (GameState.matchInfo.isTeamMode()) {
                            ShareRequests.saveTeamTheme(GameState.matchInfo.modeVersion, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(StartInfo startInfo) {
        GameState.matchInfo.update(startInfo);
        // The base time is read from the clock offset after start info is stored and before the
        // session starts the game.
        GameLogic.baseTimeMillis = GameState.getDiffCsTime();
        session.startGameByPushStart();
    }

    @Override
    public void onEvent(TimedRecord time) {
        int tag = time.kind;
        // Passes the reply's start and end times to GameLogic.doSyncTime.
        GameLogic.doSyncTime(time.startTime, time.endTime);
    }

    @Override
    public void onEvent(ArrayList<RoomData> roomDatas) {
        // A batch of frames goes to the session in one call.
        session.onFrames(roomDatas);
    }
}
