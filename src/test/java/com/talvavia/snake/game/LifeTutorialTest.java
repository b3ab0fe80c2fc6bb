package com.talvavia.snake.game;

import android.content.Intent;

import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.tutorial.challenge.TapStep;
import com.talvavia.snake.agame.tutorial.challenge.TutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.WelcomeStep;
import com.talvavia.snake.agame.tutorial.mode.TutorialMode;
import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * The Life tutorial opens straight into its game (TutorialMode) and runs its steps: the welcome
 * step passes once the player speeds up, and the steering step follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeTutorialTest {

    @After
    public void releaseControls() {
        AGameControllerView.joystickActive = false;
        AGameControllerView.joystickAngle = -1;
    }

    @Test
    public void welcomeStepPassesOnSpeedUp() throws Exception {
        ApiStandIn.pointApp();
        // The config and the skin list the start flow fetches behind the signature check.
        HomeTestSupport.loadConfig();
        HomeTestSupport.loadSkinList();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALifeTutorialActivity.class);
        intent.putExtra(AGameActivity.EXTRA_MODE, 8);
        intent.putExtra(ALifeTutorialActivity.EXTRA_FROM, ALifeTutorialActivity.FROM_LOBBY);
        ALifeTutorialActivity activity = Robolectric.buildActivity(ALifeTutorialActivity.class, intent).setup().get();

        Loopers.await(() -> activity.tutorialView.getCurrentStep() instanceof WelcomeStep, 20000);
        TutorialStep welcome = activity.tutorialView.getCurrentStep();
        assertTrue("welcome " + welcome, welcome instanceof WelcomeStep);
        assertTrue(activity.gameView.glView.session.logic instanceof TutorialMode);

        AGameControllerView.joystickActive = true;
        Loopers.await(() -> activity.tutorialView.getCurrentStep() instanceof TapStep, 30000);
        assertTrue("tap step", activity.tutorialView.getCurrentStep() instanceof TapStep);
    }
}
