package com.talvavia.snake.game;

import android.content.Intent;
import android.os.Looper;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.plugin.SnakeSurfaceView;
import com.talvavia.snake.module.game.GameEngine;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.ui.gameover.OffSingleGameBalanceView;
import com.talvavia.snake.module.home.main.dialog.HomeOffGameSelectDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Limit (Home's offline dialog → limit button → GameActivity, type 2): the countdown runs from
 * 05:01, the snake is steered, and when the time is up the game is over as
 * if the player had died: the length is settled as a limit game (game_mode 2) and the balance
 * shows; a tap on it closes it, and a second game starts from Home.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitModeTest {

    private HomeActivity home;

    @After
    public void leaveHome() {
        OfflineGames.leaveHome(home);
        GameTimeFormatter.setGameType(1);
    }

    @Test
    public void limitGameEndsWhenTheTimeIsUp() throws Exception {
        home = OfflineGames.openHome();
        ScoreEndpoint.Scores scores = ScoreEndpoint.of(ApiStandIn.get().getState());
        home.findViewById(R.id.home_life_ic).performClick();
        Loopers.await(() -> OfflineGames.dialogView(HomeOffGameSelectDialog.class) != null, 10000);
        OfflineGames.dialogView(HomeOffGameSelectDialog.class).findViewById(R.id.limit_bt).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, started).setup();
        GameActivity game = controller.get();
        SnakeSurfaceView view = (SnakeSurfaceView) game.findViewById(R.id.main_snake_surface_view);
        GameInfoView info = (GameInfoView) game.findViewById(R.id.main_snake_game_info_view);
        GameEngine engine = (GameEngine) OfflineGames.field(view, "game");
        // the 301 s countdown, in its first minute (how much of it the start took depends on the machine)
        Loopers.await(() -> String.valueOf(info.getTime()).matches("05:00|04:[0-5]\\d"), 10000);
        assertTrue(info.getTime(), info.getTime().matches("05:00|04:[0-5]\\d"));
        Snake player = engine.getSelfSnake();
        assertNotNull("game started", player);
        RouletteView roulette = (RouletteView) game.findViewById(R.id.main_roulette_view);

        // Steered east (eating is EndlessModeTest's); the player leaves the game and comes back with one second left
        // (the saved time is set so that the test need not wait five minutes).
        OfflineGames.steer(game, roulette, 0);
        controller.pause();
        GameTimeFormatter.saveCountdown(1);
        controller.resume();
        // The countdown runs on its own timer thread; till it ends, the main looper runs what is due with its
        // clock standing, so the snake is not played on among the AI snakes (whose bodies may kill it) meanwhile.
        for (long end = System.currentTimeMillis() + 10000; !info.isResultShown() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("time up", info.isResultShown());
        assertEquals("00:00", info.getTime());
        assertTrue("still alive when the time ran out", player.growth.canGrow);

        Loopers.await(() -> OfflineGames.dialogView(OffSingleGameBalanceView.class) != null, 30000);
        assertNotNull("balance", OfflineGames.dialogView(OffSingleGameBalanceView.class));
        assertEquals(info.getLength(), scores.best(2, LoginUserStore.getUid()));
        OfflineGames.closeResultAndPlayAgain(home, game);
    }
}
