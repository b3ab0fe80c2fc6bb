/*
 * Routes game events to one GameLogic and its controller, first recording any match data in the
 * shared GameState. A match push releases the controller. A bind-relay reply stores race and start
 * info, sets GameState.finished and asks the controller to load config and play. A start event
 * starts the logic. Single frames, batched frames and history packets all go into GameLogic's
 * frame ordering.
 */
package com.talvavia.snake.online.video;

import android.util.Log;

import com.talvavia.snake.online.data.MatchRoomInfo;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.RaceStatus;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.data.StartInfo;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.dispatch.GameEventListener;

import java.util.ArrayList;

public class GameEventReceiver extends GameEventListener {
    private GameLogic logic;

    public GameEventReceiver(GameLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onEvent(MatchRoomInfo info) {
        // Match data is stored in GameState before the controller is released.
        GameState.matchInfo.update(info);
        Log.i("999", "------->EventReceiver onMatchPush host=" + info.host + " tcp_port=" + info.tcpPort + " udp_port=" + info.udpPort + " seed=" + info.seed + " mode=" + info.gameMode + " game_config_version=" + info.gameConfigVersion);
        this.logic.controller.release();
    }

    @Override
    public void onEvent(RaceStatus info) {
        int code = info.minPlayers;
        int player_uid = info.speed;
        // The race status and its nested start info are both stored before the controller is asked
        // to load config and play.
        GameState.matchInfo.update(info);
        GameState.matchInfo.update(info.startInfo);
        Log.i("999", "------->EventReceiver onBindRelay" + " code=" + code + " player_uid=" + info.maxPlayers + " player_sid=" + info.roundCount + " connect_type=" + GameState.stage + " state=" + info.speed + " selfNum=" + GameState.matchInfo.getMyIndex());
        GameState.finished = true;
        Log.e("999", "-------->EventReceiver onBindRelay 进入正常游戏流程");
        this.logic.controller.loadConfigAndPlay();
    }

    @Override
    public void onEvent(StartInfo info) {
        Log.e("999", "-------->EventReceiver onGLStart");
        GameState.matchInfo.update(info);
        // Start info is stored first. GameLogic.start then reads GameState.matchInfo, including
        // its seed, while entering the game.
        logic.start();
    }

    @Override
    public void onEvent(ArrayList<RoomData> datas) {
        Log.e("999", "-------->EventReceiver onGLPushAction2");
        // GameLogic applies the batch one frame at a time, then hands the list to
        // ActionPool.recycleList.
        this.logic.onPushActions(datas);
    }

    @Override
    public void onEvent(RoomData data) {
        Log.e("999", "-------->EventReceiver onGLPushAction");
        this.logic.onPushAction(data);
    }

    @Override
    public void onEvent(MessagePacket packet) {
        Log.e("999", "----->EventCenter onGLHistoryFrame snap size=" + packet.payload.length + " snapNum=" + packet.length + " action size=" + packet.items.size());
        // History frames are merged as resume frames, buffered or applied by frame number just
        // like live frames.
        this.logic.onHistoryFrames(packet);
    }
}
