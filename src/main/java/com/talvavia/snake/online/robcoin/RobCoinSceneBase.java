/*
 * Advances a match locally, one frame at a time, from a list of RoomData. scrollOffset moves
 * toward step*bornRegionCount at a speed chosen from how far behind it is. Data inside the frame
 * window is handed to the subclass through onFoodEaten and onFoodAdded, then removed from the list
 * and recycled. While the game is restarting, processPending also requests history frames.
 * updateFrame is the entry point each tick, and the order of its calls matters: scroll first, then
 * pending data, flush, prepare, state change, and the end-of-match range last.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.KillStats;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.pool.ActionPool;
import com.talvavia.snake.online.net.tcp.packet.SnapshotPackets;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 一次游戏局内的本地模拟场景：维护对局状态、按帧消费数据并驱动回调。
 */
public abstract class RobCoinSceneBase {
    /**
     * Last frame already consumed; incoming data is processed starting at frontIndex + 1.
     */
    public int frontIndex;
    /**
     * Frames at or below this value are not passed to onFoodEaten again.
     */
    public int eatenUpTo;
    /**
     * Distance from scrollOffset to the target offset; zero or below means caught up.
     */
    public int gap;
    /**
     * First step of the current run of history requests, or 0 when no run is active.
     */
    protected int pendingStart;
    public int scrollOffset;
    public int speedStep;
    public GlImageBatch spriteBatch;
    public GlImageBatch spriteBatchAlt;
    public GlBatch shapeBatch;
    public GlBatch shapeBatchAlt;
    public SnakeState player;
    protected boolean needsFlush;
    private long lastUpdateTime;
    public RobCoinSceneBase() {
        frontIndex = 0;
        eatenUpTo = 0;
        needsFlush = false;
        lastUpdateTime = 0L;
    }
    /**
     * World coordinates are centred on the map with y pointing up, while screen coordinates run
     * 0..1 with y pointing down. For example, with a map width of 1000, x=250 maps to
     * (500+250)/1000 = 0.75, and screenToWorldX(0.75) gives 250 back.
     */
    public static float worldToScreenX(double x) {
        return (float)((GameConfig.mapWidthPx / 2.0D + x) / GameConfig.mapWidthPx);
    }
    public static float worldToScreenY(double y) {
        return (float)((GameConfig.mapHeightPx / 2.0D - y) / GameConfig.mapHeightPx);
    }
    public static double screenToWorldX(double screenX) {
        return GameConfig.mapWidthPx * (screenX - 0.5D);
    }
    public static double screenToWorldY(double screenY) {
        return GameConfig.mapHeightPx * (0.5D - screenY);
    }
    /**
     * Each batch is created only once, so repeated calls do nothing.
     */
    public void initBatches() {
        if (spriteBatch == null) {
            spriteBatch = new GlImageBatch();
            spriteBatch.init(200);
        }
        if (spriteBatchAlt == null) {
            spriteBatchAlt = new GlImageBatch(true);
            spriteBatchAlt.init(200);
        }
        if (shapeBatch == null) {
            shapeBatch = new GlBatch();
            shapeBatch.init(200);
        }
        if (shapeBatchAlt == null) {
            shapeBatchAlt = new GlBatch(true);
            shapeBatchAlt.init(200);
        }
    }
    /**
     * For each entry, the eaten callback runs before the added callback. An empty list skips the
     * flush flag and onStepChanged.
     */
    public void feedAll(ArrayList<RoomData> dataList, int step) {
        if (dataList.size() != 0) {
            int index = 0;

            for(int size = dataList.size(); index < size; ++index) {
                RoomData data = dataList.get(index);
                onFoodEaten(data);
                onFoodAdded(data);
            }
            this.needsFlush = true;
            this.onStepChanged(step);
        }
    }
    /**
     * Entries after endIndex stay in the list for later calls. A checkpoint stops the pass at once
     * and skips onProgress for that frame, so later entries wait for the next call.
     */
    public void processRange(int startIndex, int endIndex, ArrayList<RoomData> dataList) {
        if (dataList.size() != 0) {
            Iterator<RoomData> iterator = dataList.iterator();

            while(iterator.hasNext()) {
                RoomData data = iterator.next();
                int frame = data.header;
                // 早于起始帧的数据直接丢弃并回收
                if (frame < startIndex) {
                    iterator.remove();
                    ActionPool.recycle(data);
                    continue;
                }

                if (frame >= startIndex && frame <= endIndex) {
                    if (frame > this.eatenUpTo) {
                        onFoodEaten(data);
                    }

                    onFoodAdded(data);
                    iterator.remove();
                    ActionPool.recycle(data);
                    this.needsFlush = true;
                    if (this.isCheckpoint(frame)) {
                        this.onCheckpoint(frame);
                        return;
                    }

                    this.onProgress(frame);
                }
            }
        }
    }
    /**
     * Once caught up and before the final turn, the next history frame is requested and the run of
     * requests is counted. Progress is pushed only when the count is exactly 600.
     */
    protected void processPending(int step, ArrayList<RoomData> dataList) {
        if (this.gap <= 0 && step < GameState.matchInfo.gameEndTurnNum) {
            GameConnect.getInstance().requestHistoryFrame(step + 1);
            GameState.incrementPending();
            if (GameState.pendingCount == 600) {
                GameCenter.pushIntProgress(step);
            }
            if (this.pendingStart == 0) {
                this.pendingStart = step;
            }
            GameState.stats.roundStats.countId(this.pendingStart);
        } else {
            GameState.resetPending();
            this.pendingStart = 0;
        }
        int bornRegionCount = GameConfig.bornRegionCount;
        int size = dataList.size();
        int target = this.scrollOffset + GameConfig.predictDataCount;
        int index = size - 1;
        int lastFrame;
        // 从后往前找到不超过预测位置的最后一帧
        while(true) {
            if (index < 0) {
                lastFrame = 0;
                break;
            }
            lastFrame = dataList.get(index).header;
            if (lastFrame * bornRegionCount + 1 <= target) {
                break;
            }
            --index;
        }

        if (lastFrame > this.frontIndex) {
            this.processRange(this.frontIndex + 1, lastFrame - 1, dataList);
            // The first remaining entry is passed to onFoodEaten but stays in the list.
            if (dataList.size() > 0 && this.eatenUpTo < lastFrame) {
                this.onFoodEaten(dataList.get(0));
            }
        }
    }
    /**
     * The target is step*bornRegionCount. A gap above 500 snaps scrollOffset to one step behind
     * the target. When caught up, the speed is the elapsed milliseconds divided by 4, falling back
     * to 4 on the first call or when that value is zero or less. When behind, the speed rises in
     * tiers. For example, with bornRegionCount 10, a gap of 27 gives 6, and a gap of 45 gives
     * 45/10+6 = 10.
     */
    private void advanceScroll(int step) {
        int bornRegionCount = GameConfig.bornRegionCount;
        int targetOffset = bornRegionCount * step;
        this.gap = targetOffset - this.scrollOffset;
        if (this.gap > 500) {
            this.scrollOffset = (step - 1) * bornRegionCount;
            this.gap = targetOffset - this.scrollOffset;
            this.speedStep = 4;
        }

        if (this.gap <= 0) {
            long now = System.currentTimeMillis();
            int elapsedStep = (int)((now - this.lastUpdateTime) / 4L);
            this.speedStep = elapsedStep <= 0 || this.lastUpdateTime == 0L ? 4 : elapsedStep;
            this.lastUpdateTime = now;
        } else {
            this.lastUpdateTime = 0L;
            if (this.gap < bornRegionCount) {
                this.speedStep = 3;
            } else if (this.gap < bornRegionCount * 2) {
                this.speedStep = 4;
            } else if (this.gap < bornRegionCount * 2.5D) {
                this.speedStep = 5;
            } else if (this.gap < bornRegionCount * 3) {
                this.speedStep = 6;
            } else if (this.gap < bornRegionCount * 3.5D) {
                this.speedStep = 7;
            } else if (this.gap < bornRegionCount * 4) {
                this.speedStep = 8;
            } else {
                this.speedStep = this.gap / bornRegionCount + 6;
            }
        }

        this.scrollOffset += this.speedStep;
        // Overshoot is capped only when prediction is off; with prediction on, scrollOffset may
        // run ahead of the target.
        if (this.scrollOffset > targetOffset && GameConfig.predictDataCount == 0) {
            this.scrollOffset = targetOffset;
        }
    }
    public void updateFrame(int step, ArrayList<RoomData> dataList, TexturedQuad quad) {
        this.advanceScroll(step);
        if (GameState.isRestarting()) {
            this.processPending(step, dataList);
        }

        if (this.needsFlush) {
            this.flushPending();
        }

        this.onPrepare();
        this.onStateChanged(quad);
        this.consumeUpTo(step, dataList);
    }
    /**
     * Only acts from the final turn on. Raising frontIndex past endFrame makes the end branch fire
     * only once.
     */
    private void consumeUpTo(int step, ArrayList<RoomData> dataList) {
        int endFrame = GameState.matchInfo.gameEndTurnNum;
        if (step >= endFrame) {
            if (this.frontIndex < endFrame) {
                this.processRange(this.frontIndex + 1, endFrame, dataList);
            }

            if (this.frontIndex == endFrame) {
                ++this.frontIndex;
                if (GameState.isRestarting()) {
                    this.onCheckpoint(endFrame);
                }
            }

        }
    }
    private void flushPending() {
        // The flag is cleared before the callbacks run, so a flush requested during them is kept
        // for the next tick.
        this.needsFlush = false;
        // A minScore of exactly 100 suppresses the kill-view push.
        if (KillStats.minScore != 100) {
            GameCenter.pushKillView(KillStats.buildKillInfo());
        }

        this.onPendingFlush();
    }
    public abstract void onCheckpoint(int frame);
    public abstract void onFinish();
    public abstract void onPrepare();
    public abstract void onPendingFlush();
    public abstract void onFoodEaten(RoomData data);
    public abstract void onProgress(int frame);
    public abstract void onStepChanged(int step);
    public abstract void onFoodAdded(RoomData data);
    public abstract void onSnapshot(int snapshotIndex, SnapshotPackets.snap_info info);
    public abstract boolean isCheckpoint(int frame);
    public abstract void reset();
    public abstract void onDestroy();
    public abstract SnakeState getSnakeAt(int index);
    public abstract SegmentData getBoard();
    public abstract void onStateChanged(TexturedQuad quad);
}
