package com.talvavia.snake.game;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.widget.GDTEmptyActivity;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.plugin.SnakeSurfaceView;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.game.GameEngine;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.logic.ReviveHelper;
import com.talvavia.snake.module.game.ui.GameOverView;
import com.talvavia.snake.module.game.ui.GameRevivalView;
import com.talvavia.snake.module.game.util.ReviveDialogView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.testing.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Endless revive by reward video: the snake dies (at the left wall or on a snake), the offer shows
 * its video button (ad revive on in the endless revive config, ad revives left), the video plays
 * through the GDT stand-in, the reward is reported to the API stand-in (one ad revive used), the
 * free revive prompt follows, and "revive now" brings the player's snake back alive and the game
 * goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessReviveTest {

    private HomeActivity home;

    @After
    public void leaveHome() {
        ShadowChoreographer.setPaused(false);
        OfflineGames.leaveHome(home);
        GameOverView.reviveCount = 0;
        ReviveHelper.clearRevivedIds(1);
    }

    @Test
    public void aWatchedVideoRevivesTheSnake() throws Exception {
        // The revive offer's "continue" blinks without end: animation frames come only as the
        // looper's clock moves.
        home = OfflineGames.openHome();
        ShadowChoreographer.setPaused(true);
        // the ad groups as the start flow wires them (StartFlowController.initAppServices)
        AdManager2.getInstance().init();
        home.findViewById(R.id.home_endless_ic).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        SnakeSurfaceView view = (SnakeSurfaceView) game.findViewById(R.id.main_snake_surface_view);
        GameInfoView info = (GameInfoView) game.findViewById(R.id.main_snake_game_info_view);
        GameEngine engine = (GameEngine) OfflineGames.field(view, "game");
        VideoAdManager videos = VideoAdManager.getInstance();
        Loopers.await(() -> {
            videos.resumeVideo(game);
            return videos.isVideoReady(game) && engine.getSelfSnake() != null;
        }, 10000);
        assertTrue("video ready", videos.isVideoReady(game));
        Snake player = engine.getSelfSnake();
        int adRevivesBefore = LoginUserStore.getRemainAdRelive();

        // To the left wall; once dead, the joystick turns right for the revived snake.
        RouletteView roulette = (RouletteView) game.findViewById(R.id.main_roulette_view);
        OfflineGames.steer(game, roulette, Math.PI);
        Loopers.await(info::isResultShown, 30000);
        assertFalse("dead", player.growth.canGrow);
        GameRevivalView offer = OfflineGames.dialogView(GameRevivalView.class);
        assertNotNull("revive offered", offer);
        View video = offer.findViewById(R.id.video_revival_bt);
        assertEquals(View.VISIBLE, video.getVisibility());
        OfflineGames.steer(game, roulette, 0);
        video.performClick();

        // The reward video over the ad library's screen; closed after its countdown.
        Intent[] ad = new Intent[1];
        Loopers.await(() -> (ad[0] = shadowOf(game).peekNextStartedActivity()) != null, 5000);
        assertEquals(GDTEmptyActivity.class.getName(), ad[0].getComponent().getClassName());
        Robolectric.buildActivity(GDTEmptyActivity.class, ad[0]).setup();
        Loopers.await(() -> closeButton() != null && closeButton().getVisibility() == View.VISIBLE, 8000);
        closeButton().performClick();

        // The reward: the free revive prompt, one revive counted, one ad revive used at the stand-in.
        Loopers.await(() -> OfflineGames.dialogView(ReviveDialogView.class) != null, 5000);
        ReviveDialogView prompt = OfflineGames.dialogView(ReviveDialogView.class);
        assertNotNull("free revive prompt", prompt);
        assertEquals(1, GameOverView.reviveCount);
        assertEquals("[3]", ReviveHelper.getRevivedIdList(1));
        Loopers.await(() -> LoginUserStore.getRemainAdRelive() == adRevivesBefore - 1, 5000);
        assertEquals(adRevivesBefore - 1, LoginUserStore.getRemainAdRelive());

        // "Revive now": the player's snake alive again (GameActivity.restartGame), the game going on.
        prompt.findViewById(R.id.game_revive_free_bt).performClick();
        Loopers.await(() -> engine.getSelfSnake().growth.canGrow && info.getLength() > 0, 5000);
        assertTrue("revived", engine.getSelfSnake().growth.canGrow);
        assertFalse("no result", info.isResultShown());
        assertFalse("playing", view.isResultSent());
        assertTrue("length shown", info.getLength() > 0);
        assertNull("offer closed", OfflineGames.dialogView(GameRevivalView.class));
    }

    private static View closeButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(com.talvavia.libbase.R.id.ad_close_bt);
    }
}
