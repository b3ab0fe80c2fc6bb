/*
 * Replay-side game renderer that plugs in the replay camera as its snake manager. It advances
 * pending room data only up to a header inside the prediction window. At the progress, flush and
 * checkpoint hooks it pushes status through GameCenter's static push calls. Effect ratios, the
 * alive list and the end rank are pushed only in team mode. The game-over path also switches
 * rendering to on-demand and hands control to the surface view's listener.
 */
package com.talvavia.snake.online.video;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameRenderer;
import com.talvavia.snake.online.main.render.SnakeManager;

import java.util.ArrayList;

public class VideoRenderController extends GameRenderer {

    public VideoRenderController(GLSurfaceView glView) {
        super(glView);
    }

    @Override
    protected SnakeManager createSnakeManager() {
        return new VideoCamera(this);
    }

    // Picks the newest pending header that still falls inside the prediction window
    @Override
    protected void processPending(int height, ArrayList<RoomData> pending) {
        // The scan runs from the end of the list and stops at the first header where header *
        // bornRegionCount + 1 fits within scrollOffset + predictDataCount. Example: with
        // bornRegionCount 4 and a window of 21, header 5 (21) is accepted but header 6 (25) is
        // not.
        int age = GameConfig.bornRegionCount;
        int count = pending.size();
        int j = 0;
        int h = scrollOffset + GameConfig.predictDataCount;
        for (int i = count - 1; i >= 0; i--) {
            RoomData entry = pending.get(i);
            if (entry.header * age + 1 <= h) {
                j = entry.header;
                break;
            }
        }

        // If no header qualifies, j stays 0 and nothing is processed unless frontIndex is
        // negative. Otherwise the entries from frontIndex + 1 to j - 1 go to processRange.
        if (j <= frontIndex) {
            return;
        } else {
            processRange(frontIndex + 1, j - 1, pending);
        }

        // After processing, the first remaining entry goes to onFoodEaten while eatenUpTo is still
        // below the chosen header.
        if (pending.size() > 0) {
            RoomData entry = pending.get(0);
            if (eatenUpTo < j) {
                onFoodEaten(entry);
            }
        }
    }


    @Override
    public void onProgress(int progress) {
        if (!GameState.matchInfo.isTeamMode()) {
            return;
        }
        // The two big-AI turns exclude each other, but the periodic check is separate, so one turn
        // can push both a big-AI pair and the (0, 2) pair.
        if (progress == bigAiAnimTurn) {
            GameCenter.pushFloatPair(
                    worldToScreenX(bigAiBornX),
                    worldToScreenY(bigAiBornY));
            GameCenter.pushIntPair(0, 1);
        } else if (progress == bigAiBornTurn) {
            GameCenter.pushEvent(getBoard());
            GameCenter.pushIntPair(0, 3);
        }

        if(isPeriodicTurn(progress)){
            GameCenter.pushIntPair(0, 2);
        }
    }

    @Override
    public void onCheckpoint(int currentRound) {
        // Continuous rendering stops and the static gameOver flag is set before the end state is
        // pushed.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        WSnakeSurfaceView.gameOver = true;

        Log.e("999", "----->showGameOver isModeTeam=" + GameState.matchInfo.isTeamMode());
        if (GameState.matchInfo.isTeamMode()) {
            // Integer arithmetic truncates: turnTime 120 at round 250 gives 30000 / 1000 = 30.
            int realLen = GameState.matchInfo.turnTime * currentRound / 1000;
            GameCenter.pushIntRank(realLen);

        } else {
            GameCenter.pushEnd();
        }
        // State is reset before the listener is told, and the cast requires glView to be a
        // WSnakeSurfaceView.
        GameState.resetState();
        WSnakeSurfaceView rootGlSurfaceView = (WSnakeSurfaceView) glView;
        rootGlSurfaceView.listener.onGameOver();
    }

    /**
     * Sum of death indices plus name and skin hash codes from the last flush; any different sum
     * triggers a resend of the alive list.
     */
    private int lastHash = 0;

    @Override
    public void onPendingFlush() {
        if (!GameState.matchInfo.isTeamMode()) {
            return;
        }
        // For each effect, the ratio is sent on every flush while the effect is active. Once it
        // ends, a single 0 is sent, and the sent flag blocks repeats until the effect returns.
        if (player != null) {
            if (player.hasBullets()) {
                sentFirstValue = false;
                GameCenter.pushDoubleUpdate(player.getBulletRatio());
            } else {
                if (!sentFirstValue) {
                    sentFirstValue = true;
                    GameCenter.pushDoubleUpdate(0D);
                }
            }

            if (player.hasShield()) {
                sentSecondValue = false;
                GameCenter.pushDouble(player.getShieldRatio());
            } else {
                if (!sentSecondValue) {
                    sentSecondValue = true;
                    GameCenter.pushDouble(0D);
                }
            }

            if (player.hasMagnet()) {
                sentThirdValue = false;
                GameCenter.pushDoubleAdd(player.getMagnetRatio());
            } else {
                if (!sentThirdValue) {
                    sentThirdValue = true;
                    GameCenter.pushDoubleAdd(0D);
                }
            }

            // The dirty flag is consumed here, so pushStop fires once per change.
            if (player.dirty) {
                player.dirty = false;
                GameCenter.pushStop();
            }
        }

        // Resend the alive list whenever a snake's death state, name or skin changes
        int h = 0;
        SnakeState snake;
        for (int i = 0; i < snakeManager.snakes.length; i++) {
            snake = snakeManager.snakes[i];
            if (snake.isDead) {
                h += (i + 1);
            }
            h += snake.nickname.hashCode();
            h += snake.skinKey.hashCode();

        }
        if (h != lastHash) {
            // The list sent leaves out dead snakes and snakes with an empty nickname.
            ArrayList<SnakeState> aliveSnakes = new ArrayList<>();
            for (int i = 0; i < snakeManager.snakes.length; i++) {
                snake = snakeManager.snakes[i];
                if (snake.isDead || TextUtils.isEmpty(snake.nickname)) {
                    continue;
                }
                aliveSnakes.add(snake);
            }
            GameCenter.pushItemListViewer(aliveSnakes);
        }
        lastHash = h;
    }

    @Override
    protected SegmentData getTeamViewInfo() {
        SegmentData info = super.getTeamViewInfo();
        // The inherited fields carry the camera centre in screen coordinates plus two scale
        // factors. startTime is 2 / (mapWidthPx * scale) times the half-screen aspect ratio, and
        // endTime is 2 / (mapHeightPx * scale); mapHeightPx 1000 at scale 0.5 gives 0.004.
        info.startAlpha = worldToScreenX(cameraX);
        info.endAlpha = worldToScreenY(cameraY);
        info.startTime = (float) (1D / GameConfig.mapWidthPx / GameConfig.defaultMapScale * (CoordinateConverter.halfScreenWidth / CoordinateConverter.halfScreenHeight) * 2D);
        info.endTime = (float) (1D / GameConfig.mapHeightPx / GameConfig.defaultMapScale * 2D);
        return info;
    }
}
