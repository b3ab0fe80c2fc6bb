/*
 * Shows a steering hint and then waits for the player. start() puts up the title with no timeout
 * and leaves the step open. Each update() reads the controller's shared static joystickAngle and
 * finishes with a pass the first time that angle is non-negative.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;

/**
 * Steering: passes once the player has used the joystick.
 */
public class TapStep extends TutorialStep {

    public TapStep(ALifeTutorialView view) {
        super(view);
        this.setDuration(4000);
    }

    /**
     * Unlike LengthStep, this does not call finish(), so the step can only end from update().
     */
    @Override
    public void start() {
        SpannableString titleText = new SpannableString("拖动摇杆：让蛇转向，试着转个弯吧！");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 2, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );
    }

    @Override
    public void update() {
        super.update();
        // A negative angle never counts as steering. The finished check stops finish(true) from
        // running again on later frames.
        if (!this.finished && AGameControllerView.joystickAngle >= 0) {
            this.finish(true);
        }
    }
}
