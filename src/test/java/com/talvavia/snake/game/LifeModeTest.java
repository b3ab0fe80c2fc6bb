package com.talvavia.snake.game;

import android.content.Intent;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.GameConstants;
import com.talvavia.snake.agame.game.GameSession;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.mode.GameMode;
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
 * Life (challenge, mode 8): the game starts from the lobby, runs frames through the renderer
 * stand-in, the player picks up a score item ahead of it, and steered east it runs into the wall
 * (or a snake on the way) and the game is over.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeModeTest {

    @After
    public void releaseJoystick() {
        AGameControllerView.joystickAngle = -1;
    }

    @Test
    public void lifeGameRunsScoresAndEnds() throws Exception {
        ApiStandIn.pointApp();
        // The config and the skin list the start flow fetches behind the signature check.
        HomeTestSupport.loadConfig();
        HomeTestSupport.loadSkinList();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AGameActivity.class);
        intent.putExtra(AGameActivity.EXTRA_MODE, 8);
        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class, intent).setup().get();
        activity.sceneController.clearScene();

        Loopers.await(() -> session(activity) != null && session(activity).logic.tickCount > 10, 20000);
        GameSession session = session(activity);
        assertNotNull("game started", session);
        assertTrue(session.logic instanceof GameMode);
        GameMode game = (GameMode) session.logic;
        Snake player = game.world.player;
        assertTrue(player.state.alive);
        assertTrue("NPCs spawned", game.world.entities.size() > 1);

        // A score item (0x8000, 5 points) just ahead of the head.
        double before = player.state.scoreAccum;
        AGameControllerView.joystickAngle = player.inputController.heading;
        Position head = player.movement.head();
        game.itemLayer.spawnAt(head.posX + Math.cos(player.inputController.heading) * 0.1,
                head.posY + Math.sin(player.inputController.heading) * 0.1, 5.0, 0x8000, false);
        Loopers.await(() -> player.state.scoreAccum >= before + 5, 5000);
        assertTrue("picked up", player.state.scoreAccum >= before + 5);

        // East into the wall at x = 4.
        AGameControllerView.joystickAngle = 0;
        Loopers.await(() -> !player.state.alive, 60000);
        assertFalse("dead", player.state.alive);
        assertNotNull(player.deathReason);
        assertFalse(GameConstants.alive);
    }

    private static GameSession session(AGameActivity activity) {
        return activity.gameView.glView.session;
    }
}
