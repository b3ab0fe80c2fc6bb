/*
 * Keeps replayed frames in strict frame-number order and drives the setup of a game session. Every
 * incoming frame, live or from history, goes through handleFrame. The next expected number is
 * applied at once, later numbers are buffered without duplicates, and flushBuffered then applies
 * any buffered run that now follows on. Applied frames collect in the static handledFrames list,
 * which drawFrame passes to the stage together with lastFrame. start resets stats, then enterGame
 * clears state and builds a fresh stage, and initGame prepares the surface view and schedules the
 * controller's tick.
 */
package com.talvavia.snake.online.video;

import android.util.Log;

import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.RoomData;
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
import com.talvavia.snake.online.robcoin.RobCoinData;
import com.talvavia.snake.online.robcoin.RobCoinSceneBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class GameLogic {
    /**
     * Static, so it is shared by every instance. clearState empties it.
     */
    private static ArrayList<RoomData> handledFrames = new ArrayList();
    /**
     * Counts history packets received since initGame last reset it.
     */
    public static int historyFrameCount = 0;
    public static boolean settingsEnabled = false;
    public static int replayCount = 0;
    /**
     * Out-of-order frames waiting for the gap before them to fill. It never holds two frames with
     * the same number.
     */
    private ArrayList<RoomData> bufferedFrames;
    public PlaybackController controller;
    private Comparator<RoomData> frameOrder;
    /**
     * Number of the last applied frame. It is 0 after clearState, so frame 1 is expected first.
     */
    public int lastFrame;
    public RobCoinSceneBase stage;
    public WSnakeSurfaceView surfaceView;

    // Frames ahead of the next expected one are buffered until the gap is filled.
    private void handleFrame(RoomData data, boolean isHistoryResume) {
        int frameNum = data.header;
        // Frames at or below lastFrame are dropped, since they have already been applied.
        if (frameNum > this.lastFrame) {
            // In group play, frames ahead are only buffered. This method neither applies nor
            // flushes them.
            if (GameState.isGroupGaming()) {
                if (!hasBufferedFrame(frameNum)) {
                    this.bufferedFrames.add(data);
                }
            } else if (frameNum > this.lastFrame + 1) {
                if (!hasBufferedFrame(frameNum)) {
                    this.bufferedFrames.add(data);
                }
                flushBuffered(isHistoryResume);
            } else {
                // This is frame lastFrame + 1. For example, with 7 and 8 buffered, frame 6 is
                // applied and the flush then applies 7 and 8.
                applyFrame(data, isHistoryResume);
                flushBuffered(isHistoryResume);
            }
        }
    }

    /**
     * Sorts the buffer and walks it in ascending order. Stale frames are removed, the next
     * expected frame is applied and removed, and the first gap ends the walk with the later frames
     * still buffered.
     */
    private void flushBuffered(boolean isHistoryResume) {
        if (this.bufferedFrames.size() != 0) {
            Collections.sort(this.bufferedFrames, this.frameOrder);
            for (Iterator<RoomData> iter = this.bufferedFrames.iterator(); iter.hasNext(); ) {
                RoomData buffered = iter.next();
                int bufferedFrame = buffered.header;
                if (bufferedFrame < this.lastFrame + 1) {
                    iter.remove();
                } else if (bufferedFrame == this.lastFrame + 1) {
                    applyFrame(buffered, isHistoryResume);
                    iter.remove();
                } else {
                    return;
                }
            }
        }
    }

    /**
     * A linear scan matching on header. It keeps at most one buffered frame per number.
     */
    private boolean hasBufferedFrame(int frameNum) {
        int i = 0;
        int bufferedCount = this.bufferedFrames.size();
        while (i < bufferedCount) {
            if (this.bufferedFrames.get(i).header == frameNum) {
                return true;
            }
            i++;
        }
        return false;
    }

    private void applyFrame(RoomData data, boolean isHistoryResume) {
        // Recorded here for drawFrame, which passes the whole list to the stage.
        handledFrames.add(data);
        this.lastFrame = data.header;
        if (this.lastFrame == 2 && this.stage != null) {
            this.stage.scrollOffset = 0;
        }
    }

    /**
     * The stage is a VideoRenderController on the surface view, held through the RobCoinSceneBase
     * field.
     */
    private void createStage() {
        this.stage = new VideoRenderController(this.surfaceView);
    }

    public GameLogic(WSnakeSurfaceView surfaceView, PlaybackController controller) {
        this.lastFrame = 0;
        this.surfaceView = null;
        this.controller = null;
        this.bufferedFrames = new ArrayList();
        // Orders frames by ascending header. Comparing instead of subtracting avoids int overflow
        // when two numbers are far apart.
        this.frameOrder = new Comparator<RoomData>() {
            @Override
            public int compare(RoomData o1, RoomData o2) {
                int o1Frame = o1.header;
                int o2Frame = o2.header;
                if (o1Frame == o2Frame) {
                    return 0;
                }
                if (o1Frame > o2Frame) {
                    return 1;
                }
                return -1;
            }
        };
        this.surfaceView = surfaceView;
        this.controller = controller;
    }

    /**
     * Order matters: enterGame builds the stage that onFinish, initGame and later drawFrame use.
     * Calling those before any stage exists hits a null stage.
     */
    public void start() {
        GameState.resetStats();
        GameState.syncStats();
        enterGame();
        this.stage.onFinish();
        initGame();
        GameState.isChampion = true;
    }

    public void drawFrame(TexturedQuad quad) {
        this.stage.updateFrame(this.lastFrame, handledFrames, quad);
    }

    public void onPushAction(RoomData data) {
        handleFrame(data, false);
    }

    /**
     * Each history packet increments historyFrameCount and pushes an update before its frames are
     * merged as resume frames.
     */
    public void onHistoryFrames(MessagePacket packet) {
        historyFrameCount++;
        GameCenter.pushUpdate();
        Log.e("999", "------>GameLogic onGetHistoryFrames 填充丢失的数据");
        Iterator it = packet.items.iterator();
        while (it.hasNext()) {
            handleFrame((RoomData) it.next(), true);
        }
    }

    /**
     * Frames are handled in list order. Afterwards the list goes back to ActionPool, so callers
     * should not use it again.
     */
    public void onPushActions(ArrayList<RoomData> datas) {
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            onPushAction(datas.get(i));
        }
        ActionPool.recycleList(datas);
    }

    /**
     * Clears frames and stage first. It then resets map scale and speed boost and reseeds
     * SpawnRandom with GameState.matchInfo.seed before building the new stage.
     */
    public void enterGame() {
        clearState();
        GameConfig.defaultMapScale = GameConfig.mapScaleDefault;
        SpeedBoost.reset();
        SpawnRandom.reseed((long) GameState.matchInfo.seed);
        ThemeConfig.initTheme();
        createStage();
        this.stage.reset();
    }

    /**
     * Needs the stage built by enterGame. It resets the per-session counters and pause state,
     * marks the surface view as running, and ends by scheduling the controller's tick.
     */
    public void initGame() {
        TeamResources.reloadTeamBitmaps();
        RobCoinData.loadRankIcons();
        GameState.dirtyFlag = false;
        this.surfaceView.gameRunning = true;
        this.surfaceView.setRenderMode(1);
        this.surfaceView.drawMode = 2;
        WSnakeSurfaceView.paused = false;
        historyFrameCount = 0;
        replayCount = 0;
        settingsEnabled = SettingsView.isExtraInfoEnabled();
        GameCenter.pushUpdate();
        GameCenter.pushStart();
        this.stage.onDestroy();
        SnapshotUtil.enabled = false;
        this.controller.scheduleTick();
    }

    /**
     * Leaves stage null, so drawFrame, refreshStage and initGame must not run until enterGame
     * builds a new stage.
     */
    public void clearState() {
        this.lastFrame = 0;
        handledFrames.clear();
        this.bufferedFrames.clear();
        TextureHelper.releaseTexture();
        this.stage = null;
    }

    public void refreshStage() {
        // The stage is cast to GameRenderer only when a rank list exists, to push its rank entries
        // and player. The board is pushed in every case.
        if (GameState.matchInfo.hasRankList()) {
            GameRenderer renderer = (GameRenderer) this.stage;
            GameCenter.pushItemList(renderer.rankEntries, renderer.player);
        }
        GameCenter.pushEvent(this.stage.getBoard());
    }
}
