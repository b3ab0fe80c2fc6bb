/*
 * Bridges game-logic callers to two threads. The public post and queue methods wrap private or
 * package setters in Runnables: UI updates go through a Handler bound to the main Looper, and
 * engine calls go through glSurfaceView.queueEvent. Most setters forward one argument to a
 * sub-view of the AGameView taken from the activity at construction. The lifecycle entries onInit,
 * restartGame, prepareFrame, onGameOver and exitGame first write the static GameConstants running
 * and alive flags on the calling thread, then post an activity callback to the main thread, plus,
 * except in onGameOver, a glSurfaceView call to the GL queue. Those two posts land on separate
 * queues, so this class fixes no order between them.
 */
package com.talvavia.snake.agame.game;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.helper.analytics.Analytics;

public class GameController {
    public AGameActivity activity;
    public AGameGLSurfaceView glSurfaceView;
    public AGameView view;
    /**
     * Bound to the main Looper whatever thread builds the controller, so every Runnable posted
     * here runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads gameView and its glView once, so activity.gameView must be non-null when this runs or
     * reading glView throws; replacing gameView later is not seen here.
     */
    public GameController(AGameActivity activity) {
        this.activity = activity;
        this.view = activity.gameView;
        this.glSurfaceView = activity.gameView.glView;
    }

    private void setRendererValue(float value) {
        this.view.skillView.updateCooldown(value);
    }

    private void setLayerValue(int layerIndex, double value) {
        this.view.infoView.updateCombo(layerIndex, value);
    }

    private void showResult(AGameView.SettleParams params) {
        this.view.handleGameEnd(params);
    }

    /**
     * Reached only through postDieType, which runs it on the GL queue rather than the main thread.
     */
    private void saveDieType(String type) {
        Analytics.trackEventWithParam(this.view.getContext(), "game_life_die_type", "die_type", type);
    }

    private void updateHudPosition(double dx, double dy) {
        this.view.forceView.addLegumeParticle(dx, dy);
    }

    /**
     * Lets postRunnableDelayed's main-thread callback hand the Runnable off to the GL queue.
     */
    private void runOnGlThread(Runnable runnable) {
        queueGlEvent(runnable);
    }

    private void setHudPosition(double x, double y) {
        this.view.forceView.addScoreParticle(x, y);
    }

    private void setTimerValue(double seconds) {
        this.view.debugView.setSpeedupCost(seconds);
    }

    private void updateEffects() {
        this.view.resetViews();
    }

    private void setRendererSpeed(double speed) {
        this.view.skillView.updateMagnetBuff(speed);
    }

    private void reset() {
        this.view.resetAll();
    }

    private void setRendererAlpha(double alpha) {
        this.view.skillView.updateInvincibleBuff(alpha);
    }

    /**
     * Only calls activity.onGameStopped; onGameOver posts it right away, ahead of the delayed
     * result.
     */
    private void initMeshes() {
        this.activity.onGameStopped();
    }

    private void setRendererZoom(double zoom) {
        this.view.skillView.updateDoubleScoreBuff(zoom);
    }

    final void pauseGlSurface() {
        this.glSurfaceView.consumeRevive();
    }

    private void setRendererRotation(double rotation) {
        this.view.skillView.updateCordialBuff(rotation);
    }

    /**
     * This, showActivityUi and dismissActivityDialog all call activity.onGameStarted;
     * prepareFrame, restartGame and onInit each use a different one.
     */
    final void onActivityResume() {
        this.activity.onGameStarted();
    }

    final void resumeGlSurface() {
        // Called on the GL thread by restartGame.
        this.glSurfaceView.restartGame();
    }

    final void showActivityUi() {
        this.activity.onGameStarted();
    }

    /**
     * Called on the GL thread by exitGame.
     */
    final void stopGlSurface() {
        this.glSurfaceView.pauseGame();
    }

    private void setTimerState(int state) {
        this.view.debugView.setBossElectricitySnake(state);
    }

