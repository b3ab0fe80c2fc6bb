package com.talvavia.snake.game;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.widget.GDTEmptyActivity;
import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameConstants;
import com.talvavia.snake.agame.game.GameSession;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.mode.GameMode;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.agame.game.widget.AGameReliveView;
import com.talvavia.snake.agame.game.widget.ASkillBtView;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.OrderConfig;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Life (challenge, mode 8): the game starts from the lobby, runs frames through the renderer
 * stand-in, the player picks up a score item ahead of it, and steered east it runs into the wall
 * (or a snake on the way). Then the revive offer (the config's relive_limit chances) counts down:
 * run out, the game is over and the score posted; a reward video or diamonds revive the player.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeModeTest {

    private ActivityController<AGameActivity> screen;
    private HomeActivity home;

    @After
    public void leaveGame() {
        ShadowChoreographer.setPaused(false);
        AGameControllerView.joystickAngle = -1;
        // its frames stop, so no game runs on behind the next test
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The video ads keep the game screen they were loaded on: the next test loads its own.
        AdHelper.resetAds();
        OfflineGames.leaveHome(home);
    }

    @Test
    public void lifeGameRunsScoresAndEnds() throws Exception {
        ScoreEndpoint.Scores scores = ScoreEndpoint.of(ApiStandIn.get().getState());
        String uid = guest().uid;
        synchronized (scores) {
            scores.best.computeIfAbsent(8, m -> new java.util.HashMap<>()).remove(uid);
        }
        // A helmet owned and not worn: the game's end spends none.
        StoreState store = StoreState.of(ApiStandIn.get().getState());
        store.bag(uid).props.put(20005, 1);
        LoginUserStore.setItemCount(20005, 1);
        AGameActivity activity = startGame();
        GameMode game = (GameMode) session(activity).logic;
        Snake player = game.world.player;
        assertTrue(player.state.alive);
        assertTrue("NPCs spawned", game.world.entities.size() > 1);

        // A score item (0x8000, 5 points) just ahead of the head.
        double before = player.state.scoreAccum;
        AGameControllerView.joystickAngle = player.inputController.heading;
        Position head = player.movement.head();
        game.itemLayer.spawnAt(head.posX + Math.cos(player.inputController.heading) * 0.1,
                head.posY + Math.sin(player.inputController.heading) * 0.1, 5.0, 0x8000, false);
        Loopers.await(() -> player.state.scoreAccum >= before + 5, 30000);
        assertTrue("picked up", player.state.scoreAccum >= before + 5);

        AGameReliveView offer = dieAtWall(activity, player);
        assertFalse(GameConstants.alive);
        assertEquals("relive_limit", 3, player.skill.reviveChances);

        // The 5 s countdown: still offered after 4 s, over when it runs out.
        idle(4000);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertNotEquals(View.VISIBLE, activity.gameView.gameOverView.getVisibility());
        idle(1500);
        assertEquals(View.GONE, offer.getVisibility());
        Loopers.await(() -> activity.gameView.gameOverView.getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.VISIBLE, activity.gameView.gameOverView.getVisibility());
        assertFalse(player.state.alive);
        int score = (int) player.state.scoreAccum + GameConfig.getComboScore(player.state.pendingSegments);
        assertEquals("score posted", score, scores.best(8, uid));
        assertEquals("no helmet spent", Integer.valueOf(1), store.bag(uid).props.get(20005));
        assertEquals(1, LoginUserStore.getItemCount(20005));
    }

    /**
     * From the lobby (Home → 挑战), by finger: two helmets bought, 开始游戏, one worn by a tap on 头盔.
     * East into the wall, the helmet turns the player back and goes; the next crash ends the game,
     * whose end spends the one helmet worn, on the stand-in and in the lobby's count.
     */
    @Test
    @Config(qualifiers = "w800dp-h450dp-land")
    public void aWornHelmetSavesThePlayerAtTheWallOnceAndTheGameSpendsIt() throws Exception {
        ApiState.User user = guest();
        StoreState store = StoreState.of(ApiStandIn.get().getState());
        store.resetBag(user.uid);
        user.goldCoin = 2 * store.price(7, 20005, 6);
        // No helmet videos left today: 开始游戏 offers none (ALifeHelmetAdView).
        user.remainAdHat = 0;
        home = OfflineGames.openHome();
        screen = OfflineGames.openLobby(home);
        AGameActivity activity = screen.get();
        TextView count = activity.findViewById(R.id.agame_life_main_shortcut_count);
        for (int i = 1; i <= 2; i++) {
            HomeTestSupport.tap(activity.findViewById(R.id.agame_life_main_shortcut_buy));
            String bought = "数量：" + i;
            Loopers.await(() -> count.getText().toString().equals(bought), 5000);
        }
        assertEquals("数量：2", count.getText().toString());
        ShadowChoreographer.setPaused(true);
        // The same world every run: spawns and NPC moves come from this one Random.
        SharedRandom.random.setSeed(3);
        HomeTestSupport.tap(activity.findViewById(R.id.agame_life_main_start_game_bt));
        Loopers.await(() -> session(activity) != null && session(activity).logic.tickCount > 10, 60000);
        GameMode game = (GameMode) session(activity).logic;
        Snake player = game.world.player;

        ASkillBtView helmet = activity.gameView.skillView.viceSkillBtns[0];
        HomeTestSupport.tap(helmet);
        SparseArray<?> helmets = (SparseArray<?>) OfflineGames.field(game.helmetRenderer, "helmets");
        Loopers.await(() -> helmets.size() == 1, 5000);
        assertTrue("worn", player.skill.fleeing);
        assertEquals("drawn", 1, helmets.size());

        AGameControllerView.joystickAngle = 0;
        Loopers.await(() -> !player.skill.fleeing || !player.state.alive, 60000);
        assertTrue("saved", player.state.alive);
        assertEquals(1024, player.collisionType);
        Loopers.await(() -> helmets.size() == 0, 5000);
        assertEquals("gone", 0, helmets.size());
        assertEquals(1, helmet.getValidCount());
        // Cooling down, the button takes no tap: the next crash ends the game.
        HomeTestSupport.tap(helmet);

        dieAtWall(activity, player);
        idle(5500);
        Loopers.await(() -> activity.gameView.gameOverView.getVisibility() == View.VISIBLE, 20000);
        assertEquals(Integer.valueOf(1), store.bag(user.uid).props.get(20005));
        // 返回 leaves the game; the lobby, opened again, counts the helmet left.
        idle(2000);
        HomeTestSupport.tap(activity.findViewById(R.id.agame_over_return));
        assertTrue("left", activity.isFinishing());
        screen.pause().stop().destroy();
        screen = OfflineGames.openLobby(home);
        assertEquals("数量：1", ((TextView) screen.get().findViewById(R.id.agame_life_main_shortcut_count)).getText().toString());
    }

    @Test
    public void aRewardVideoRevivesThePlayer() throws Exception {
        ApiState.User user = guest();
        synchronized (ApiStandIn.get().getState()) {
            user.remainAdRelive = 3;
        }
        AGameActivity activity = startGame();
        Snake player = ((GameMode) session(activity).logic).world.player;
        int adRevives = 3;

        AGameReliveView offer = dieAtWall(activity, player);
        View watch = offer.findViewById(R.id.agame_revive_free_lay);
        assertEquals("ad revive offered", View.VISIBLE, watch.getVisibility());
        watch.performClick();
        Intent[] started = new Intent[1];
        Loopers.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        Intent video = started[0];
        assertNotNull("reward video", video);
        assertEquals(GDTEmptyActivity.class.getName(), video.getComponent().getClassName());
        Robolectric.buildActivity(GDTEmptyActivity.class, video).setup();
        // the close button shows after the video's 3 s countdown; the revive's countdown waits
        idle(3500);
        Loopers.await(() -> visible(closeButton()), 20000);
        closeButton().performClick();
        Loopers.await(() -> visible(reviveNow()), 10000);
        AGameControllerView.joystickAngle = -1;
        reviveNow().performClick();
        assertFalse("prompt closed", visible(reviveNow()));

        Loopers.await(() -> player.state.alive, 10000);
        assertTrue("alive again", player.state.alive);
        assertTrue(GameConstants.alive);
        assertEquals(2, player.skill.reviveChances);
        assertEquals(View.GONE, offer.getVisibility());
        Loopers.await(() -> LoginUserStore.getRemainAdRelive() == adRevives - 1, 10000);
        assertEquals("verified", adRevives - 1, user.remainAdRelive);
        assertEquals(adRevives - 1, LoginUserStore.getRemainAdRelive());
        assertEquals(1, offer.getAdReviveCount());
    }

    @Test
    public void diamondsReviveThePlayerUntilTheyRunShort() throws Exception {
        ApiState.User user = guest();
        synchronized (ApiStandIn.get().getState()) {
            user.diamond = 20;
        }
        AGameActivity activity = startGame();
        Snake player = ((GameMode) session(activity).logic).world.player;
        assertEquals(20, LoginUserStore.getDiamond());

        // The first revive costs 10 diamonds ("apples").
        AGameReliveView offer = dieAtWall(activity, player);
        View pay = offer.findViewById(R.id.apple_revival_bt);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals("X10 复活", text(offer, R.id.apple_revival_count_tv));
        AGameControllerView.joystickAngle = -1;
        pay.performClick();
        Loopers.await(() -> player.state.alive, 10000);
        assertTrue("alive again", player.state.alive);
        assertEquals(2, player.skill.reviveChances);
        assertEquals(10, user.diamond);
        assertEquals(10, LoginUserStore.getDiamond());

        // The second costs 20: the guest is refused (sent to log in) and the offer counts on.
        offer = dieAtWall(activity, player);
        assertEquals("X20 复活", text(offer, R.id.apple_revival_count_tv));
        assertEquals(10, LoginUserStore.getDiamond());
        Thread.sleep(510); // the button takes one click per 500 ms (SingleClickListener)
        offer.findViewById(R.id.apple_revival_bt).performClick();
        assertEquals("苹果不足", ShadowToast.getTextOfLatestToast());
        assertNotNull("login asked", OfflineGames.dialogView(LoginDialog.class));
        idle(1000);
        assertEquals(10, user.diamond);
        assertFalse(player.state.alive);
        assertEquals(View.VISIBLE, offer.getVisibility());
        // the countdown goes on, runs out, and the game is over
        idle(5000);
        Loopers.await(() -> activity.gameView.gameOverView.getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.VISIBLE, activity.gameView.gameOverView.getVisibility());
        assertEquals(2, player.skill.reviveChances);
    }

    /** Ten seconds and more alive: the game-over panel shows the time as 0'12'', with no gap. */
    @Test
    public void gameOverShowsATimeAliveOfTenSecondsOrMoreWithoutAGap() throws Exception {
        guest();
        AGameActivity activity = startGame();
        Snake player = ((GameMode) session(activity).logic).world.player;
        player.state.idleTicks = 10 * 60; // 10 s alive so far, at 60 frames a second

        AGameReliveView offer = dieAtWall(activity, player);
        offer.findViewById(R.id.agame_revive_cancel_bt).performClick();
        Loopers.await(() -> activity.gameView.gameOverView.getVisibility() == View.VISIBLE, 20000);
        String shown = text(activity.gameView.gameOverView, R.id.agame_info_over_live_time_tv);
        assertTrue(shown, shown.matches("0'[1-5][0-9]''"));
    }

    /** A new day's first game over takes the configured popup order, not the one stored a day before. */
    @Test
    public void theFirstGameOverOfANewDayTakesTheConfiguredPopupOrder() throws Exception {
        guest();
        AGameActivity activity = startGame();
        Snake player = ((GameMode) session(activity).logic).world.player;
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.putString("relive_life_pack_date", "2000.01.01");
        prefs.putString("alive_life_popup_order", "-1");
        OrderConfig orders = ConfigManager.getInstance().config.orderConfig;
        ArrayList<Integer> configured = orders.aliveLifePopupOrderList;
        orders.aliveLifePopupOrderList = new ArrayList<>(Arrays.asList(-1, -1));
        try {
            AGameReliveView offer = dieAtWall(activity, player);
            offer.findViewById(R.id.agame_revive_cancel_bt).performClick();
            Loopers.await(() -> activity.gameView.gameOverView.getVisibility() == View.VISIBLE, 20000);
            assertEquals("-1,-1", prefs.getString("alive_life_popup_order"));
        } finally {
            orders.aliveLifePopupOrderList = configured;
        }
    }

    /** The stand-in's guest of this device (the login that startGame repeats reads its balances). */
    private static ApiState.User guest() throws Exception {
        ApiStandIn.pointApp();
        OfflineGames.login();
        return ApiStandIn.get().getState().byUid(LoginUserStore.getUid());
    }

    /** Logged in as a guest behind the signature check, the ads wired, the game started from the lobby. */
    private AGameActivity startGame() throws Exception {
        // Animator frames only as the test moves the clock (unpaused, Robolectric's vsync moves
        // the clock itself and a countdown runs out in one pass of the looper).
        ShadowChoreographer.setPaused(true);
        ApiStandIn.pointApp();
        OfflineGames.login();
        // the ad groups as the start flow wires them, fresh for this test's screen
        AdHelper.resetAds();
        AdManager2.getInstance().init();

        // The same world every test, whatever the one before drew: no NPC or stone spawns on the head.
        SharedRandom.random.setSeed(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AGameActivity.class);
        intent.putExtra(AGameActivity.EXTRA_MODE, 8);
        screen = Robolectric.buildActivity(AGameActivity.class, intent).setup();
        AGameActivity activity = screen.get();
        VideoAdManager videos = VideoAdManager.getInstance();
        Loopers.await(() -> {
            videos.resumeVideo(activity);
            return videos.isVideoReady(activity);
        }, 10000);
        activity.sceneController.clearScene();

        Loopers.await(() -> session(activity) != null && session(activity).logic.tickCount > 10, 60000);
        GameSession session = session(activity);
        assertNotNull("game started", session);
        assertTrue(session.logic instanceof GameMode);
        return activity;
    }

    /** East into the wall at x = 4; the revive offer follows the death. */
    private static AGameReliveView dieAtWall(AGameActivity activity, Snake player) throws Exception {
        AGameControllerView.joystickAngle = 0;
        Loopers.await(() -> !player.state.alive, 60000);
        assertFalse("dead", player.state.alive);
        assertNotNull(player.deathReason);
        AGameReliveView offer = activity.gameView.reliveView;
        Loopers.await(() -> offer.getVisibility() == View.VISIBLE, 10000);
        assertEquals("revive offered", View.VISIBLE, offer.getVisibility());
        return offer;
    }

    /**
     * The main looper's clock moved on by ms, in steps of 10 ms: the paused choreographer's vsync
     * comes as the clock passes it, and a layout's sync barrier holds everything else until then.
     */
    private static void idle(long ms) {
        for (long done = 0; done < ms; done += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static boolean visible(View view) {
        return view != null && view.isShown();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View closeButton() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(com.talvavia.libbase.R.id.ad_close_bt);
    }

    private static View reviveNow() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.game_revive_free_bt);
    }

    private static GameSession session(AGameActivity activity) {
        return activity.gameView.glView.session;
    }
}
