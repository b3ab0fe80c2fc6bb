package com.talvavia.snake.agame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.GameController;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.mode.GameMode;
import com.talvavia.snake.agame.game.ui.AGameLifeView;
import com.talvavia.snake.agame.ui.AUIMainView;
import com.talvavia.snake.app.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.module.game.ui.GameOverView;

/**
 * The Life ("challenge", mode 8) screen: the lobby (AUIMainView with the life main view) over the
 * game view. Starting a game from the lobby clears the lobby scene and starts the game; closing the
 * game-over panel brings the lobby back.
 */
public class AGameActivity extends BaseActivityWithFragmentWrapper {

    public static final String EXTRA_MODE = "mode";

    /**
     * True while a Life screen exists.
     */
    public static boolean active = false;

    private static int liveScreens = 0;

    public AUIMainView uiMainView;
    public AGameView gameView;
    public GameController gameController;
    public SceneController sceneController;
    public boolean tutorialStarted = false;
    protected int mode;

    /**
     * Switches between the lobby and the game.
     */
    public class SceneController {

        /**
         * Leaves the lobby for the game and starts it.
         */
        public void clearScene() {
            uiMainView.setVisibility(View.GONE);
            gameView.setVisibility(View.VISIBLE);
            gameController.onInit();
        }

        /**
         * Back to the lobby after a game.
         */
        public void reset() {
            gameView.setVisibility(View.GONE);
            uiMainView.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Activity activity, int mode) {
        Intent intent = new Intent(activity, AGameActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agame);
        mode = getIntent().getIntExtra(EXTRA_MODE, 8);

        gameView = createGameView();
        ViewGroup gameContainer = (ViewGroup) findViewById(R.id.agame_game_container);
        gameContainer.addView(gameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gameController = createGameController();
        sceneController = new SceneController();

        uiMainView = (AUIMainView) findViewById(R.id.agame_ui_main_view);
        uiMainView.initFragments(null);
        showLobby();

        liveScreens++;
        active = true;
        GameOverView.setExciteMode(true);
    }

    protected AGameView createGameView() {
        return new AGameLifeView(this);
    }

    protected GameController createGameController() {
        return new GameController(this);
    }

    /**
     * The lobby shown when the screen opens.
     */
    protected void showLobby() {
        gameView.setVisibility(View.GONE);
        uiMainView.showLifeMain();
    }

    public LayoutFragmentManager getFragmentContainer() {
        return uiMainView.fragmentContainer;
    }

    @Override
    public LayoutFragmentManager getLayoutFragmentManager() {
        return getFragmentContainer();
    }

    /**
     * The game rules for the session the GL view has just made.
     */
    public GameLogic getGameLogic() {
        return new GameMode(gameView.glView.session);
    }

    /**
     * The game is on screen.
     */
    public void onGameStarted() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The game stopped (game over or left).
     */
    public void onGameStopped() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Frees the lobby's textures before the game loads its own.
     */
    public void releaseResources() {
        AtlasTextureManager.clear();
        ExtraTextureManager.clear();
    }

    public void leaveActivity() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.glView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.glView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (--liveScreens > 0) {
            return;
        }
        active = false;
        GameOverView.setExciteMode(false);
    }
}
