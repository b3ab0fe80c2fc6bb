/*
 * A spectator-specific GameRenderer: it plugs in SpectatorController as the snake manager, catches
 * up on buffered frames and pushes HUD updates through GameCenter. processPending advances to the
 * newest due frame. feedAll replays a history batch up to gameEndTurnNum and then jumps to
 * lastTurn via onStepChanged. onProgress and onPendingFlush emit team-mode events and power-up
 * ratios, and showGameOver stops continuous rendering and shows the game-over view.
 * getTeamViewInfo adds the camera position and scale-derived values.
 */
package com.talvavia.snake.online.spectators;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameRenderer;
import com.talvavia.snake.online.main.render.SnakeManager;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.data.RoomData;

import java.util.ArrayList;

public class SpectatorRenderLogic extends GameRenderer {
    /**
     * Sum computed by the previous onPendingFlush; it starts at 0.
     */
    private int lastStateHash = 0;

    public SpectatorRenderLogic(GLSurfaceView gLSurfaceView) {
        super(gLSurfaceView);
    }

    @Override
    protected SnakeManager createSnakeManager() {
        return new SpectatorController(this);
    }

    /**
     * Fills frames up to the newest buffered turn whose scaled start is within scrollOffset +
     * predictDataCount. Example: bornRegionCount 2, limit 21: turn 10 qualifies because 10*2+1 =
     * 21 <= 21.
     */
    @Override
    protected void processPending(int turn, ArrayList<RoomData> arrayList) {
        int bornRegionCount = GameConfig.bornRegionCount;
        int size = arrayList.size();
        int limit = this.scrollOffset + GameConfig.predictDataCount;
        int targetTurn = 0;
        // Scans backward from the newest frame, assuming ascending turns, so the first hit is the
        // newest due frame; if none is due, targetTurn stays 0.
        int index = size - 1;
        // Latest buffered frame that is already due.
        while (true) {
            if (index < 0) {
                break;
            }
            int frameTurn = arrayList.get(index).header;
            if ((frameTurn * bornRegionCount) + 1 <= limit) {
                targetTurn = frameTurn;
                break;
            }
            index--;
        }
        // Turns strictly between frontIndex and targetTurn are processed: frontIndex 6 and target
        // 10 process turns 7 to 9.
        if (targetTurn > this.frontIndex) {
            processRange(this.frontIndex + 1, targetTurn - 1, arrayList);
            // The first buffered frame goes to onFoodEaten only while eatenUpTo is still below the
            // target turn.
            if (arrayList.size() > 0 && this.eatenUpTo < targetTurn) {
                onFoodEaten(arrayList.get(0));
            }
        }
    }

    @Override
    public void feedAll(ArrayList<RoomData> frames, int lastTurn) {
        if (frames.size() != 0) {
            int size = frames.size();
            for (int i = 0; i < size; i++) {
                RoomData roomData = frames.get(i);
                if (GameState.matchInfo.gameEndTurnNum <= 0 || roomData.header < GameState.matchInfo.gameEndTurnNum) {
                    onFoodEaten(roomData);
                    onFoodAdded(roomData);
                } else {
                    break;
                }
            }
            this.needsFlush = true;
            onStepChanged(lastTurn);
        }
    }

    @Override
    public void onProgress(int turn) {
        // Only team mode emits events. The big-AI animation turn pushes its born point in screen
        // coordinates; otherwise the born turn pushes the board. The periodic event is checked
        // separately, so it can fire on the same turn.
        if (GameState.matchInfo.isTeamMode()) {
            if (turn == this.bigAiAnimTurn) {
                GameCenter.pushFloatPair(worldToScreenX(this.bigAiBornX), worldToScreenY(this.bigAiBornY));
                GameCenter.pushIntPair(0, 1);
            } else if (turn == this.bigAiBornTurn) {
                GameCenter.pushEvent(getBoard());
                GameCenter.pushIntPair(0, 3);
            }
            if (isPeriodicTurn(turn)) {
                GameCenter.pushIntPair(0, 2);
            }
        }
    }

