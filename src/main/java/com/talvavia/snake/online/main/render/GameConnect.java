/*
 * Keeps one process-wide connection manager that owns up to three socket threads: a TCP link to
 * the match server (matchThread), plus a TCP link and a UDP link to the relay whose host and ports
 * come from GameState.matchInfo. Every send method builds a GamePackets protobuf message and hands
 * it to writePacket with one of those threads, so the choice of thread decides which server
 * receives it. Requests tied to a pid rely on PidCallbackManager: a task delayed by 6 seconds
 * looks the pid up and fails the callback with a timeout if one is still returned. connectMatch
 * must run before lobby traffic, and the relay links need matchInfo filled in first. History-frame
 * pulls use GameState.resetFlag as a shared busy flag, with a retry runnable on the main-thread
 * handler.
 */
package com.talvavia.snake.online.main.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.app.config.PingConfig;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.lib.cleanenv.CleanEnvHelper;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.log.DebugLogger;
import com.talvavia.snake.lib.uncertain_class.config.debugInfo.AppInfoView;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.show.ShowConfigHelper;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.trail.KillStyleHelper;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.PingUtil;
import com.talvavia.snake.online.net.tcp.api.ChampionApi;
import com.talvavia.snake.online.net.tcp.api.GiftApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.base.BaseSocketThread;
import com.talvavia.snake.online.net.tcp.base.TcpSocketThread;
import com.talvavia.snake.online.net.tcp.base.UdpSocketThread;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.net.tcp.thread.ConnectCallback;
import com.talvavia.snake.online.net.tcp.thread.HeartbeatThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameConnect {
    /**
     * Created on the first getInstance call and kept in this static field; nothing in this class
     * clears it.
     */
    private static GameConnect instance;
    private Context context;
    /**
     * Used by connectMatch and its log lines; resetMatchThread replaces it together with matchPort
     * before reconnecting.
     */
    private String matchHost = "203.0.113.10";
    private int matchPort = 10020;
    /**
     * Lobby link used for binding, matching, groups, chat, gifts, invites and race watching. It is
     * null before connectMatch and after disconnectMatch, and writes through a null thread fail at
     * once in writePacket.
     */
    BaseSocketThread matchThread;
    /**
     * Relay TCP link built by connectRelayTcp; it carries commands, snapshots, checksums, history
     * requests and score reports, and disconnectUdpAndRelay clears it.
     */
    private BaseSocketThread relayThread;
    /**
     * Relay UDP link built by connectUdp or reconnectUdp; it carries per-turn actions and time
     * sync, always without a write callback.
     */
    private BaseSocketThread udpThread;
    /**
     * At most one heartbeat thread is kept here, because startHeartbeat stops the previous one
     * before replacing it.
     */
    private HeartbeatThread heartbeatThread;
    /**
     * Holds the single pending history retry task and its run counter; requestHistoryOnce cancels
     * and drops it before a new pull.
     */
    private HistoryRunnable historyRunnable;   // 拉取历史行走帧的 runnable
    public int historyWindow = 60;
    /**
     * Counts consecutive failed writes of sendJoinChannel across its retries; it is set back to 0
     * once the retry limit is passed.
     */
    int joinChannelRetries;
    /**
     * Counts consecutive failed writes of sendGetSingleMessage; a successful write or passing the
     * retry limit sets it back to 0.
     */
    int singleMessageRetries;
    /**
     * Bound to the main looper, so join-channel retries, single-message retries, history retries
     * and gift timeouts all run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private GameConnect() {
    }

    public static GameConnect getInstance() {
        if (instance == null) {
            instance = new GameConnect();
        }
        return instance;
    }

    /**
     * Starts at 1, so the first id handed out is 1, the next 2, and so on.
     */
    private int callbackIdSequence = 1;

    /**
     * Returns the current value and then advances the counter; sendGiftWithCallback uses it to key
     * a gift callback in PidCallbackManager.
     */
    public int nextCallbackId() {
        int id = callbackIdSequence;
        callbackIdSequence++;
        return id;
    }

    /**
     * Stores the context that connectUdp and reconnectUdp pass to UdpSocketThread, so this must
     * run before either of them.
     */
    public void initContext(Context context, String channel, String location) {
        this.context = context;
    }

    /**
     * Builds a fresh TcpSocketThread for the current host and port and starts it. The bind packet
     * goes out on the first connect and again on every reconnect, so the server learns the session
     * each time the socket comes back. The previous thread is not touched here;
     * resetMatchConnection and resetMatchThread disconnect it first.
     */
    public void connectMatch() {
        DebugLogger.getInstance().log("initMatchConnect", " start connect ip = " + matchHost + " : " + matchPort);
        matchThread = new TcpSocketThread(matchHost, matchPort);
        matchThread.registerConnectCallback(new ConnectCallback() {
            @Override
            public void onConnectSuccess() {
                DebugLogger.getInstance().log("initMatchConnect", " onConnectSuccess ip = " + matchHost + " : " + matchPort);
                sendBindMatch();
            }

            @Override
            public void onDisconnected() {
                // Keeps whatever ConnectCallback does by default on disconnect before refreshing
                // beta info.
                super.onDisconnected();
                OnlineBetaManager.getInstance().refreshBetaInfo();
            }

            @Override
            public void onReConnected() {
                // On reconnect a ping goes out before the rebind, whereas the first connect only
                // binds.
                DebugLogger.getInstance().log("initMatchConnect", " onReConnected ip = " + matchHost + " : " + matchPort);
                // 发送ping包
                PingUtil.ping();

                sendBindMatch();
            }
        });
        matchThread.start();

        Log.i("999", "----->GameConnect addPingResult initMatchConnect host=" + matchHost + " port=" + matchPort);
    }

    /**
     * Identifies this session to the match server with uid, sid, market, client version and a set
     * of fixed version numbers, with platform fixed at 2. The write has no callback, so a failed
     * bind is not reported back.
     */
    public void sendBindMatch() {
        GamePackets.rq_bindMatch msg = GamePackets.rq_bindMatch.newBuilder()
                .setUid(LoginUserStore.getUid())
                .setSid(LoginUserStore.getSid())
                .setMarket(AppInfo.getMarket())
                .setPlatform(2)
                .setGameVersion(2005)
                .setTeamVersion(20002)
                .setTeamRankVersion(GameConfig.getGameRequestId())
                .setClanVersion(GameConfig.getGameRequestIdSpecial())
                .setRobCoinVersion(23002)
                .setClientVersion(AppInfo.getClientVersion()).build();
        writePacket(matchThread, msg, null);

        // Runs after the bind write is queued, so cached chat state is dropped each time the link
        // is bound or rebound.
        ChatMessageCache.getInstance().reset();

        Log.e("999", "------>GameConnect ms_bindMatch");
    }

    /**
     * Requests matchmaking on the match link. group_id is only written when positive, so 0 or a
     * negative value leaves the group field unset.
     */
    public void sendMatch(int group_id, int game_mode, int game_version, WriteCallback writeCallback) {
        Log.i("999", "------->GameConnect ms_rq_match group_id=" + group_id + " mode=" + game_mode + " mode_version=" + game_version);
        GamePackets.rq_match.Builder builder = GamePackets.rq_match.newBuilder();
        builder.setGameMode(game_mode);
        if (group_id > 0) {
            builder.setGroupId(group_id);
        }

        // With no match thread the problem is logged and reported to ErrorReporter, but
        // writePacket still runs and fails writeCallback at once.
        if (matchThread == null) {
            DebugLogger.getInstance().log("ms_rq_match", " matchThread is null, ip = " + matchHost + " : " + matchPort);
            ErrorReporter.report(new IllegalStateException("没有连接上 match, ip = " + matchHost + " : " + matchPort));
        } else if (matchThread instanceof TcpSocketThread) {
            DebugLogger.getInstance().log("ms_rq_match", " matchThread is not null, connect status = " + ((TcpSocketThread) matchThread).getSocketStatus() + " ip = " + matchHost + " : " + matchPort);
        }

        writePacket(matchThread, builder.build(), writeCallback);
    }

    /**
     * Same request as sendMatch with a robCoin sub-message (level, len) and the AI-mode flag
     * added; it skips the null-thread diagnostics.
     */
    public void sendMatchWithRobCoin(int group_id, int game_mode, int level, int len, boolean isAIMode, WriteCallback writeCallback) {
        Log.i("999", "------->GameConnect ms_rq_match group_id=" + group_id + " mode=" + game_mode + "  robcoin_level=" + level + "  robcoin_len=" + len + "    isAIMode=" + isAIMode);
        GamePackets.rq_match.Builder builder = GamePackets.rq_match.newBuilder();
        builder.setGameMode(game_mode);
        if (group_id > 0) {
            builder.setGroupId(group_id);
        }

        GamePackets.robCoin.Builder robCoinBuilder = GamePackets.robCoin.newBuilder();
        robCoinBuilder.setLevel(level);
        robCoinBuilder.setLen(len);
        builder.setRobCoin(robCoinBuilder.build());
        builder.setIsAiMode(isAIMode);

        writePacket(matchThread, builder.build(), writeCallback);
    }

    /**
     * PID + callback方式的发包方法, 写入失败时回调 pidRequestItem.
     *
     * @param messateInfo    要发送的包
     * @param pid            请求的id
     * @param pidRequestItem 写入失败时的回调
     */
    public void sendPacketWithCallback(GeneratedMessage messateInfo, int pid, final PidCallbackManager.Callback pidRequestItem) {
        // Only a failed write reaches pidRequestItem, as TCPError 500; unlike sendPacket, no
        // 6-second timeout is scheduled here.
        writePacket(matchThread, messateInfo, new WriteCallback() {
            @Override
            public void onWriteSuccess() {

            }

            @Override
            public void onWriteFailed() {
                PidCallbackManager.getInstance().getCallback(pid);
                if (pidRequestItem != null) {
                    pidRequestItem.onFail(new TCPError(500, "发送失败"));
                }
            }
        });
    }

    /**
     * Passes an already built message straight to the match link.
     */
    public void sendMessage(GeneratedMessage messateInfo, WriteCallback writeCallback) {
        writePacket(matchThread, messateInfo, writeCallback);
    }

    /**
     * Stopping the old thread before building a new one keeps two heartbeat loops from running at
     * once after repeated calls.
     */
    public void startHeartbeat() {
        if (heartbeatThread != null) {
            heartbeatThread.stopHeartBeat();
        }
        heartbeatThread = new HeartbeatThread();
        heartbeatThread.start();
    }

    /**
     * Needs context from initContext and relayHost/udpPort in GameState.matchInfo. reconnectUdp is
     * the variant that first disconnects an existing UDP thread.
     */
    public void connectUdp(ConnectCallback connectCallback) {
        udpThread = new UdpSocketThread(context, GameState.matchInfo.relayHost, GameState.matchInfo.udpPort);
        udpThread.registerConnectCallback(connectCallback);
        udpThread.start();
    }


    /**
     * Opens the relay TCP link from matchInfo; sendBindRelay is the packet that ties this client
     * to the room on that link.
     */
    public void connectRelayTcp(ConnectCallback connectCallback) {
        relayThread = new TcpSocketThread(GameState.matchInfo.relayHost, GameState.matchInfo.relayPort);
        relayThread.registerConnectCallback(connectCallback);
        relayThread.start();

        Log.e("999", "------->GameConnect initRelayTcpConnect Ping host=" + GameState.matchInfo.relayHost + " port=" + GameState.matchInfo.relayPort);
    }

    /**
     * Binds this client to its relay room with room id, seed, player count, signature, own index,
     * time limit, match time and mode. Any exception while building the message, such as a null
     * relaySign in copyFrom, is caught and printed, and nothing is sent.
     */
    public void sendBindRelay() {
        try {
            ByteString mByteStr = ByteString.copyFrom(GameState.matchInfo.relaySign);
            GamePackets.rq_bindRelay msg = GamePackets.rq_bindRelay.newBuilder()
                    .setUid(LoginUserStore.getUid())
                    .setRid(GameState.matchInfo.rid)
                    .setSeed(GameState.matchInfo.seed)
                    .setMaxPlayerCount(GameState.matchInfo.maxPlayerCount)
                    .setRelaySign(mByteStr)
                    .setNum(GameState.matchInfo.getMyIndex())
                    .setTimeLimit(GameState.matchInfo.timeLimit)
                    .setMatchTime(GameState.matchInfo.matchTime)
                    .setGameMode(GameState.matchInfo.gameMode)
                    .setModeVersion(GameState.matchInfo.modeVersion)
                    .setPlatform(2).build();
            writePacket(relayThread, msg, new WriteCallback() {
                @Override
                public void onWriteSuccess() {
                    Log.e("999", "------->GameConnect re_bindRelay onWriteSuccess");
                }

                @Override
                public void onWriteFailed() {
                    Log.e("999", "------->GameConnect re_bindRelay onWriteFailed");
                }
            });
        } catch (Exception io) {
            io.printStackTrace();
        }
    }

    /**
     * matchInfo decides between the skin picked for this match and the stored current skin;
     * sendUserAttribute, sendJoinFriendRoom and sendUploadAttribute all use it.
     */
    private int getSkinId() {
        if (GameState.matchInfo.usesPickedSkin()) {
            return SkinManager.pickCurrentSkin();
        }
        return SkinManager.getCurrentSkinId();
    }


    /**
     * Sent over UDP with System.currentTimeMillis() taken when the message is built, and with no
     * callback, so a lost packet goes unnoticed here.
     */
    public void sendSyncTime() {
        GamePackets.rq_syncTime msg = GamePackets.rq_syncTime.newBuilder().setPlayerUid(GameState.matchInfo.playerUid)
                .setPlayerSid(GameState.matchInfo.playerSid)
                .setClientTime(System.currentTimeMillis())
                .build();
        writePacket(udpThread, msg, null);
    }

    // 执行某个行为
    public void sendAction(int turnNumber, int angle, int ack_num) {
        // turnNumber goes into the action number, angle into movement and ack_num into the
        // acknowledged action number; like all UDP sends here, it has no write callback.
        GamePackets.rq_action2 msg = GamePackets.rq_action2.newBuilder().setActionNo(turnNumber).setPlayerUid(GameState.matchInfo.playerUid)
                .setPlayerSid(GameState.matchInfo.playerSid)
                .setMovement(angle)
                .setAckActionNo(ack_num)
                .build();

        writePacket(udpThread, msg, null);
    }

    /**
     * Exit request of type 0 on the match link; sendQuitGame sends type 1, and sendExitGame sends
     * a caller-chosen type on the relay link instead.
     */
    public void sendLeaveGame(WriteCallback writeCallback) {
        GamePackets.rq_exitGame.Builder builder = GamePackets.rq_exitGame.newBuilder();
        builder.setType(0);
        writePacket(matchThread, builder.build(), writeCallback);
    }

    public void sendQuitGame(WriteCallback writeCallback) {
        GamePackets.rq_exitGame.Builder builder = GamePackets.rq_exitGame.newBuilder();
        builder.setType(1);
        writePacket(matchThread, builder.build(), writeCallback);
    }

    // 复活
    public void sendRevival(int revival_len, WriteCallback writeCallback) {
        // GameState.commandType is set to 1 and retryCount to 2 before the write, so that state is
        // in place before any reply to this command arrives; the packet itself uses command code
        // 4.
        Log.e("999", "--------->GameConnect re_rq_revival reviveLength=" + revival_len);
        GameState.commandType = 1;
        GameState.retryCount = 2;
        GamePackets.rq_command msg = GamePackets.rq_command.newBuilder().setCommand(4).setRevivalLength(revival_len).build();
        writePacket(relayThread, msg, writeCallback);
    }

    // 设置用户属性
    public void sendUserAttribute(WriteCallback writeCallback) {
        // Marks command type 2 in GameState, then sends command 2 carrying skin, slot skins, team,
        // kill effect and show level; showSkill is only filled when matchInfo enables it.
        GameState.commandType = 2;
        int skinId = getSkinId();

        GamePackets.userAttribute.Builder builder = GamePackets.userAttribute.newBuilder().setUid(LoginUserStore.getUid())
                .setSkinId(skinId)
                .addAllSkinIdList(SkinManager.getSlotSkinIds())
                .setTeamId(GameState.matchInfo.teamId)
                .setKillEffect(KillStyleHelper.getKillStyleId())
                .setShowLevel(ShowConfigHelper.getInstance().getLevelConfig(LoginUserStore.getTotalShow()).level);
        if (GameState.matchInfo.isShowSkillEnabled()) {
            builder.setShowSkill(ShowValueHelper.getSelfShowValueString());
        }
        GamePackets.userAttribute msgBody = builder.build();

        GamePackets.rq_command msg = GamePackets.rq_command.newBuilder().setCommand(2).setUserAttribute(msgBody).build();
        writePacket(relayThread, msg, writeCallback);
    }

    // 复活的校验码上报
    public void sendRevivalChecksum(int turnNum, int[] numList, WriteCallback writeCallback) {
        // pid is fixed at 1, and each value of numList is appended in array order.
        GamePackets.rq_revivalChecksum.Builder builder = GamePackets.rq_revivalChecksum.newBuilder().setActionNo(turnNum).setPid(1);

        for (int i = 0; i < numList.length; i++) {
            builder.addNumList(numList[i]);
        }
        writePacket(relayThread, builder.build(), writeCallback);
    }

    // 发送快照
    public void sendSnapshot(int turnNumber, byte[] result_bytes) {

        // The bytes are copied into a ByteString, and the write has no callback, so a failed
        // snapshot upload is only visible in the log.
        ByteString snapshot = ByteString.copyFrom(result_bytes);
        GamePackets.rq_snapshot.Builder builder = GamePackets.rq_snapshot.newBuilder();
        builder.setActionNo(turnNumber).setSnapshot(snapshot);
        writePacket(relayThread, builder.build(), null);

        Log.e("999", "------>GameConnect re_rq_snapshot turnNum=" + turnNumber + " size=" + result_bytes.length);
    }

    // 拉取行走帧, snapshotNeeded 时同时请求快照
    public void sendHistoryFrameSnapshot(int startActionNo, boolean snapshotNeeded) {
        Log.e("999", "----->GameConnect re_rq_historyFrame_snapshot snapshotNeeded=" + snapshotNeeded);

        // Shares the same busy-flag guard as requestHistoryFrame, but can also ask for a snapshot.
        requestHistoryOnce(startActionNo, snapshotNeeded);
    }

    // 正在拉取历史帧时不重复请求
    private void requestHistoryOnce(int startActionNo, boolean snapshotNeeded) {
        // Skips the request when a pull is already running (resetFlag true), when the start turn
        // is past gameEndTurnNum, or when it is zero or negative; with gameEndTurnNum 1200, starts
        // of 1201 and 0 both return here. Setting the flag before sending blocks overlapping
        // pulls, and HistoryRunnable is the only place in this class that clears it.
        if (GameState.resetFlag || startActionNo > GameState.matchInfo.gameEndTurnNum || startActionNo <= 0) {
            return;
        }
        GameState.resetFlag = true;

        // Cancelling and dropping the old task makes sendHistoryFrameRequest build a fresh
        // runnable with its run count back at 1.
        if (historyRunnable != null) {
            mainHandler.removeCallbacks(historyRunnable);
            historyRunnable = null;
        }
        sendHistoryFrameRequest(startActionNo, snapshotNeeded);
    }

    // 拉取历史行走帧
    public void requestHistoryFrame(int startActionNo) {
        // History pull without a snapshot, behind the same guard.
        requestHistoryOnce(startActionNo, false);
    }

    /**
     * Writes the history request on the relay link, then arms or re-arms the 3-second check.
     * Retries re-enter here from HistoryRunnable, so the runnable is reused while the action
     * number stays the same and its run count keeps growing. A new start turn gets a new runnable.
     */
    private void sendHistoryFrameRequest(int startActionNo, boolean snapshotNeeded) {
        GamePackets.rq_historyFrame2 historyFrame = GamePackets.rq_historyFrame2.newBuilder().setStartActionNo(startActionNo).setSnapshotNeeded(snapshotNeeded).build();
        writePacket(relayThread, historyFrame, new WriteCallback() {
            @Override
            public void onWriteSuccess() {
                Log.i("999", "--------->GameConnect sendRqHistoryFrame onWriteSuccess");
            }

            @Override
            public void onWriteFailed() {
                Log.e("999", "--------->GameConnect sendRqHistoryFrame onWriteFailed");
            }
        });

        // 3秒后检查是否仍在拉取历史帧
        if (historyRunnable == null || historyRunnable.actionNo != startActionNo) {
            historyRunnable = new HistoryRunnable(startActionNo, snapshotNeeded);
        }

        // Each pass posts the task once, so only one check is pending at a time for a given pull.
        mainHandler.postDelayed(historyRunnable, 3000);
        Log.e("999", "--------->GameConnect sendRqHistoryFrame num=" + startActionNo);
    }

    // 发送校验码
    public void sendChecksum(int actionNo, double checkSum) {
        // pid is fixed at 1, and the checksum is sent as a double with the action number it
        // belongs to.
        GamePackets.rq_checksum msg = GamePackets.rq_checksum.newBuilder().setPid(1).setActionNo(actionNo).setChecksum(checkSum).build();
        writePacket(relayThread, msg, null);

        Log.e("999", "--------->GameConnect re_rq_checksum action_no=" + actionNo + " checksum=" + checkSum);
    }

    public void sendGameConfig(int config_version) {
        // The mode comes from the current matchInfo, so this needs a match set up.
        GamePackets.rq_gameConfigAndroid request = GamePackets.rq_gameConfigAndroid.newBuilder().setVersion(config_version)
                .setMode(GameState.matchInfo.gameMode).build();
        writePacket(matchThread, request, null);

        Log.e("999", "------>GameConnect ms_rq_gameConfig config_version=" + config_version);
    }

    public void sendExitGame(int type, WriteCallback writeCallback) {
        GamePackets.rq_exitGame.Builder builder = GamePackets.rq_exitGame.newBuilder();
        builder.setType(type);
        // Unlike sendLeaveGame and sendQuitGame, this exit goes over the relay link with a
        // caller-chosen type.
        writePacket(relayThread, builder.build(), writeCallback);
    }

    // 客户端上报用户积分
    public void reportScore(int actionNo, int[] lengthList, int[] netEarning, int[] reviveCount,
                            int[] killList, int[] coinCount, int[] survivalTime,
                            int[] addCoin, int[] killSnakeAiCounts, int[] killSnakeAiTimeList,
                            String[] uids, SparseIntArray[] itemScoreList, int robCoinSurvivalCount) {

        // AppInfoView.scoreUploadType drives the report: with uploadTypeNone nothing is sent and
        // no session report is posted, and with uploadTypeBig every netEarning is replaced by 100.
        // The loop runs over netEarning.length, so every other per-player array must be at least
        // that long. uids and itemScoreList entries must be non-null, and itemScoreList entries
        // are read only where the uid is non-empty.
        int uploadType = AppInfoView.scoreUploadType;
        Log.e("999", "------>re_reportScore ol_score_upload_type=" + uploadType + " len=" + netEarning.length);
        if (uploadType == AppInfoView.uploadTypeNone) {
            return;
        }

        boolean isUploadRewardBigScore = uploadType == AppInfoView.uploadTypeBig;

        GamePackets.rq_reportScore.Builder builder = GamePackets.rq_reportScore.newBuilder();
        // The action number is only written when positive; otherwise it stays unset.
        if (actionNo > 0) {
            builder.setActionNo(actionNo);
        }

        // Each player adds one length, one kill and one coin score, so those three lists keep the
        // same index order. itemScores only gets entries for players with a uid, so it can be
        // shorter.
        for (int i = 0; i < netEarning.length; i++) {
            int length = lengthList[i];
            int netEarn = netEarning[i];
            int revive = reviveCount[i];
            int kill = killList[i];
            int coin = coinCount[i];
            int survivalT = survivalTime[i];
            int addCoinItem = addCoin[i];
            int killSnakeAiTime = killSnakeAiCounts[i];

            // 大积分上报时固定上报 100
            if (isUploadRewardBigScore) {
                netEarn = 100;
            }

            GamePackets.robCoinScore.Builder robCoinScore = GamePackets.robCoinScore.newBuilder();
            robCoinScore.setNetEarning(netEarn);
            robCoinScore.setReviveCount(revive);
            robCoinScore.setSurvivalTime(survivalT);
            robCoinScore.setCoinCount(coin);
            robCoinScore.setAddCoin(addCoinItem);
            robCoinScore.setKillSnakeAiTimes(killSnakeAiTime);

            // 上报item score
            if (!TextUtils.isEmpty(uids[i])) {
                GamePackets.itemScore.Builder itemScoreBuilder = GamePackets.itemScore.newBuilder();
                itemScoreBuilder.setUid(uids[i]);

                // The SparseIntArray is flattened into alternating key and value, with keys in
                // ascending order; {3:10, 7:2} becomes [3, 10, 7, 2].
                for (int j = 0; j < itemScoreList[i].size(); j++) {
                    itemScoreBuilder.addItemScore(itemScoreList[i].keyAt(j));
                    itemScoreBuilder.addItemScore(itemScoreList[i].valueAt(j));
                }
                builder.addItemScores(itemScoreBuilder);
            }

            // 添加length_list
            builder.addLengthList(length);
            // 添加kill_list
            builder.addKillList(kill);
            // 添加coin_score
            builder.addCoinScore(robCoinScore);
        }

        // Walked by its own length, separately from the per-player loop.
        for (int i = 0; i < killSnakeAiTimeList.length; i++) {
            builder.addKillSnakeAiTime(killSnakeAiTimeList[i]);
        }

        builder.setRobCoinSurvivalCount(robCoinSurvivalCount);
        writePacket(relayThread, builder.build(), null);

        // Captured before posting, so the session report uses the start length as it was when the
        // score was sent, even if matchInfo changes before the task runs.
        long myStartSnakeLength = GameState.matchInfo.startSnakeLength;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> onRoomLeft(myStartSnakeLength));

    }

    // 上报 ping
    public void uploadPing(ArrayList<PingConfig.IpInfo> pingInfo) {
        GamePackets.rq_uploadPing.Builder builder = GamePackets.rq_uploadPing.newBuilder();

        for (PingConfig.IpInfo item : pingInfo) {
            builder.addPingInfoList(GamePackets.pingInfo.newBuilder().setPrefix(item.location).setValue(item.rtt).build());

            Log.i("999", "------>PingUtil ms_rq_uploadPing location=" + item.location + " rtt=" + item.rtt);
        }
        writePacket(matchThread, builder.build(), null);
    }

    public void reportScoreDetail(int actionNo, int[] killList, int[] killedNum, int[] destroyLength,
                                  int[] bossKillNum, int[] lengthList, String[] uids, SparseIntArray[] itemScoreList,
                                  int[] revive, ArrayList<String>[] eventScore, int[] collectedLength) {

        // Same upload-type gate as reportScore, but with uploadTypeBig it replaces each length
        // with 100. The loop runs over killList.length, so every other per-player array must be at
        // least that long, and eventScore and itemScoreList entries must be non-null where the uid
        // is non-empty. Star and boss scores then come from GameState.stats, and onRoomExit is
        // posted to the main looper.
        int uploadType = AppInfoView.scoreUploadType;

        Log.e("999", "------>re_reportScore ol_score_upload_type=" + uploadType + " len=" + killList.length);

        if (uploadType == AppInfoView.uploadTypeNone) {
            return;
        }

        boolean isUploadRewardBigScore = uploadType == AppInfoView.uploadTypeBig;

        GamePackets.rq_reportScore.Builder builder = GamePackets.rq_reportScore.newBuilder();
        if (actionNo > 0) {
            builder.setActionNo(actionNo);
        }

        for (int i = 0; i < killList.length; i++) {
            int kill = killList[i];
            int killed = killedNum[i];
            int destoryLen = destroyLength[i];
            int bossKill = bossKillNum[i];
            int length = lengthList[i];

            // 大积分上报时固定上报 100
            if (isUploadRewardBigScore) {
                length = 100;
            }

            int relive = revive[i];
            int collectedLen = collectedLength[i];

            // 添加kill_list
            builder.addKillList(kill);
            // 添加killed_list
            builder.addKilledNum(killed);
            // 添加destoryLen
            builder.addDestroyLength(destoryLen);
            // 添加bossKill
            builder.addBossKillNum(bossKill);
            // 添加length_list
            builder.addLengthList(length);
            // 添加复活次数 和 收集长度
            builder.addReviveCount(relive);
            // The collected length of each player goes into the eat list.
            builder.addEat(collectedLen);

            Log.i("999", "------>re_reportScore kill=" + kill + " len=" + length + " relive_count=" + relive + " collectedLength=" + collectedLen + " index=" + i);

            // 上报event score
            if (!TextUtils.isEmpty(uids[i])) {
                GamePackets.eventScore.Builder eventScoreBuilder = GamePackets.eventScore.newBuilder();
                eventScoreBuilder.setUid(uids[i]);

                // Event ids are copied in list order into this player's event score.
                for (int j = 0; j < eventScore[i].size(); j++) {

                    eventScoreBuilder.addEventIds(eventScore[i].get(j));
                }
                builder.addEventScore(eventScoreBuilder);
            }

            // 上报item score
            if (!TextUtils.isEmpty(uids[i])) {
                GamePackets.itemScore.Builder itemScoreBuilder = GamePackets.itemScore.newBuilder();
                itemScoreBuilder.setUid(uids[i]);

                for (int j = 0; j < itemScoreList[i].size(); j++) {
                    itemScoreBuilder.addItemScore(itemScoreList[i].keyAt(j));
                    itemScoreBuilder.addItemScore(itemScoreList[i].valueAt(j));
                }
                builder.addItemScores(itemScoreBuilder);
            }
        }

        // 上报star score
        for (Map.Entry<String, GameState.GameStats.NameCount> entry : GameState.stats.nameCounts.entrySet()) {
            GameState.GameStats.NameCount value = entry.getValue();

            // The uid comes from value.name rather than the map key, and the count from nameHits.
            builder.addStarScore(GamePackets.starScore.newBuilder().setUid(value.name).setCount(value.nameHits).build());

            Log.i("999", "------>re_reportScore uid=" + value.name + " star count=" + value.nameHits);
        }

        // 上报boss杀
        for (Map.Entry<Integer, GameState.GameStats.CountPair> entry : GameState.stats.idCounts.entrySet()) {
            GameState.GameStats.CountPair value = entry.getValue();

            // Each pair is read as team id (first) and boss kill count (second).
            builder.addBossScore(GamePackets.bossScore.newBuilder().setTeamId(value.first).setCount(value.second).build());
            Log.i("999", "------>re_reportScore team_id=" + value.first + " boss count=" + value.second);
        }

        writePacket(relayThread, builder.build(), null);

        // Captured before posting for the same reason as in reportScore.
        long myStartSnakeLength = GameState.matchInfo.startSnakeLength;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> onRoomExit(myStartSnakeLength));
    }


    // 离队
    public void sendExitGroup(int exitNum) {
        // exitNum is written as the group id of the group to leave.
        GamePackets.rq_exitGroup msg = GamePackets.rq_exitGroup.newBuilder().setGroupId(exitNum).build();
        writePacket(matchThread, msg, null);
    }


    public void sendReportRoomState(int state, int actionNo) {
        // State and action number go to the relay link with no callback.
        GamePackets.rq_reportRoomState msg = GamePackets.rq_reportRoomState.newBuilder().setState(state).setActionNo(actionNo)
                .build();
        writePacket(relayThread, msg, null);
    }

    public void sendJoinGroup(String joinGroupUid, long charm, int pid, WriteCallback writeCallback) {
        // Sends the nearby uid to join, plus this user's ultimate and star from LoginUserStore and
        // the charm passed in.
        Log.i("999", "------->GameConnect ms_rq_joinGroup uid=" + joinGroupUid);
        GamePackets.rq_joinGroup.Builder builder = GamePackets.rq_joinGroup.newBuilder();

        builder.setNearbyUid(joinGroupUid);
        builder.setUltimate(LoginUserStore.getKeyUltimate());
        builder.setStar(LoginUserStore.getKeyStar());
        builder.setCharm(charm);
        builder.setPid(0);

        writePacket(matchThread, builder.build(), writeCallback);
    }

    // 邀请
    public void sendInviteFriend(int group_id, int source, String group_yz, int pid, boolean rq) {
        // group_yz is written as the friend uid and noCheck is fixed at false. After 6 seconds the
        // pid's callback, if PidCallbackManager still returns one, is failed with TCPError 1060.
        GamePackets.rq_inviteFriend msg = GamePackets.rq_inviteFriend.newBuilder().setGroupId(group_id).setFriendUid(group_yz)
                .setSource(source).setNoCheck(false).setPid(pid).build();
        writePacket(matchThread, msg, null);

        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                PidCallbackManager.Callback mRequestItem = PidCallbackManager.getInstance().getCallback(pid);
                if (mRequestItem != null) {
                    mRequestItem.onFail(new TCPError(1060, "请求超时"));
                }
            }
        }, 6000);
    }

    // 退出
    public void disconnectMatch() {
        // Dropping the match link also tears down the relay links, so nothing stays connected
        // afterwards.
        if (matchThread != null) {
            matchThread.disconnect();
            matchThread = null;
        }

        disconnectUdpAndRelay();
    }

    // 退出
    public void disconnectUdpAndRelay() {
        // Each thread is disconnected and nulled, so later relay or UDP writes fail at once
        // through writePacket instead of reaching a closed socket.
        if (udpThread != null) {
            udpThread.disconnect();
            udpThread = null;
        }
        if (relayThread != null) {
            relayThread.disconnect();
            relayThread = null;
        }
    }

    public void sendJoinChannel(int rank) {
        // On a failed write it retries every 800 ms. Failures 1 to 5 each schedule a retry, and
        // the sixth sets the counter back to 0 without retrying, so one call can lead to at most
        // six writes.
        GamePackets.rq_joinChannel msg = GamePackets.rq_joinChannel.newBuilder().setRank(rank).build();
        writePacket(matchThread, msg, new WriteCallback() {
            @Override
            public void onWriteSuccess() {

            }

            @Override
            public void onWriteFailed() {
                // 发包失败，最多重试 5 次
                joinChannelRetries++;
                if (joinChannelRetries <= 5) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendJoinChannel(rank);
                        }
                    }, 800);
                } else {
                    joinChannelRetries = 0;
                }
            }
        });
    }

    public void sendInviteAccept(int groupId, String group_yz) {
        // Accepts with handle type 1 and source type 5, using GameConfig.getGameRequestId() for
        // the mode.
        sendInviteHandleWithType(groupId, group_yz, 1, 5, GameConfig.getGameRequestId());
    }

    public void sendInviteHandle(int group_id, String group_yz, int acceptType, int sourceType) {
        sendInviteHandleWithType(group_id, group_yz, acceptType, sourceType, GameConfig.getGameRequestId());
    }

    public void sendInviteHandleWithType(int group_id, String group_yz, int acceptType, int sourceType, int game_mode) {
        sendInviteHandleFull(group_id, group_yz, acceptType, sourceType, null, game_mode);
    }

    public void sendInviteHandleFull(int group_id, String group_yz, int acceptType, int sourceType, String message, int game_mode) {
        // Builds the invite-handling packet from group, inviter uid, handle type and source type.
        GamePackets.rq_handleInvite.Builder builder =
                GamePackets.rq_handleInvite.newBuilder().setGroupId(group_id).setInviteUid(group_yz).setHandleType(acceptType).setSrcType(sourceType);
        // The message field is only set for a non-empty string, so null or "" leaves it unset.
        if (message != null && !TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        writePacket(matchThread, builder.build(), null);
    }

    // 踢人
    public void sendKickUser(int group_id, String kickUid, WriteCallback writeCallback) {
        // Asks the match server to remove kickUid from the group.
        GamePackets.rq_kickUser msg = GamePackets.rq_kickUser.newBuilder().setGroupId(group_id).setKickUid(kickUid).build();
        writePacket(matchThread, msg, writeCallback);
    }

    public void sendUserOnlineState(List<String> fromArray, WriteCallback writeCallback) {
        // pid is fixed at 0, and uids are added in list order.
        GamePackets.rq_userOnlineState.Builder builder = GamePackets.rq_userOnlineState.newBuilder();
        builder.setPid(0);
        for (String uid : fromArray) {
            builder.addUidList(uid);
        }

        writePacket(matchThread, builder.build(), writeCallback);
    }

    // 先查询魅力值, 再发送聊天内容
    private void sendChatAfterScoreQuery(final int chatType, final boolean subType, final String receiver, final String content, final String messageId, final int msgType, final String nickname, final int ultimate, final int keyStar, final String ext, final WriteCallback writeCallback) {
        FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo userScoreInfo, JsonObject object) {
                if (userScoreInfo != null) {
                    sendChatWithCharm(userScoreInfo, chatType, receiver, content, msgType, messageId, nickname, ultimate, keyStar, ext, subType,writeCallback);
                } else {
                    sendChatMessage(chatType, receiver, content, msgType, messageId, nickname, ultimate, keyStar, ext, subType, writeCallback);
                }
            }

            @Override
            public void onError(String errmsg) {
                // 报错不丢消息
                sendChatMessage(chatType, receiver, content, msgType, messageId, nickname, ultimate, keyStar,ext, subType, writeCallback);
            }
        });
    }


    void sendChatWithCharm(@Nullable UserScoreInfo userInfo, int chatType, String receiver, String content, int msgType, String messageId, String nickname, int ultimate, int keyStar, String ext, boolean subType,WriteCallback writeCallback){
        // subType true becomes 1 and false becomes 0. The device id is swapped for "" when null,
        // because protobuf builder setters reject null strings.
        GamePackets.rq_chatMessage messageInfo = GamePackets.rq_chatMessage.newBuilder()
                .setChatType(chatType)
                .setReceiver(receiver)
                .setContent(content)
                .setMessageType(msgType)
                .setMessageId(messageId)
                .setNickname(nickname)
                .setUltimate(ultimate)
                .setMarket(AppInfo.getMarket())
                .setRatedLevel(CleanEnvHelper.getUserLevel())
                .setSubType(subType ? 1 : 0)
                .setStar(keyStar)
                .setExt(ext)
                .setDeviceId(CleanEnvHelper.getDeviceId()==null?"":CleanEnvHelper.getDeviceId())
                .setCharm(userInfo.socialInfo.charm)
                .build();
        writePacket(matchThread, messageInfo, writeCallback);
    }
    void sendChatMessage(int chatType, String receiver, String content, int msgType, String messageId, String nickname, int ultimate, int keyStar, String ext, boolean subType, WriteCallback writeCallback) {
        // Same fields as sendChatWithCharm without the charm value, used when the score lookup
        // gives nothing.
        GamePackets.rq_chatMessage messageInfo = GamePackets.rq_chatMessage.newBuilder()
                .setChatType(chatType)
                .setReceiver(receiver)
                .setContent(content)
                .setMessageType(msgType)
                .setMessageId(messageId)
                .setNickname(nickname)
                .setUltimate(ultimate)
                .setMarket(AppInfo.getMarket())
                .setRatedLevel(CleanEnvHelper.getUserLevel())
                .setSubType(subType ? 1 : 0)
                .setStar(keyStar)
                .setExt(ext)
                .setDeviceId(CleanEnvHelper.getDeviceId()==null?"":CleanEnvHelper.getDeviceId())
                .build();
        writePacket(matchThread, messageInfo, writeCallback);
    }

    public void sendWorldChat(boolean isBefore, String receiver, String content, String messageId, int msgType, WriteCallback writeCallback) {
        // Chat type 1 with the caller's receiver; ultimate and star are sent as 0 and ext as "".
        sendChatAfterScoreQuery(1, isBefore, receiver, content, messageId, msgType, LoginUserStore.getNickname(), 0, 0, "", writeCallback);
    }

    public void sendRoomChat(boolean isBefore, String content, String messageId, int msgType, int ultimate, int keyStar, WriteCallback writeCallback) {
        // Chat type 3 with an empty receiver, carrying the caller's ultimate and star.
        sendChatAfterScoreQuery(3, isBefore, "", content, messageId, msgType, LoginUserStore.getNickname(), ultimate, keyStar, "", writeCallback);
    }

    // 私聊
    public void sendPrivateChat(boolean isBefore, String content, String messageId, int msgType, WriteCallback writeCallback) {
        // Chat type 5, with LoginUserStore.getClanId() as the receiver.
        sendChatAfterScoreQuery(5, isBefore, LoginUserStore.getClanId(), content, messageId, msgType, LoginUserStore.getNickname(), 0, 0, "", writeCallback);
    }

    public void sendRoomChatWithExt(boolean isBefore, String content, String messageId, int msgType, int ultimate, int keyStar, String ext, WriteCallback writeCallback) {
        // Chat type 2 with an empty receiver, the only chat entry that passes a caller-supplied
        // ext.
        sendChatAfterScoreQuery(2, isBefore, "", content, messageId, msgType, LoginUserStore.getNickname(), ultimate, keyStar, ext, writeCallback);
    }

    public void sendGroupChat(boolean isBefore, String receiver, String content, String messageId, int msgType, int ultimate, int keyStar, WriteCallback writeCallback) {
        // Chat type 6 with the caller's receiver plus ultimate and star.
        sendChatAfterScoreQuery(6, isBefore, receiver, content, messageId, msgType, LoginUserStore.getNickname(), ultimate, keyStar, "", writeCallback);
    }

    public void sendJoinFriendRoom(final String friendOpenId, int ultimate) {
        // Carries the same attribute set as sendUploadAttribute plus the friend uid, but sends ""
        // for showSkill when it is disabled instead of leaving the field unset.
        GamePackets.rq_joinFriendRoom msg = GamePackets.rq_joinFriendRoom.newBuilder()
                .setUid(friendOpenId)
                .setSkinId(getSkinId())
                .setRank(LoginUserStore.getKeyStar())
                .setKillEffect(KillStyleHelper.getKillStyleId())
                .addAllSkinIdList(SkinManager.getSlotSkinIds())
                .setShowLevel(ShowConfigHelper.getInstance().getLevelConfig(LoginUserStore.getTotalShow()).level)
                .setShowSkill(GameState.matchInfo.isShowSkillEnabled() ? ShowValueHelper.getSelfShowValueString() : "")
                .build();
        writePacket(matchThread, msg, null);
    }

    public void queryWatchList(List<Integer> raceList) {
        // A null list returns at once; otherwise the query goes through ChampionApi with no
        // callback.
        if (raceList == null) {
            return;
        }
        ChampionApi.getWatchListState(raceList, null);
    }

    public void sendWatchRace(int champion_id) {
        Log.e("999", "----->GameConnect rq_watchRace  race_id=" + champion_id);

        // pid is fixed at 0; sendExitWatchRace later leaves the same race id.
        GamePackets.rq_watchRace request = GamePackets.rq_watchRace.newBuilder().setRaceId(champion_id).setPid(0).build();
        writePacket(matchThread, request, null);
    }

    public void sendGetWatchFrame(int raceId, int rid, int ackNo) {
        Log.i("999", "--------->GameConnect rq_getWatchFrame race_id=" + raceId + " rid=" + rid + " ack_no=" + ackNo);
        // Asks for watch frames of one race and room, with ackNo as the frame already received.
        GamePackets.rq_getWatchFrame request = GamePackets.rq_getWatchFrame.newBuilder().setRaceId(raceId).setAckNo(ackNo)
                .setRid(rid).build();
        writePacket(matchThread, request, null);
    }

    public void sendLeaveChannel() {
        // An empty leave request on the match link.
        GamePackets.rq_leaveChannel request = GamePackets.rq_leaveChannel.newBuilder().build();
        writePacket(matchThread, request, null);
    }

    public void sendExitWatchRace(int mCurrentWatchRaceId) {
        GamePackets.rq_exitWatchRace request = GamePackets.rq_exitWatchRace.newBuilder().setRaceId(mCurrentWatchRaceId).setPid(0).build();
        writePacket(matchThread, request, null);
    }

    public void resetMatchConnection() {
        // Reconnects to the same host and port. The old thread is disconnected first, and
        // connectMatch then replaces the field, while the relay links are left untouched.
        DebugLogger.getInstance().log("resetMatchThread",  "ip = " + matchHost + " : " + matchPort);

        if (matchThread != null) {
            matchThread.disconnect();
        }

        connectMatch();
    }

    public boolean isMatchConnected() {
        // The cast holds because connectMatch always creates matchThread as a TcpSocketThread.
        return matchThread != null && ((TcpSocketThread) matchThread).isConnectted();
    }

    public void resetMatchThread(String matchIp, int matchPort) {
        // The new address is stored before connectMatch, so the new thread and its log lines use
        // it.
        this.matchHost = matchIp;
        this.matchPort = matchPort;

        DebugLogger.getInstance().log("resetMatchThread",  "ip = " + matchHost + " : " + matchPort);

        if (matchThread != null) {
            matchThread.disconnect();
        }

        connectMatch();
    }

    public void sendCancelMatch(int applyCancelMatchGroupId) {
        GamePackets.rq_cancelMatch.Builder builder = GamePackets.rq_cancelMatch.newBuilder();
        // As in sendMatch, the group id is only written when positive.
        if (applyCancelMatchGroupId > 0) {
            builder.setGroupId(applyCancelMatchGroupId);
        }

        writePacket(matchThread, builder.build(), null);
    }

    public void sendStopCommand(WriteCallback writeCallback) {
        // Marks command type 5 in GameState before sending command 5 on the relay link.
        GameState.commandType = 5;
        GamePackets.rq_command msg = GamePackets.rq_command.newBuilder().setCommand(5).build();
        writePacket(relayThread, msg, writeCallback);
    }

    public void setHistoryWindow(int window) {
        // Only stores the value for getHistoryWindow.
        historyWindow = window;
    }

    public int getHistoryWindow() {
        return historyWindow;
    }

    public void sendGetChestMessage(long mChestMsgId) {
        // Requests the chest message with the given id, with pid fixed at 0.
        GamePackets.rq_getChestMessage request = GamePackets.rq_getChestMessage.newBuilder().setId(mChestMsgId).setPid(0).build();
        writePacket(matchThread, request, null);
    }

    public void sendGetBroadcastMessage(long mBroadcastMsgLastId, WriteCallback writeCallback) {
        // The last broadcast id seen is sent so the server can answer from there.
        GamePackets.rq_getBroadcastMessage request =
                GamePackets.rq_getBroadcastMessage.newBuilder().setId(mBroadcastMsgLastId).build();
        writePacket(matchThread, request, writeCallback);
    }

    public void sendGetActivityMessage(long mActivityMsgLastId) {
        GamePackets.rq_getActivityMessage request =
                GamePackets.rq_getActivityMessage.newBuilder().setId(mActivityMsgLastId).setPid(0).build();
        writePacket(matchThread, request, null);
    }

    public void sendUploadAttribute() {
        // Sends the same skin, rank, kill effect, slot skins and show level as sendJoinFriendRoom
        // on the match link; showSkill is only set when matchInfo enables it.
        GamePackets.rq_uploadAttribute.Builder builder = GamePackets.rq_uploadAttribute.newBuilder();
        builder.setSkinId(getSkinId());
        builder.setRank(LoginUserStore.getKeyStar());
        builder.setKillEffect(KillStyleHelper.getKillStyleId());
        builder.addAllSkinIdList(SkinManager.getSlotSkinIds());
        builder.setShowLevel(ShowConfigHelper.getInstance().getLevelConfig(LoginUserStore.getTotalShow()).level);
        if (GameState.matchInfo.isShowSkillEnabled()) {
            builder.setShowSkill(ShowValueHelper.getSelfShowValueString());
        }
        GamePackets.rq_uploadAttribute request = builder.build();
        writePacket(matchThread, request, null);
    }

    /**
     * The relay has taken the score report (rs_reportScore): the match is over for this client, so
     * the relay links are closed.
     */
    public void onScoreReported() {
        // The match link stays open, so the lobby keeps working after the game.
        disconnectUdpAndRelay();
    }

    public void sendSingleGameState(int state, int gameMode) {
        // Reports single-game state and mode on the match link with no callback.
        GamePackets.rq_reportSingleGameState request =
                GamePackets.rq_reportSingleGameState.newBuilder().setGameMode(gameMode).setState(state).build();
        writePacket(matchThread, request, null);
    }

    public void sendRevivalRequest(int reviveLength, WriteCallback writeCallback) {
        // pid is fixed at 1; unlike sendRevival, it records nothing in GameState.
        GamePackets.rq_revival request =
                GamePackets.rq_revival.newBuilder().setRevivalLength(reviveLength).setPid(1).build();
        writePacket(relayThread, request, writeCallback);
    }

    public void reconnectUdp(ConnectCallback connectCallback) {
        // Disconnects and drops any current UDP thread before building a new one from matchInfo,
        // so only one UDP link is open.
        if (udpThread != null) {
            udpThread.disconnect();
            udpThread = null;
        }

        udpThread = new UdpSocketThread(context, GameState.matchInfo.relayHost, GameState.matchInfo.udpPort);
        udpThread.registerConnectCallback(connectCallback);
        udpThread.start();
    }

    public void sendSignal(int status) {
        // The status value goes to the relay link as the signal field.
        GamePackets.rq_signal request = GamePackets.rq_signal.newBuilder().setSignal(status).build();

        writePacket(relayThread, request, null);
    }

    public void sendRelayHeartbeat() {
        Log.e("999", "------>发送 relay 心跳包");
        GamePackets.rq_heartbeat request = GamePackets.rq_heartbeat.newBuilder().build();
        // Only success is logged; a failed relay heartbeat write is ignored.
        writePacket(relayThread, request, new WriteCallback() {
            @Override
            public void onWriteSuccess() {
                Log.e("999", "------>发送 relay 心跳包成功");
            }

            @Override
            public void onWriteFailed() {

            }
        });
    }

    public void sendMatchHeartbeat() {
        Log.e("999", "------>发送 ms 心跳包");
        GamePackets.rq_heartbeat request = GamePackets.rq_heartbeat.newBuilder().build();
        // Same as the relay heartbeat but on the match link; failures are ignored.
        writePacket(matchThread, request, new WriteCallback() {
            @Override
            public void onWriteSuccess() {
                Log.e("999", "------>发送 ms 心跳包成功");
            }

            @Override
            public void onWriteFailed() {

            }
        });
    }

    public void sendCreateGroup(int gameMode, int extra, final int pid) {
        // Creates a group for the mode and arms the same 6-second timeout as sendInviteFriend, so
        // a pid still registered then fails with 1060.
        GamePackets.rq_createGroup request = GamePackets.rq_createGroup.newBuilder().setGameMode(gameMode).setPid(pid).build();
        writePacket(matchThread, request, null);

        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                PidCallbackManager.Callback mRequestItem = PidCallbackManager.getInstance().getCallback(pid);
                if (mRequestItem != null) {
                    mRequestItem.onFail(new TCPError(1060, "请求超时"));
                }
            }
        }, 6000);
    }

    /**
     * Retry task for one history pull. It runs 3 seconds after each request and resends while
     * GameState.resetFlag stays set. Trace: runCount starts at 1, runs 1 to 5 raise it to 2..6 and
     * each resends and reposts, and the sixth run sees 6 > 5, clears the flag and stops. A pull
     * therefore gets up to five resends and gives up about 18 seconds after the first request.
     */
    class HistoryRunnable implements Runnable {
        public int actionNo;
        public boolean snapshotNeeded;

        /**
         * Counts runs of this task; the constructor and the field initializer both start it at 1.
         */
        int runCount = 1;

        public HistoryRunnable(int actionNo, boolean snapshotNeeded) {
            this.actionNo = actionNo;
            this.snapshotNeeded = snapshotNeeded;
            runCount = 1;
        }

        @Override
        public void run() {
            Log.i("999", "--------->GameConnect HistoryRunnable run count=" + runCount + " isGettingHistory=" + GameState.resetFlag);
            // 超过 5 次后放弃拉取历史帧
            if (runCount > 5) {
                GameState.resetFlag = false;
                return;
            }

            runCount++;

            // If the flag was cleared elsewhere, nothing is resent and nothing is reposted, which
            // ends the chain.
            if (GameState.resetFlag) {
                sendHistoryFrameRequest(actionNo, snapshotNeeded);
            }
        }
    }


    public void sendGetSingleMessage() {
        // The last chat id is read from SocialPrefs (0 when absent) on every call, so each retry
        // picks up a newer id if one was stored in between.
        final long id = SocialPrefs.getInstance().getLong("chat_id", 0);
        GamePackets.rq_getSingleMessage request = GamePackets.rq_getSingleMessage.newBuilder().setId(id).build();
        writePacket(matchThread, request, new WriteCallback() {
            @Override
            public void onWriteSuccess() {
                // 发包成功，重置重试次数
                singleMessageRetries = 0;
            }

            @Override
            public void onWriteFailed() {
                // 发包失败，最多重试 5 次
                singleMessageRetries++;
                // Failures 1 to 5 schedule a retry 500 ms later, and the sixth sets the counter
                // back to 0 without retrying.
                if (singleMessageRetries <= 5) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendGetSingleMessage();
                        }
                    }, 500);
                } else {
                    singleMessageRetries = 0;
                }
            }
        });
    }


    /**
     * Frames the message with the thread's own packet method before writing. With a null thread,
     * writeCallback.onWriteFailed runs synchronously on the caller's thread, and a null callback
     * means the failure is silent.
     */
    void writePacket(BaseSocketThread socketThread, GeneratedMessage packet, WriteCallback writeCallback) {
        if (socketThread != null) {
            socketThread.write(socketThread.packet(packet), writeCallback);
        } else {
            if (writeCallback != null) {
                writeCallback.onWriteFailed();
            }
        }
    }

    /**
     * 发包后在写入失败或 6 秒超时时回调 pid 对应的失败
     *
     * @param packet 要发送的包
     * @param pid    请求的id
     */
    public void sendPacket(GeneratedMessage packet, final int pid) {
        // Write failures report TCPError 1050 for the pid. The 6-second timeout with 1060 is
        // scheduled whatever the write outcome, so it also fires if the pid's callback is still
        // registered then.
        if (matchThread != null) {
            matchThread.write(matchThread.packet(packet), new WriteCallback() {
                @Override
                public void onWriteSuccess() {
                }

                @Override
                public void onWriteFailed() {
                    PidCallbackManager.Callback item = PidCallbackManager.getInstance().getCallback(pid);
                    if (item != null) {
                        item.onFail(new TCPError(1050, "写入TCP失败"));
                    }
                }
            });

            // 延迟回调
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PidCallbackManager.Callback item = PidCallbackManager.getInstance().getCallback(pid);
                    if (item != null) {
                        item.onFail(new TCPError(1060, "请求超时"));
                    }
                }
            }, 6000);
        } else {
            // 未连接时立即回调失败
            PidCallbackManager.Callback item = PidCallbackManager.getInstance().getCallback(pid);
            if (item != null) {
                // The failure is posted through MainThreadExecutor rather than called inline, so
                // it reaches the callback after this method returns.
                MainThreadExecutor.post(() -> failRequest(item));
            }
        }
    }

    /**
     * A gift with isFree false and rid 0. A failed write is turned into callback.onFail with the
     * bag count, in addition to the pid-based timeout set up downstream.
     */
    public void sendGiftSimple(String toUid, String toNickName, int source, int giftId, int count, int bagCount, int messageIndex, final GiftApi.GiftCallback callback) {
        sendGiftWithCallback(toUid, toNickName, source, giftId, count, bagCount, false, 0, messageIndex, new WriteCallback() {
            @Override
            public void onWriteSuccess() {

            }

            @Override
            public void onWriteFailed() {
                callback.onFail("网络错误", bagCount);
            }
        }, callback);
    }

    void sendGiftWithCharm(@Nullable UserScoreInfo userInfo, String toUid, String toNickName, int source, int giftId, int count, int bagCount, boolean isFree, final int pid, int rid, int messageIndex, WriteCallback writeCallback) {
        // Adds the sender's charm from userInfo, then arms a 6-second timeout that fails the pid
        // with GiftApi.ResultData carrying the bag count and code 1060.
        GamePackets.rq_sendGift msg = GamePackets.rq_sendGift.newBuilder()
                .setReceiver(toUid)
                .setReceiverNickname(toNickName)
                .setSource(source)
                .setGiftId(giftId)
                .setCount(count)
                .setBagCount(bagCount)
                .setIsFree(isFree)
                .setPid(pid)
                .setRid(rid)
                .setCharm(userInfo.socialInfo.charm)
                .setMessageIndex(messageIndex)
                .build();
        writePacket(matchThread, msg, writeCallback);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PidCallbackManager.Callback item = PidCallbackManager.getInstance().getCallback(pid);
                if (item != null) {
                    item.onFail(new GiftApi.ResultData(bagCount, "请求超时", 1060));
                }
            }
        }, 6000);
    }

    void sendGiftInternal(String toUid, String toNickName, int source, int giftId, int count, int bagCount, boolean isFree, final int pid, int rid, int messageIndex, WriteCallback writeCallback) {
        // Same packet and timeout as sendGiftWithCharm without the charm field, used when the
        // score lookup gives nothing or fails.
        GamePackets.rq_sendGift msg = GamePackets.rq_sendGift.newBuilder()
                .setReceiver(toUid)
                .setReceiverNickname(toNickName)
                .setSource(source)
                .setGiftId(giftId)
                .setCount(count)
                .setBagCount(bagCount)
                .setIsFree(isFree)
                .setPid(pid)
                .setRid(rid)
                .setMessageIndex(messageIndex)
                .build();
        writePacket(matchThread, msg, writeCallback);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PidCallbackManager.Callback item = PidCallbackManager.getInstance().getCallback(pid);
                if (item != null) {
                    item.onFail(new GiftApi.ResultData(bagCount, "请求超时", 1060));
                }
            }
        }, 6000);
    }

    public void sendGiftWithCallback(final String toUid, final String toNickName, final int source, final int giftId, final int count, final int bagCount, final boolean isFree, final int rid, final int messageIndex, final WriteCallback writeCallback, final GiftApi.GiftCallback callback) {
        // A fresh pid is registered with the converted gift callback before anything is sent, so
        // both the server reply and the timeout can find it. The wrapper forwards write results to
        // writeCallback when one is given, and the packet is only built after the asynchronous
        // score lookup returns.
        final int pid = nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, GiftApi.convert(callback));
        final WriteCallback giftWriteCallback = new WriteCallback() {
            @Override
            public void onWriteSuccess() {
                if (writeCallback != null) {
                    writeCallback.onWriteSuccess();
                }
            }

            @Override
            public void onWriteFailed() {
                if (writeCallback != null) {
                    PidCallbackManager.getInstance().getCallback(pid);
                    writeCallback.onWriteFailed();
                }
            }
        };
        FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo userScoreInfo, JsonObject object) {
                if (userScoreInfo == null) {
                    sendGiftInternal(toUid, toNickName, source, giftId, count, bagCount, isFree, pid, rid, messageIndex, giftWriteCallback);
                } else {
                    sendGiftWithCharm(userScoreInfo, toUid, toNickName, source, giftId, count, bagCount, isFree, pid, rid, messageIndex, giftWriteCallback);
                }
            }

            @Override
            public void onError(String errmsg) {
                sendGiftInternal(toUid, toNickName, source, giftId, count, bagCount, isFree, pid, rid, messageIndex, giftWriteCallback);
            }
        });
    }

    /**
     * Fails a pid callback with TCPError 1050 when there is no match link to write to.
     */
    private static void failRequest(PidCallbackManager.Callback item) {
        item.onFail(new TCPError(1050, "请求失败"));
    }

    /**
     * Posted after reportScore writes its packet, so the session report uses the captured start
     * length before GameState stats are reset.
     */
    private static void onRoomLeft(long startScore) {
        ShareRequests.reportGameSession(startScore);

        GameState.resetStats();
    }

    /**
     * Same sequence as onRoomLeft, posted after reportScoreDetail.
     */
    private static void onRoomExit(long startScore) {
        ShareRequests.reportGameSession(startScore);

        GameState.resetStats();
    }
}