    final void hideActivityUi() {
        this.activity.onGameStopped();
    }

    private void setScoreCounter(int value) {
        this.view.debugView.setMissileSnake(value);
    }

    final void updateGlSurface() {
        this.glSurfaceView.startGame();
    }

    private void setLifeCounter(int value) {
        this.view.debugView.setElectricitySnake(value);
    }

    final void dismissActivityDialog() {
        this.activity.onGameStarted();
    }

    final void setLevelCounter(int value) {
        this.view.debugView.setNormalSnake(value);
    }

    final void setCoinCounter(int value) {
        this.view.debugView.setAnger(value);
    }

    final void setKillCounter(int value) {
        this.view.debugView.setTime(value);
    }

    final void setFoodCounter(int value) {
        this.view.debugView.setFps(value);
    }

    final void setOverlayMode(int mode) {
        this.view.infoView.setKillNum(mode);
    }

    final void setOverlayVisible(int visibility) {
        this.view.infoView.setVisibility(visibility);
    }

    final void setOverlayAlpha(int alpha) {
        this.view.infoView.setAlpha(alpha);
    }

    /**
     * One value drives two views: infoView animates the score toward it, and honorView dispatches
     * honors for the same number.
     */
    final void setOverlayLevel(int level) {
        this.view.infoView.animateScoreTo(level);
        this.view.honorView.dispatchHonors(level);
    }

    final void setRendererMode(int mode) {
        this.view.skillView.triggerPassiveSkill(mode);
    }

    final void setEffectLevel(int level) {
        this.view.tipsView.setLevel(level);
    }

    /**
     * Sets both flags before posting; the main thread then gets onGameStarted via
     * dismissActivityDialog and the GL queue gets glSurfaceView.startGame via updateGlSurface.
     */
    public void onInit() {
        GameConstants.running = true;
        GameConstants.alive = true;
        postToMainThread(() -> this.dismissActivityDialog());
        queueGlEvent(() -> this.updateGlSurface());
    }

    public void postRendererRotation(double rotation) {
        postToMainThread(() -> this.setRendererRotation(rotation));
    }

    public void postHudPosition(double x, double y) {
        postToMainThread(() -> this.setHudPosition(x, y));
    }

    public void postRendererValue(float value) {
        postToMainThread(() -> this.setRendererValue(value));
    }

    public void updateZoom(int value) {
        postToMainThread(() -> this.setEffectLevel(value));
    }

    public void postLayerValue(int layerIndex, double value) {
        postToMainThread(() -> this.setLayerValue(layerIndex, value));
    }

    /**
     * Clears alive but leaves running set. Both tasks share one Handler: the stop callback is
     * queued now and showResult 500 ms later, so on the main thread onGameStopped runs before
     * handleGameEnd.
     */
    public void onGameOver(AGameView.SettleParams params) {
        GameConstants.alive = false;
        postToMainThread(() -> this.initMeshes());
        postToMainThreadDelayed(() -> this.showResult(params), 500);
    }

    public void postToMainThread(Runnable r) {
        this.handler.post(r);
    }

    public void postToMainThreadDelayed(Runnable r, int delayMs) {
        this.handler.postDelayed(r, delayMs);
    }

    /**
     * The analytics call goes to the GL queue, unlike the other post methods, which use the main
     * Handler.
     */
    public void postDieType(String dieType) {
        queueGlEvent(() -> this.saveDieType(dieType));
    }

    /**
     * Clears running but leaves alive as it is; pairs activity.onGameStopped on the main thread
     * with glSurfaceView.pauseGame on the GL queue.
     */
    public void exitGame() {
        GameConstants.running = false;
        postToMainThread(() -> this.hideActivityUi());
        queueGlEvent(() -> this.stopGlSurface());
    }

    public void postRendererZoom(double value) {
        postToMainThread(() -> this.setRendererZoom(value));
    }

