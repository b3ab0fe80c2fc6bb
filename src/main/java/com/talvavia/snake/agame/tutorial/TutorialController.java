package com.talvavia.snake.agame.tutorial;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.GameController;
import com.talvavia.snake.agame.tutorial.challenge.EnemyDangerEnableTask;
import com.talvavia.snake.agame.tutorial.mode.TutorialSnake;

/**
 * Bridges game-side callbacks to the tutorial's current step, moving each call onto the thread
 * that step expects.
 */
public class TutorialController extends GameController {

    public TutorialController(AGameActivity activity) {
        super(activity);
    }

    /**
     * Runs on the main thread; throws if no step remains, since getCurrentStep can return null.
     */
    final void setHudPosition(double top, double bottom) {
        getTutorialView().getCurrentStep().setHudPosition(top, bottom);
    }

    public void updateHudPosition(double top,
                                  double bottom) {
        postToMainThread(() -> setHudPosition(top, bottom));
    }

    private void endStep(TutorialSnake snake) {
        getTutorialView().getCurrentStep().onSnakeComplete(snake);
    }

    /**
     * Unlike the other callbacks, completion is queued to the GL thread rather than the main
     * thread, so the step's onSnakeComplete runs alongside rendering.
     */
    public void completeStep(TutorialSnake snake) {
        queueGlEvent(() -> endStep(snake));
    }

    private void runStep(TutorialSnake snake) {
        getTutorialView().getCurrentStep().onSnakeStart(snake);
    }

    public void startStep(TutorialSnake snake) {
        postToMainThread(() -> runStep(snake));

    }

    /**
     * The level is stored statically in EnemyDangerEnableTask rather than on a step, so it
     * survives step changes.
     */
    @Override
    public void postOverlayLevel(final int level) {
        postToMainThread(() -> setLifeCounter(level));
    }

    final void setLifeCounter(int level) {
        EnemyDangerEnableTask.setLevel(level);
    }

    /**
     * Assumes the activity is an ALifeTutorialActivity; any other game activity makes this cast
     * throw.
     */
    public ALifeTutorialView getTutorialView() {
        ALifeTutorialView view = ((ALifeTutorialActivity) activity).tutorialView;
        return view;
    }

    @Override
    public void postDieType(String str) {

    }

    @Override
    public void onGameOver(AGameView.SettleParams params) {
        postToMainThread(() -> showResult(params));
    }

    private void showResult(AGameView.SettleParams params) {
        getTutorialView().dispatchGameEvent(params);
    }

    public void updateEffects() {
        postToMainThread(() -> initMeshes());
    }

    final void initMeshes() {
        getTutorialView().getCurrentStep().onEffectsUpdate();
    }

    /**
     * The incoming time value is passed to the step as its score.
     */
    public void setTimerState(int time) {
        postToMainThread(() -> setScoreCounter(time));
    }

    final void setScoreCounter(int score) {
        getTutorialView().getCurrentStep().updateScore(score);
    }
}