    @Override
    public void onPendingFlush() {
        if (GameState.matchInfo.isTeamMode()) {
            // For each power-up, the ratio is pushed on every flush while it is active. When it
            // ends, a single 0.0 is pushed, guarded by its sent flag, which is cleared again once
            // the power-up is active.
            if (this.player != null) {
                if (this.player.hasBullets()) {
                    this.sentFirstValue = false;
                    GameCenter.pushDoubleUpdate(this.player.getBulletRatio());
                } else if (!this.sentFirstValue) {
                    this.sentFirstValue = true;
                    GameCenter.pushDoubleUpdate(0.0);
                }
                if (this.player.hasShield()) {
                    this.sentSecondValue = false;
                    GameCenter.pushDouble(this.player.getShieldRatio());
                } else if (!this.sentSecondValue) {
                    this.sentSecondValue = true;
                    GameCenter.pushDouble(0.0);
                }
                if (this.player.hasMagnet()) {
                    this.sentThirdValue = false;
                    GameCenter.pushDoubleAdd(this.player.getMagnetRatio());
                } else if (!this.sentThirdValue) {
                    this.sentThirdValue = true;
                    GameCenter.pushDoubleAdd(0.0);
                }
                // The dirty flag is consumed here, so pushStop fires once for each time it is set.
                if (this.player.dirty) {
                    this.player.dirty = false;
                    GameCenter.pushStop();
                }
            }
            // The living snake list is pushed only when its state hash changes.
            int stateHash = 0;
            for (int index = 0; index < this.snakeManager.snakes.length; index++) {
                SnakeState snake = this.snakeManager.snakes[index];
                // Dead snakes add index + 1, so deaths change the sum; nickname and skinKey must
                // both be non-null for hashCode.
                if (snake.isDead) {
                    stateHash += index + 1;
                }
                stateHash = stateHash + snake.nickname.hashCode() + snake.skinKey.hashCode();
            }
            if (stateHash != this.lastStateHash) {
                // The pushed list keeps only living snakes with a non-empty nickname, in array
                // order.
                ArrayList<SnakeState> list = new ArrayList<>();
                for (int index = 0; index < this.snakeManager.snakes.length; index++) {
                    SnakeState snake = this.snakeManager.snakes[index];
                    if (!snake.isDead && !TextUtils.isEmpty(snake.nickname)) {
                        list.add(snake);
                    }
                }
                GameCenter.pushItemListViewer(list);
            }
            this.lastStateHash = stateHash;
        }
    }

    @Override
    protected void showGameOver(int highestBoss) {
        // Render mode 0 is GLSurfaceView.RENDERMODE_WHEN_DIRTY, which ends the continuous
        // rendering that setupView started.
        this.glView.setRenderMode(0);
        TSnakeSurfaceView.gameOver = true;
        Log.e("999", "----->showGameOver isModeTeam=" + GameState.matchInfo.isTeamMode());
        // Integer division: turnTime 50 and highestBoss 300 push 15.
        GameCenter.pushIntRank((GameState.matchInfo.turnTime * highestBoss) / 1000);
        GameState.resetState();
        ((TSnakeSurfaceView) this.glView).gameOverView.show();
    }

    @Override
    protected SegmentData getTeamViewInfo() {
        SegmentData teamViewInfo = super.getTeamViewInfo();
        teamViewInfo.startAlpha = worldToScreenX(GameRenderer.cameraX);
        teamViewInfo.endAlpha = worldToScreenY(GameRenderer.cameraY);
        // Equals 2 × (halfScreenWidth / halfScreenHeight) / (mapWidthPx × scale); with an aspect
        // ratio of 1, a map width of 1000 and a scale of 0.5, this is 0.004.
        teamViewInfo.startTime = (float) (1.0 / GameConfig.mapWidthPx / GameConfig.defaultMapScale
                * (CoordinateConverter.halfScreenWidth / CoordinateConverter.halfScreenHeight) * 2.0);
        // Equals 2 / (mapHeightPx × scale); a map height of 1000 at scale 0.5 also gives 0.004.
        teamViewInfo.endTime = (float) (1.0 / GameConfig.mapHeightPx / GameConfig.defaultMapScale * 2.0);
        return teamViewInfo;
    }
}
