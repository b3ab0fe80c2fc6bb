/*
 * Runs the life tutorial as a queue of steps inside an inflated overlay layout. The head of the
 * list is the current step: refresh drives its per-frame update, and dispatchGameEvent hands it
 * game results. setupSteps must run first, because it fills the queue, builds the fade animator
 * and starts the first step. A scene change fades the sceneChanger view up and back down, and
 * halfway through removes the current step, stops it and starts the next. Step swaps and updates
 * lock the steps list, so neither sees the other half done.
 */
package com.talvavia.snake.agame.tutorial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.tutorial.challenge.AllInfoDisabledStep;
import com.talvavia.snake.agame.tutorial.challenge.AlphaPulseStep;
import com.talvavia.snake.agame.tutorial.challenge.ComboTutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.EnemyDangerStep;
import com.talvavia.snake.agame.tutorial.challenge.FoodTutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.FreePlayTutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.GiftStep;
import com.talvavia.snake.agame.tutorial.challenge.HelmetTutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.KillScoreTutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.KillStep;
import com.talvavia.snake.agame.tutorial.challenge.LengthStep;
import com.talvavia.snake.agame.tutorial.challenge.MapStep;
import com.talvavia.snake.agame.tutorial.challenge.RankStep;
import com.talvavia.snake.agame.tutorial.challenge.RespawnStep;
import com.talvavia.snake.agame.tutorial.challenge.SceneHideStep;
import com.talvavia.snake.agame.tutorial.challenge.ShieldStep;
import com.talvavia.snake.agame.tutorial.challenge.SkillChargeStep;
import com.talvavia.snake.agame.tutorial.challenge.SkillExplainStep;
import com.talvavia.snake.agame.tutorial.challenge.SkillFadeStep;
import com.talvavia.snake.agame.tutorial.challenge.SkillReadyStep;
import com.talvavia.snake.agame.tutorial.challenge.TapStep;
import com.talvavia.snake.agame.tutorial.challenge.TutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.WelcomeStep;
import com.talvavia.snake.agame.tutorial.challenge.ZoomStep;
import com.talvavia.snake.agame.tutorial.ui.AGameOverTransitAnimView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialIndicatorView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.lib.util.screen.ContextUtil;

import java.util.ArrayList;

public class ALifeTutorialView extends FrameLayout {

    /**
     * Set in init from the context; the cast throws ClassCastException unless the view's context
     * resolves to an ALifeTutorialActivity.
     */
    public ALifeTutorialActivity activity;

    public ALifeTutorialTitleView titleView;
    public ALifeTutorialIndicatorView indicatorView;
    public AGameOverTransitAnimView gameOverView;

    public View sceneChanger;
    /**
     * Null until setupSteps runs, so startAnimation and getHalfSceneChangeAnimationDuration need
     * setupSteps to have run first.
     */
    public ValueAnimator animator;

    /**
     * Bound to the main looper, so the delayed step swap and the animation start run on the UI
     * thread, whichever thread asked for the scene change.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Used as a queue: index 0 is the running step and is removed when it finishes. Once the last
     * step is removed the list is empty, the step calls in this class do nothing and
     * getCurrentStep returns null.
     */
    private ArrayList<TutorialStep> steps = new ArrayList<>();


