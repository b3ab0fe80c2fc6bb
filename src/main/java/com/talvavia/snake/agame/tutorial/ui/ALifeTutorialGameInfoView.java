/*
 * Tutorial version of the in-game info panel. Each statistic is gated by a public flag, and all
 * flags are false by default, so updates are dropped or kept silent until a tutorial step enables
 * them through the setEnable methods. Setting the combo score also restarts the tutorial's current
 * step, which is reached lazily through the hosting ALifeTutorialActivity.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.widget.AGameInfoView;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.challenge.TutorialStep;
import com.talvavia.snake.lib.util.screen.ContextUtil;

public class ALifeTutorialGameInfoView extends AGameInfoView {

    public ALifeTutorialGameInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean scoreEnabled;
    public boolean killNumEnabled;
    public boolean coinEnabled;
    public boolean comboEnabled;

    public boolean aliveTimeEnabled;/*已默认false*/

    @Override
    public void animateScoreTo(int score) {
        if (scoreEnabled) {
            super.animateScoreTo(score);
        } else {
            // With score disabled, the value is still stored in scoreValue without animating, so
            // scoreValue stays current while the score is hidden.
            scoreValue = score;
        }
    }


    @Override
    public void updateCombo(int combo, double dynamicPer) {
        if (comboEnabled)
            super.updateCombo(combo, dynamicPer);
    }

    @Override
    public void setCoinNum(int num) {
        if (coinEnabled)
            super.setCoinNum(num);
    }

    @Override
    public void setKillNum(int num) {
        if (killNumEnabled)
            super.setKillNum(num);
    }

    private ALifeTutorialView tutorialView;

    /**
     * Looked up from the activity behind this view's context and cached. The cast requires that
     * activity to be an ALifeTutorialActivity. If the activity's tutorialView is still null, the
     * lookup is repeated on the next call.
     */
    public ALifeTutorialView getTutorialView() {
        if (tutorialView == null) {
            Activity act = ContextUtil.getActivity(getContext());
            ALifeTutorialActivity aLifeTutorialActivity = (ALifeTutorialActivity) act;
            tutorialView = aLifeTutorialActivity.tutorialView;
        }
        return tutorialView;
    }


    @Override
    protected void setComboScore(int combo) {
        super.setComboScore(combo);

        // After the parent handles the combo score, the current tutorial step is restarted. If
        // either the tutorial view or its step is null, the restart is skipped.
        if (getTutorialView() != null) {
            TutorialStep step = getTutorialView().getCurrentStep();
            if (step != null) step.restart();
        }
    }

    /**
     * 当前不支持
     */
    public void setEnableAliveTime(boolean enabled) {
        // Only the layout's visibility follows the argument; aliveTimeEnabled is set to false in
        // every case.
        aliveTimeEnabled = false;
        timeAliveLay.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEnableCoin(boolean enabled) {
        coinEnabled = enabled;
        // INVISIBLE rather than GONE keeps the hidden layout's space, so the other stats do not
        // shift when one is toggled.
        coinLay.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEnableCombo(boolean enabled) {
        // Unlike the other setters, this changes only the flag and leaves the combo display's
        // visibility alone.
        comboEnabled = enabled;
    }

    public void setEnableKillNum(boolean enabled) {
        killNumEnabled = enabled;
        killLay.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEnableScore(boolean enabled) {
        scoreEnabled = enabled;
        scoreLay.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}
