/*
 * Orders incoming room frames by turn number for a spectated match and feeds them to a
 * SpectatorRenderLogic. Outside group play, handleFrame accepts a frame that is exactly one turn
 * past lastReceivedTurn into the static receivedFrames list and drains any buffered successors;
 * later frames wait in pendingFrames. In group play, live frames are only buffered, until
 * onGetHistoryFrames splices them ahead of a history batch and hands the batch to feedAll. start
 * must run before frames are sent, because startGame creates gameState; sendFrames then passes the
 * accepted list and lastReceivedTurn to updateFrame.
 */
package com.talvavia.snake.online.spectators;

import android.util.Log;

import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.SpeedBoost;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameRenderer;
import com.talvavia.snake.online.main.render.SnapshotUtil;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.render.TeamResources;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.pool.ActionPool;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.robcoin.RobCoinSceneBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class SpectatorGameLogic {
    /**
     * Accepted frames in ascending turn order. The field is static, so every instance shares it,
     * and clearState empties it.
     */
    private static ArrayList<RoomData> receivedFrames = new ArrayList<>();
    /**
     * Counts the history batches handled outside group play; setupView resets it to 0.
     */
    public static int fillCount = 0;
    public static int renderCount = 0;
    public static boolean settingsEnabled = false;
    /**
     * Frames that arrived ahead of a gap, kept at one entry per turn by hasPendingFrame.
     */
    private ArrayList<RoomData> pendingFrames = new ArrayList<>();
    /**
     * Sorts ascending by header, comparing with > rather than subtraction, so extreme turn values
     * cannot overflow.
     */
    private Comparator<RoomData> turnComparator = new Comparator<RoomData>() {
        @Override
        public int compare(RoomData lhs, RoomData rhs) {
            if (lhs.header == rhs.header) {
                return 0;
            }
            return lhs.header > rhs.header ? 1 : -1;
        }
    };
    public RobCoinSceneBase gameState;
    public SpectatorHost callback;
    /**
     * Highest turn accepted without a gap. It is 0 after clearState, so the first frame accepted
     * in order is turn 1.
     */
    public int lastReceivedTurn = 0;
    public TSnakeSurfaceView surfaceView;

    public SpectatorGameLogic(TSnakeSurfaceView surfaceView, SpectatorHost callback) {
        this.surfaceView = surfaceView;
        this.callback = callback;
    }

    // Frames that arrive out of order wait in pendingFrames until the gap is filled.
    private void handleFrame(RoomData roomData, boolean fill) {
        if (GameState.isGroupGaming()) {
            if (this.callback == null || this.gameState == null) {
                return;
            }
            // In group play, once teamInfo is positive and a frame reaches callback.stage, stage
            // is set to 1, a delayed push is queued and the scene finishes. The frame is still
            // buffered below if its turn qualifies.
            if (this.callback.teamInfo > 0 && roomData.header >= this.callback.stage) {
                GameState.stage = 1;
                GameCenter.pushDelayed(0L);
                this.gameState.onFinish();
            }
        }
        int turn = roomData.header;
        // Frames at or below lastReceivedTurn, or past gameEndTurnNum, are dropped; while
        // gameEndTurnNum is 0, no positive turn gets through.
        if (turn > this.lastReceivedTurn && turn <= GameState.matchInfo.gameEndTurnNum) {
            if (GameState.isGroupGaming()) {
                if (!hasPendingFrame(turn)) {
                    this.pendingFrames.add(roomData);
                }
            } else if (turn > this.lastReceivedTurn + 1) {
                if (!hasPendingFrame(turn)) {
                    this.pendingFrames.add(roomData);
                }
                flushPending(fill);
            } else {
                acceptFrame(roomData, fill);
                flushPending(fill);
            }
        }
    }

    /**
     * Sorts the buffer, drops stale turns, accepts the exact next turn repeatedly and stops at the
     * first gap. Example: lastReceivedTurn 4 and buffer 3, 5, 6, 8 remove 3, accept 5 and 6, and
     * stop at 8 with lastReceivedTurn 6.
     */
    private void flushPending(boolean fill) {
        if (this.pendingFrames.size() != 0) {
            Collections.sort(this.pendingFrames, this.turnComparator);
            Iterator<RoomData> it = this.pendingFrames.iterator();
            while (it.hasNext()) {
                RoomData next = it.next();
                if (next.header < this.lastReceivedTurn + 1) {
                    it.remove();
                } else if (next.header == this.lastReceivedTurn + 1) {
                    acceptFrame(next, fill);
                    it.remove();
                } else {
                    return;
                }
            }
        }
    }

    /**
     * A linear scan over the buffer; it keeps duplicates of the same turn out of pendingFrames.
     */
    private boolean hasPendingFrame(int turn) {
        int size = this.pendingFrames.size();
        for (int index = 0; index < size; index++) {
            if (this.pendingFrames.get(index).header == turn) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only path that advances lastReceivedTurn one frame at a time; turn 2 also resets the scroll
     * offset.
     */
    private void acceptFrame(RoomData roomData, boolean fill) {
        receivedFrames.add(roomData);
        this.lastReceivedTurn = roomData.header;
        if (this.lastReceivedTurn == 2 && this.gameState != null) {
            this.gameState.scrollOffset = 0;
        }
    }

    /**
     * Takes the last item's header as the new lastReceivedTurn, which assumes the list is
     * ascending, then feeds the whole list. gameState must be non-null, and the elapsed time is
     * logged.
     */
    private void calculateGameInfo(ArrayList<RoomData> arrayList) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.i("999", "------->GameLogic calculateGameInfo size=" + arrayList.size());
        if (arrayList.size() > 0) {
            this.lastReceivedTurn = arrayList.get(arrayList.size() - 1).header;
            this.gameState.feedAll(arrayList, this.lastReceivedTurn);
        }
        Log.i("999", "------->GameLogic calculateGameInfo time=" + (System.currentTimeMillis() - currentTimeMillis) + " lastValidReceiveTurnNum=" + this.lastReceivedTurn);
    }

    private void createLogic() {
        this.gameState = new SpectatorRenderLogic(this.surfaceView);
    }

    /**
     * The order matters: stats are reset, stage is set to 2, startGame builds gameState, and
     * setupView then uses it. callback must be non-null.
     */
    public void start() {
        GameState.resetStats();
        GameState.syncStats();
        GameState.stage = 2;
        startGame();
        setupView();
        GameState.isChampion = true;
        this.callback.onGameStarted();
    }

    /**
     * Requires gameState, which exists only between createLogic and the next clearState.
     */
    public void sendFrames(TexturedQuad texturedQuad) {
        this.gameState.updateFrame(this.lastReceivedTurn, receivedFrames, texturedQuad);
    }

    public void onFrameReceived(RoomData roomData) {
        handleFrame(roomData, false);
    }

    public void onGetHistoryFrames(MessagePacket messagePacket) {
        if (GameState.isGroupGaming()) {
            Log.e("999", "------>GameLogic onGetHistoryFrames 开始恢复游戏");
            if (messagePacket.items.isEmpty()) {
                Log.e("999", "------>GameLogic onGetHistoryFrames 开始恢复游戏 empty");
                return;
            }
            // Prepends buffered frames while the newest remaining one is exactly one turn before
            // the batch head, re-reading the head after each insert. Example: a batch starting at
            // 10 with buffer 5, 8, 9 prepends 9 and then 8, leaving 5 buffered.
            if (this.pendingFrames.size() != 0) {
                Collections.sort(this.pendingFrames, this.turnComparator);
                for (int i = this.pendingFrames.size() - 1; i >= 0 && messagePacket.items.get(0).header == this.pendingFrames.get(i).header + 1; i--) {
                    messagePacket.items.add(0, this.pendingFrames.get(i));
                    this.pendingFrames.remove(i);
                }
            }
            // Trims turns that were already received; the batch is fed only if its first remaining
            // turn is exactly lastReceivedTurn + 1, and otherwise it is logged and discarded.
            while (!messagePacket.items.isEmpty() && messagePacket.items.get(0).header <= this.lastReceivedTurn) {
                messagePacket.items.remove(0);
            }
            if (messagePacket.items.isEmpty()) {
                Log.e("999", "------>GameLogic onGetHistoryFrames 开始恢复游戏 错误  lastValidReceiveTurnNum=" + this.lastReceivedTurn + "  empty");
            } else if (this.lastReceivedTurn + 1 != messagePacket.items.get(0).header) {
                Log.e("999", "------>GameLogic onGetHistoryFrames 开始恢复游戏 错误  lastValidReceiveTurnNum=" + this.lastReceivedTurn + "  receive=" + messagePacket.items.get(0).header);
            } else {
                calculateGameInfo(messagePacket.items);
                // Same finish check as handleFrame, applied to the first turn of the fed batch.
                if (this.callback != null && this.gameState != null && this.callback.teamInfo > 0 && messagePacket.items.get(0).header >= this.callback.stage) {
                    GameState.stage = 1;
                    GameCenter.pushDelayed(0L);
                    this.gameState.onFinish();
                }
            }
        } else {
            // Outside group play, history frames go one by one through handleFrame with fill set,
            // so the usual ordering, duplicate and gap rules apply.
            fillCount++;
            GameCenter.pushUpdate();
            Log.e("999", "------>GameLogic onGetHistoryFrames 填充丢失的数据");
            for (RoomData roomData : messagePacket.items) {
                handleFrame(roomData, true);
            }
        }
    }

    /**
     * Every frame goes through the live path in list order, and the list is then passed to
     * ActionPool.recycleList.
     */
    public void onFramesReceived(ArrayList<RoomData> arrayList) {
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            onFrameReceived(arrayList.get(i));
        }
        ActionPool.recycleList(arrayList);
    }

    public void startGame() {
        // clearState runs first, so gameState is null until createLogic; the scale is set to
        // mapScaleDefault, SpeedBoost is reset, and SpawnRandom is reseeded from the match seed
        // before the new logic is reset.
        clearState();
        GameConfig.defaultMapScale = GameConfig.mapScaleDefault;
        SpeedBoost.reset();
        SpawnRandom.reseed((long) GameState.matchInfo.seed);
        ThemeConfig.initTheme();
        createLogic();
        this.gameState.reset();
    }

    /**
     * Turns on continuous rendering (render mode 1), clears the game-over flag, resets both
     * counters and reads the extra-info setting before the start pushes.
     */
    public void setupView() {
        TeamResources.reloadTeamBitmaps();
        this.surfaceView.renderEnabled = true;
        this.surfaceView.setRenderMode(1);
        TSnakeSurfaceView.renderState = 2;
        TSnakeSurfaceView.gameOver = false;
        fillCount = 0;
        renderCount = 0;
        settingsEnabled = SettingsView.isExtraInfoEnabled();
        GameCenter.pushUpdate();
        GameCenter.pushStart();
        this.gameState.onDestroy();
        SnapshotUtil.enabled = false;
    }

    /**
     * Drops every frame and the current logic; any use of gameState before startGame recreates it
     * will hit null.
     */
    public void clearState() {
        this.lastReceivedTurn = 0;
        receivedFrames.clear();
        this.pendingFrames.clear();
        TextureHelper.releaseTexture();
        this.gameState = null;
    }

    public void restoreState() {
        // The cast holds for the SpectatorRenderLogic that createLogic assigns.
        GameRenderer renderLogic = (GameRenderer) this.gameState;
        GameCenter.pushItemList(renderLogic.rankEntries, renderLogic.player);
        GameCenter.pushEvent(this.gameState.getBoard());
    }
}
