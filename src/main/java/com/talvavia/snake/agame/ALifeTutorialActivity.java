package com.talvavia.snake.agame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.GameController;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.TutorialController;
import com.talvavia.snake.agame.tutorial.mode.TutorialMode;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameView;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * The Life-mode tutorial: the Life screen with the tutorial game (TutorialMode) and the tutorial
 * overlay, whose steps run one after another. It opens straight into the game; at the end it
 * marks the tutorial done and, when it was opened instead of the Life lobby, opens the lobby.
 */
public class ALifeTutorialActivity extends AGameActivity {

    public static final String EXTRA_FROM = "from";
    /**
     * Opened from the Life lobby's tutorial button.
     */
    public static final int FROM_LOBBY = 1;
    /**
     * Opened in place of the Life lobby, on the first visit.
     */
    public static final int FROM_HOME = 2;

    public ALifeTutorialView tutorialView;
    private int from;
    private boolean finished = false;

    public static void start(Activity activity, int mode, int from) {
        Intent intent = new Intent(activity, ALifeTutorialActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected AGameView createGameView() {
        return new ALifeTutorialGameView(this);
    }

    @Override
    protected GameController createGameController() {
        return new TutorialController(this);
    }

    @Override
    public GameLogic getGameLogic() {
        return new TutorialMode(gameView.glView.session);
    }

    /**
     * No lobby: the overlay goes over the game, the steps are set up and the game starts.
     */
    @Override
    protected void showLobby() {
        from = getIntent().getIntExtra(EXTRA_FROM, FROM_LOBBY);
        uiMainView.setVisibility(View.GONE);
        tutorialView = new ALifeTutorialView(this);
        ((ALifeTutorialGameView) gameView).tutorialView = tutorialView;
        ViewGroup gameContainer = (ViewGroup) findViewById(R.id.agame_game_container);
        gameContainer.addView(tutorialView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tutorialView.setupSteps();
        sceneController.clearScene();
    }

    /**
     * The last step has ended.
     */
    public void setReady(boolean ready) {
        if (ready) {
            finishTutorial(true);
        }
    }

    /**
     * Leaves the tutorial; completed marks it done. Opened in place of the lobby, the lobby
     * follows.
     */
    public void finishTutorial(boolean completed) {
        if (finished) {
            return;
        }
        finished = true;
        if (completed) {
            LoginUserStore.setExciteStatDone();
        }
        gameController.exitGame();
        if (from == FROM_HOME) {
            AGameActivity.start(this, mode);
        }
        leaveActivity();
    }

    @Override
    public void onBackPressed() {
        finishTutorial(false);
    }
}