    public ALifeTutorialView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ALifeTutorialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ALifeTutorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ALifeTutorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflated with this view as parent, so the child ids looked up below exist only after
        // this call.
        LayoutInflater.from(context).inflate(R.layout.view_agame_life_tutorial, this);
        activity = (ALifeTutorialActivity) ContextUtil.getActivity(context);
        titleView = (ALifeTutorialTitleView) findViewById(R.id.tutorial_title);
        indicatorView = (ALifeTutorialIndicatorView) findViewById(R.id.tutorial_indicator);
        gameOverView = (AGameOverTransitAnimView) findViewById(R.id.tutorial_gameover);
        sceneChanger = findViewById(R.id.tutorial_scene_changer);
    }

    final void startAnimation() {
        animator.start();
    }

    final void hideScene() {
        transitionScene(false);
    }

    /**
     * The order of the adds is the order the tutorial plays; a second call would append the whole
     * sequence again behind the first and replace the animator.
     */
    public void setupSteps() {
        steps.add(new AllInfoDisabledStep(this));
        steps.add(new WelcomeStep(this));
        steps.add(new TapStep(this));
        steps.add(new KillScoreTutorialStep(this));
        steps.add(new FoodTutorialStep(this));
        steps.add(new ComboTutorialStep(this));
        steps.add(new AlphaPulseStep(this));
        steps.add(new SkillFadeStep(this));
        steps.add(new SkillChargeStep(this));
        steps.add(new SkillReadyStep(this));
        steps.add(new EnemyDangerStep(this));
        steps.add(new SkillExplainStep(this));
        steps.add(new ZoomStep(this));
        steps.add(new RespawnStep(this));
        steps.add(new KillStep(this));
        steps.add(new RankStep(this));
        steps.add(new GiftStep(this));
        steps.add(new ShieldStep(this));
        steps.add(new LengthStep(this));
        steps.add(new MapStep(this));
        steps.add(new HelmetTutorialStep(this));
        steps.add(new FreePlayTutorialStep(this));
        steps.add(new SceneHideStep(this));

        // Alpha rises from 0 to 0.5 and back to 0 over 300 ms at a linear rate, so the overlay is
        // darkest at 150 ms.
        animator = ValueAnimator.ofFloat(0f, 0.5f, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(animation -> updateAlpha(animation));

        // Only the first step is started here; each later one is started by transitionScene(false)
        // when the step before it is removed.
        if (!steps.isEmpty()) steps.get(0).start();
    }

    public void dispatchGameEvent(AGameView.SettleParams params) {
        // Not locked on steps, unlike the swap; the result goes only to the step at the head of
        // the queue.
        if (!steps.isEmpty()) steps.get(0).handleGameEnd(params);
    }

    private void updateAlpha(ValueAnimator animator) {
        // getAnimatedValue returns a Float here because the animator was built with ofFloat.
        this.sceneChanger.setAlpha((float) animator.getAnimatedValue());
    }

    public void transitionScene(boolean start) {
        if (start) {
            // The swap is delayed by half the animation, 300 / 2 = 150 ms, so the old step leaves
            // and the new one starts while the overlay is at its peak alpha of 0.5.
            handler.postDelayed(() -> hideScene(), getHalfSceneChangeAnimationDuration());
            startSceneChange();
        } else {
            // stop() runs before the next start, so a step can clean up before its successor sets
            // up.
            synchronized (steps) {
                // The lock keeps runCurrentStep from calling update on a step that is being
                // removed or on a successor that has not started yet.
                if (!steps.isEmpty()) steps.remove(0).stop();
                if (!steps.isEmpty()) steps.get(0).start();
            }
        }
    }

    /**
     * Hides the title when asked (a finished step's hideTitle), at once: the next step shows its
     * own title right after.
     */
    public void hideTitle(boolean hide) {
        if (hide) {
            titleView.hide();
        }
    }

    /**
     * Once a frame, on the GL thread: the current step checks its goal.
     */
    public void refresh() {
        runCurrentStep();
    }

    public void runCurrentStep() {
        synchronized (steps) {
            // Takes the same lock as the swap in transitionScene, so update always reaches a head
            // whose start has already been called.
            if (!steps.isEmpty()) steps.get(0).update();
        }
    }

    public TutorialStep getCurrentStep() {
        // Null once every step has been removed, so callers that dereference the result need a
        // step still queued.
        return !steps.isEmpty() ? steps.get(0) : null;
    }

    public void startSceneChange() {
        // ValueAnimator.start needs a thread with a Looper; posting through the main-looper
        // handler puts it on the UI thread.
        handler.post(() -> startAnimation());
    }

    public int getHalfSceneChangeAnimationDuration() {
        // The cast binds before the division: 300 becomes the int 300, then integer division gives
        // 150; an odd duration would round down.
        return (int) animator.getDuration() / 2;
    }
}