    public void postHudUpdate(double offsetX, double offsetY) {
        postToMainThread(() -> this.updateHudPosition(offsetX, offsetY));
    }

    public void postRendererMode(int mode) {
        postToMainThread(() -> this.setRendererMode(mode));
    }

    public void queueGlEvent(Runnable r) {
        this.glSurfaceView.queueEvent(r);
    }

    // Waits on the main thread, then hands the runnable to the GL thread.
    public void postRunnableDelayed(Runnable r, int delayMs) {
        // With delayMs 200, the main Handler waits 200 ms and then queues r on the GL thread, so
        // any wait on the GL queue adds to the delay.
        postToMainThreadDelayed(() -> this.runOnGlThread(r), delayMs);
    }

    public void restartGame() {
        GameConstants.running = true;
        GameConstants.alive = true;
        postToMainThread(() -> this.showActivityUi());
        queueGlEvent(() -> this.resumeGlSurface());
    }

    public void postRendererAlpha(double alpha) {
        postToMainThread(() -> this.setRendererAlpha(alpha));
    }

    public void postOverlayLevel(int level) {
        postToMainThread(() -> this.setOverlayLevel(level));
    }

    public void prepareFrame() {
        // Only alive is set here; running is left unchanged, unlike onInit and restartGame.
        GameConstants.alive = true;
        postToMainThread(() -> this.onActivityResume());
        // On the GL queue this runs glSurfaceView.consumeRevive through pauseGlSurface.
        queueGlEvent(() -> this.pauseGlSurface());
    }

    public void postRendererSpeed(double speed) {
        postToMainThread(() -> this.setRendererSpeed(speed));
    }

    public void postOverlayAlpha(int alpha) {
        postToMainThread(() -> this.setOverlayAlpha(alpha));
    }

    /**
     * Posts only view.resetAll to the main thread; nothing is queued for the GL side.
     */
    public void updateLogic() {
        postToMainThread(() -> this.reset());
    }

    public void postTimerValue(double seconds) {
        // Posts through the handler directly, which is the same as postToMainThread.
        this.handler.post(() -> this.setTimerValue(seconds));
    }

    public void postOverlayVisible(int visibility) {
        postToMainThread(() -> this.setOverlayVisible(visibility));
    }

    /**
     * Posts view.resetViews to the main thread through updateEffects.
     */
    public void updateInput() {
        postToMainThread(() -> this.updateEffects());
    }

    public void postOverlayMode(int mode) {
        this.handler.post(() -> this.setOverlayMode(mode));
    }

    public void postFoodCounter(int value) {
        // Checked on the calling thread: when debugEnabled is false the value is dropped and
        // nothing is posted. No other counter post has this check; the forwarded call lands on
        // debugView.setFps.
        if (this.view.debugView.debugEnabled) {
            this.handler.post(() -> this.setFoodCounter(value));
        }
    }

    public void postKillCounter(int value) {
        // Lands on debugView.setTime.
        this.handler.post(() -> this.setKillCounter(value));
    }

    public void postLevelCounter(int value) {
        // Goes through setCoinCounter, so the value reaches debugView.setAnger.
        this.handler.post(() -> this.setCoinCounter(value));
    }

    public void postCoinCounter(int value) {
        // Goes through setLevelCounter, so the value reaches debugView.setNormalSnake.
        this.handler.post(() -> this.setLevelCounter(value));
    }

    public void postScoreCounter(int value) {
        // Goes through setLifeCounter, so the value reaches debugView.setElectricitySnake.
        this.handler.post(() -> this.setLifeCounter(value));
    }

    public void postTimerState(int state) {
        // Goes through setScoreCounter, so the state reaches debugView.setMissileSnake.
        this.handler.post(() -> this.setScoreCounter(state));
    }

    public void postLifeCounter(int value) {
        // Goes through setTimerState, so the value reaches debugView.setBossElectricitySnake.
        this.handler.post(() -> this.setTimerState(value));
    }
}
