package com.talvavia.snake.game;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.tutorial.challenge.FoodTutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.GiftStep;
import com.talvavia.snake.agame.tutorial.challenge.KillScoreTutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.KillStep;
import com.talvavia.snake.agame.tutorial.challenge.SceneHideStep;
import com.talvavia.snake.agame.tutorial.challenge.ShieldStep;
import com.talvavia.snake.agame.tutorial.challenge.SkillChargeStep;
import com.talvavia.snake.agame.tutorial.challenge.SkillFadeStep;
import com.talvavia.snake.agame.tutorial.challenge.SkillReadyStep;
import com.talvavia.snake.agame.tutorial.challenge.TapStep;
import com.talvavia.snake.agame.tutorial.challenge.TutorialStep;
import com.talvavia.snake.agame.tutorial.challenge.WelcomeStep;
import com.talvavia.snake.agame.tutorial.challenge.ZoomStep;
import com.talvavia.snake.agame.tutorial.TutorialController;
import com.talvavia.snake.agame.tutorial.mode.TutorialMode;
import com.talvavia.snake.agame.tutorial.mode.TutorialSnake;
import com.talvavia.snake.agame.ui.ALifePropUpgradeView;
import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.module.game.ui.GameOverView;
import com.talvavia.snake.module.home.main.dialog.HomeOffGameSelectDialog;
import com.talvavia.snake.model.cache.user.LifeWorldRankCache;
import com.talvavia.snake.module.login.LoginUserStore;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Life tutorial opens straight into its game (TutorialMode) and runs its steps: the welcome
 * step passes once the player speeds up, and the steering step follows; that one waits for the
 * joystick. Opened from Home on the first Life visit, it runs every step in turn, each with its
 * own title, and at its end marks itself done and opens the Life lobby. Past the tutorial, the
 * lobby's prop upgrade screen opens and its back button leaves it, and its shortcut buys a helmet.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeTutorialTest {

    private HomeActivity home;

    @After
    public void releaseControls() {
        AGameControllerView.joystickActive = false;
        AGameControllerView.joystickAngle = -1;
        OfflineGames.leaveHome(home);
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

        // Without the joystick the steering step stays, past its own 4 s, with its prompt up.
        AGameControllerView.joystickActive = false;
        TutorialStep tap = activity.tutorialView.getCurrentStep();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(tap, activity.tutorialView.getCurrentStep());
        assertEquals("拖动摇杆：让蛇转向，试着转个弯吧！", activity.tutorialView.titleView.getText().toString());
        assertEquals(View.VISIBLE, activity.tutorialView.titleView.getVisibility());
        AGameControllerView.joystickAngle = Math.PI / 2;
        Loopers.await(() -> activity.tutorialView.getCurrentStep() instanceof KillScoreTutorialStep, 30000);
        assertTrue("next step", activity.tutorialView.getCurrentStep() instanceof KillScoreTutorialStep);
    }

    /**
     * The tutorial opened in place of the Life lobby, left: the lobby it opens comes up before the
     * tutorial is destroyed, and the Life screen still counts as open (excite mode on) after that.
     */
    @Test
    public void theLobbyTheTutorialOpensStaysMarkedOpenAfterTheTutorialIsDestroyed() throws Exception {
        ApiStandIn.pointApp();
        HomeTestSupport.loadConfig();
        HomeTestSupport.loadSkinList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALifeTutorialActivity.class);
        intent.putExtra(AGameActivity.EXTRA_MODE, 8);
        intent.putExtra(ALifeTutorialActivity.EXTRA_FROM, ALifeTutorialActivity.FROM_HOME);
        ActivityController<ALifeTutorialActivity> tutorial = Robolectric.buildActivity(ALifeTutorialActivity.class, intent).setup();

        tutorial.get().onBackPressed();
        Intent started = shadowOf(tutorial.get()).getNextStartedActivity();
        assertEquals(AGameActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(AGameActivity.class, started).setup();
        tutorial.pause().stop().destroy();

        assertTrue(AGameActivity.active);
        assertTrue(GameOverView.isExciteMode());
    }

    /**
     * Home → Life → the tutorial (first visit) → every step → the Life lobby. The kills and pickups
     * that some steps wait for reach the tutorial as the game reports them (TutorialSnake and
     * ItemSpawnTutorial call TutorialController.startStep / onItemCollected); the collision rules
     * behind them are the Life game's.
     */
    @Test
    public void tutorialRunsEveryStepAndOpensTheLobby() throws Exception {
        home = OfflineGames.openHome();
        assertFalse(LoginUserStore.isExciteStatDone());
        home.findViewById(R.id.home_life_ic).performClick();
        Loopers.await(() -> OfflineGames.dialogView(HomeOffGameSelectDialog.class) != null, 2000);
        OfflineGames.dialogView(HomeOffGameSelectDialog.class).findViewById(R.id.life_bt).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ALifeTutorialActivity.class.getName(), started.getComponent().getClassName());
        ALifeTutorialActivity tutorial = Robolectric.buildActivity(ALifeTutorialActivity.class, started).setup().get();
        TutorialController controller = (TutorialController) tutorial.gameController;

        List<String> steps = new ArrayList<>();
        String title = "";
        TutorialStep step = null;
        boolean told = false;
        // At most 400 s of game time, one frame at a time on the looper's clock.
        for (int frame = 0; frame < 25000 && !tutorial.isFinishing(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            TutorialStep current = tutorial.tutorialView.getCurrentStep();
            if (current == null || tutorial.gameView.glView.session == null) {
                continue;
            }
            TutorialMode game = (TutorialMode) tutorial.gameView.glView.session.logic;
            if (current != step) {
                step = current;
                told = false;
                steps.add(step.getClass().getSimpleName());
                if (step instanceof SceneHideStep) {
                    assertEquals(View.VISIBLE, tutorial.tutorialView.gameOverView.getVisibility());
                } else {
                    // Each step puts up its own prompt.
                    String shown = tutorial.tutorialView.titleView.getText().toString();
                    assertEquals(step + " title", View.VISIBLE, tutorial.tutorialView.titleView.getVisibility());
                    assertTrue(step + " " + shown, !shown.isEmpty() && !shown.equals(title));
                    title = shown;
                }
                if (step instanceof WelcomeStep) {
                    // The first step (AllInfoDisabledStep) has hidden the HUD and the skill.
                    assertEquals(View.INVISIBLE, tutorial.gameView.infoView.scoreLay.getVisibility());
                    assertEquals(View.GONE, tutorial.gameView.skillView.mainSkillBtn.getVisibility());
                } else if (step instanceof KillScoreTutorialStep) {
                    assertEquals(View.VISIBLE, tutorial.gameView.infoView.scoreLay.getVisibility());
                    assertEquals(View.VISIBLE, tutorial.gameView.infoView.killLay.getVisibility());
                } else if (step instanceof SkillFadeStep) {
                    assertEquals(View.VISIBLE, tutorial.gameView.skillView.mainSkillBtn.getVisibility());
                }
            }
            // The player: speeds up when welcomed, then steers, back towards the middle.
            Snake player = game.world.player;
            Position head = player.movement.head();
            AGameControllerView.joystickActive = step instanceof WelcomeStep;
            if (step instanceof TapStep || Math.hypot(head.posX, head.posY) > 1.5) {
                AGameControllerView.joystickAngle = Math.atan2(-head.posY, -head.posX) + 2 * Math.PI;
            }
            boolean killStep = step instanceof FoodTutorialStep || step instanceof SkillChargeStep
                    || step instanceof SkillReadyStep || step instanceof KillStep;
            if (!told && killStep && !game.world.activeItems.isEmpty()) {
                controller.startStep((TutorialSnake) game.world.activeItems.get(0));
                told = true;
            } else if (!told && step instanceof GiftStep) {
                // The item the step puts ahead of the player (each step has its own kind), told as
                // the step starts: an enemy may take the item before the next look.
                controller.onItemCollected(step instanceof ZoomStep ? 262144 : step instanceof ShieldStep ? 131072 : 16384);
                told = true;
            }
        }

        assertEquals("WelcomeStep TapStep KillScoreTutorialStep FoodTutorialStep ComboTutorialStep AlphaPulseStep"
                + " SkillFadeStep SkillChargeStep SkillReadyStep EnemyDangerStep SkillExplainStep ZoomStep RespawnStep"
                + " KillStep RankStep GiftStep ShieldStep LengthStep MapStep HelmetTutorialStep FreePlayTutorialStep"
                + " SceneHideStep", String.join(" ", steps));
        assertEquals("好了，教学就到这里了，接下来去挑战模式中自由驰骋吧！", title);
        // The end: the tutorial is done, and the Life lobby opens in its place.
        assertNull(tutorial.tutorialView.getCurrentStep());
        assertTrue(LoginUserStore.isExciteStatDone());
        assertTrue(tutorial.isFinishing());
        Intent lobby = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(AGameActivity.class.getName(), lobby.getComponent().getClassName());
        assertEquals(8, lobby.getIntExtra(AGameActivity.EXTRA_MODE, 0));
    }

    @Test
    @Config(qualifiers = "w800dp-h450dp-land")
    public void propUpgradeOpensFromTheLobbyUpgradesAPropAndItsBackButtonLeavesIt() throws Exception {
        // The guest has 150 gold coins (the login reports them).
        OfflineGames.login();
        ApiStandIn.get().getState().byUid(LoginUserStore.getUid()).goldCoin = 150;
        AGameActivity lobby = openLobby();

        lobby.findViewById(R.id.agame_life_main_upgrade_prop_bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ALifePropUpgradeView upgrade = FragmentUtil.findFragment(lobby, ALifePropUpgradeView.class);
        android.support.v7.widget.RecyclerView props = (android.support.v7.widget.RecyclerView) upgrade.findViewById(R.id.left_recycler);
        assertTrue("props listed", props.getChildCount() > 0);
        // The preselected prop (无敌) goes up to level 1 for its price, 100 gold coins; a new login keeps it.
        TextView level = (TextView) upgrade.findViewById(R.id.desc_level);
        assertEquals("Lv.0  无敌", level.getText().toString());
        upgrade.findViewById(R.id.agame_prop_upgrade_button_view).performClick();
        Loopers.await(() -> level.getText().toString().startsWith("Lv.1"), 5000);
        assertEquals("Lv.1  无敌", level.getText().toString());
        assertEquals("50", ((TextView) upgrade.findViewById(R.id.gold_coin_count_tv)).getText().toString());
        OfflineGames.login();
        assertEquals(1, LoginUserStore.getPropCount(80004));
        upgrade.findViewById(R.id.back_bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(FragmentUtil.findFragment(lobby, ALifePropUpgradeView.class));
    }

    @Test
    @Config(qualifiers = "w800dp-h450dp-land")
    public void theLobbyWorldListKeepsItsLengthWhenTheTabsAreSwitchedBack() throws Exception {
        // Two others on the world list, the user not on it; a game's end then gives the user a best.
        OfflineGames.login();
        String uid = LoginUserStore.getUid();
        ScoreEndpoint.Scores scores = ScoreEndpoint.of(ApiStandIn.get().getState());
        java.util.Map<String, Integer> bests;
        int rows;
        synchronized (scores) {
            bests = scores.best.computeIfAbsent(8, m -> new java.util.HashMap<>());
            bests.remove(uid);
            bests.put("rv01-a", 900);
            bests.put("rv01-b", 300);
            rows = bests.size();
        }
        try {
            // A list fetched by an earlier test of this class is not taken for this one.
            LifeWorldRankCache.getInstance().clearCacheTime();
            AGameActivity lobby = openLobby();
            android.support.v7.widget.RecyclerView list = lobby.findViewById(R.id.agame_life_leader_board_recycler);
            Loopers.await(() -> list.getAdapter().getItemCount() == rows, 5000);
            assertEquals(rows, list.getAdapter().getItemCount());
            LifeWorldRankCache.getInstance().updateBest(500);
            // 历史榜, 周榜, 历史榜, 周榜: the list keeps the server's length, the user's best among it.
            for (int id : new int[]{R.id.agame_life_leader_board_rank_history, R.id.agame_life_leader_board_rank_week,
                    R.id.agame_life_leader_board_rank_history, R.id.agame_life_leader_board_rank_week}) {
                HomeTestSupport.tap(lobby.findViewById(id));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(rows, list.getAdapter().getItemCount());
        } finally {
            synchronized (scores) {
                bests.remove("rv01-a");
                bests.remove("rv01-b");
            }
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h450dp-land")
    public void theLobbyShortcutBuysAHelmetForGoldCoinsAndRefusesWithTooFew() throws Exception {
        // The guest has the gold coins of one helmet (the login reports them).
        OfflineGames.login();
        ApiState state = ApiStandIn.get().getState();
        ApiState.User user = state.byUid(LoginUserStore.getUid());
        StoreState store = StoreState.of(state);
        store.resetBag(user.uid);
        int price = store.price(7, 20005, 6);
        user.goldCoin = price;
        AGameActivity lobby = openLobby();
        TextView count = lobby.findViewById(R.id.agame_life_main_shortcut_count);
        int helmets = LoginUserStore.getItemCount(20005);
        assertEquals("数量：" + helmets, count.getText().toString());
        // The shortcut shows the helmet's price in gold coins; buying takes them and adds a helmet.
        assertEquals(String.valueOf(price), ((TextView) lobby.findViewById(R.id.agame_life_main_shortcut_buy_num)).getText().toString());
        lobby.findViewById(R.id.agame_life_main_shortcut_buy).performClick();
        Loopers.await(() -> count.getText().toString().equals("数量：" + (helmets + 1)), 5000);
        assertEquals("数量：" + (helmets + 1), count.getText().toString());
        assertEquals(0, LoginUserStore.getGoldCoin());
        assertEquals(0, store.balance(state, user, 6));
        assertEquals(Integer.valueOf(1), store.bag(user.uid).props.get(20005));
        // With no gold coins left, the app refuses by itself.
        lobby.findViewById(R.id.agame_life_main_shortcut_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("金豆不足", ShadowToast.getTextOfLatestToast());
        assertEquals("数量：" + (helmets + 1), count.getText().toString());
    }

    /** Home → Life → the lobby, for a player past the tutorial (who goes straight there). */
    private AGameActivity openLobby() throws Exception {
        home = OfflineGames.openHome();
        return OfflineGames.openLobby(home).get();
    }
}
