/*
 * Adapts game-engine callbacks to the tutorial. Most callbacks hop to the main thread or onto the
 * GL event queue and then forward to whichever step heads the ALifeTutorialView queue, so a step
 * sees only the events that arrive while it is current. A generation counter lets all of the
 * steps' own pending tasks be cancelled at once without removing them from any queue. Forwards
 * that go through getCurrentStep need a step still queued, since it returns null on an empty
 * queue.
 */
package com.talvavia.snake.agame.tutorial;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.GameController;
import com.talvavia.snake.agame.tutorial.challenge.EnemyDangerEnableTask;
import com.talvavia.snake.agame.tutorial.mode.TutorialSnake;

public class TutorialController extends GameController {

    public TutorialController(AGameActivity activity) {
        super(activity);
    }

    final void setHudPosition(double top, double bottom) {
        getTutorialView().getCurrentStep().onHudPosition(top, bottom);
    }

    public void updateHudPosition(double top,
                                  double bottom) {
        // Posted to the main thread, the same thread the view's handler uses for the delayed step
        // swaps.
        postToMainThread(() -> setHudPosition(top, bottom));
    }

    private void endStep(TutorialSnake snake) {
        getTutorialView().getCurrentStep().onSnakeDeath(snake);
    }

    public void completeStep(TutorialSnake snake) {
        // Goes through queueGlEvent rather than the main thread, and reaches the step's
        // onSnakeDeath.
        queueGlEvent(() -> endStep(snake));
    }

    private void runStep(TutorialSnake snake) {
        getTutorialView().getCurrentStep().onSnakeHit(snake);
    }

    public void startStep(TutorialSnake snake) {
        postToMainThread(() -> runStep(snake));

    }

    @Override
    public void postOverlayLevel(final int level) {
        postToMainThread(() -> setLifeCounter(level));
    }

    final void setLifeCounter(int level) {
        // Static setter: EnemyDangerEnableTask holds the level, not the current step.
        EnemyDangerEnableTask.setLevel(level);
    }

    public ALifeTutorialView getTutorialView() {
        // activity comes from GameController; the cast needs the game to run inside an
        // ALifeTutorialActivity.
        return ((ALifeTutorialActivity) activity).tutorialView;
    }

    /**
     * The player ate a tutorial food at (x, y).
     */
    public void onFoodEaten(double x, double y) {
        // Reuses the HUD path: x and y reach the step's onHudPosition as its top and bottom
        // arguments.
        updateHudPosition(x, y);
    }

    /**
     * The player picked up an item of this type.
     */
    public void onItemCollected(int itemType) {
        // Shares setScoreCounter with setTimerState, so the step's onCounterChanged receives both
        // item types and timer values.
        postToMainThread(() -> setScoreCounter(itemType));
    }

    /**
     * The tutorial whose current step runs on each frame (AGameGLSurfaceView).
     */
    public ALifeTutorialView reset() {
        return getTutorialView();
    }

    /**
     * Tasks of the steps: post runs on the GL thread, postToUi on the main thread; cancelAll drops
     * every task not run yet.
     */
    private volatile int generation = 0;

    /**
     * Each wrapper captures the generation at posting time and runs r only if cancelAll has not
     * run since. For example, a task posted at 0 followed by cancelAll (now 1) sees 0 != 1 and
     * does nothing.
     */
    public void post(Runnable r) {
        final int g = generation;
        queueGlEvent(() -> { if (g == generation) r.run(); });
    }

    public void postDelayed(Runnable r, int delayMs) {
        final int g = generation;
        // Goes through postRunnableDelayed with the same generation check that queueGlEventDelayed
        // uses.
        postRunnableDelayed(() -> { if (g == generation) r.run(); }, delayMs);
    }

    public void postToUi(Runnable r) {
        final int g = generation;
        postToMainThread(() -> { if (g == generation) r.run(); });
    }

    public void queueGlEventDelayed(Runnable r, int delayMs) {
        final int g = generation;
        postRunnableDelayed(() -> { if (g == generation) r.run(); }, delayMs);
    }

    public void cancelAll() {
        // Nothing is taken off any queue; stale wrappers still run when their turn comes but skip
        // r.
        generation++;
    }

    @Override
    public void postDieType(String dieType) {

    }

    @Override
    public void onGameOver(AGameView.SettleParams params) {
        // Reaches the step through dispatchGameEvent, which checks for an empty queue before
        // forwarding.
        postToMainThread(() -> showResult(params));
    }

    private void showResult(AGameView.SettleParams params) {
        getTutorialView().dispatchGameEvent(params);
    }

    public void updateEffects() {
        postToMainThread(() -> initMeshes());
    }

    final void initMeshes() {
        // Runs on the main thread, posted there by updateEffects, and asks the current step to set
        // itself up through onInit.
        getTutorialView().getCurrentStep().onInit();
    }

    public void setTimerState(int time) {
        postToMainThread(() -> setScoreCounter(time));
    }

    final void setScoreCounter(int score) {
        getTutorialView().getCurrentStep().onCounterChanged(score);
    }
}
