package com.talvavia.snake.online;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.d.b.config.SkinConfigHandler;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.ui.OContainerView;
import com.talvavia.snake.online.main.ui.ORouletteView;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinBetSiteView;
import com.talvavia.snake.online.robcoin.ui.RobCoinMainView;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.stub.game.GameServerStub;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bounty (rob-coin, mode 7) jobs and the watching jobs (issue 7), from a home screen opened for a
 * QQ player (the online modes are closed to guests) against the API stand-in and the game server
 * stand-in, on a landscape screen (the game activities are landscape).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class BountyJobsTest {

    private ApiServer api;
    private GameServerStub games;
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private ApiState.User user;

    @Before
    public void openHomeAsPlayer() throws Exception {
        games = new GameServerStub();
        games.turnTime = 40;
        games.start();
        api = ApiStandIn.pointApp();
        api.getState().msPort = games.getMatchPort();
        HomeTestSupport.loadConfigAndLogin();
        AtomicBoolean loggedIn = new AtomicBoolean();
        LoginHelper.loginQQ(Robolectric.buildActivity(android.app.Activity.class).setup().get(), new LoginCallback() {
            @Override
            public void onComplete() {
                loggedIn.set(true);
            }

            @Override
            public void onFailed(String errorMsg) {
                throw new AssertionError("QQ login: " + errorMsg);
            }
        });
        await(loggedIn::get);
        // the skin list the start flow fetches
        AtomicBoolean skins = new AtomicBoolean();
        ServerApi.fetchSkinList(new SkinConfigHandler.SkinCallback() {
            @Override
            public void onLoaded() {
                skins.set(true);
            }

            @Override
            public void onError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        await(skins::get);
        user = api.getState().byUid(LoginUserStore.getUid());
        // the bounty mode opens once the best endless score reaches happy_mode.score_limit
        OnlineBetaManager.getInstance().updateMaxScore(300);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        idle();
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
        games.stop();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void await(java.util.function.BooleanSupplier done) throws Exception {
        Loopers.await(done, 10000);
        assertTrue("timed out", done.getAsBoolean());
    }

    private OGameActivity openBounty() {
        home.findViewById(R.id.home_robcoin_unlock).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(OGameActivity.class.getName(), started.getComponent().getClassName());
        OGameActivity game = Robolectric.buildActivity(OGameActivity.class, started).setup().get();
        idle();
        return game;
    }

    @Test
    public void bountyMatchPlaysTurnsWithThePlayersSteering() throws Exception {
        synchronized (api.getState()) {
            user.happycoin = 5000;
        }
        OGameActivity game = openBounty();
        // the lobby shows the stand-in's balance (top_list_v2/get_happy_top_list)
        View lobby = find(game, RobCoinMainView.class);
        await(() -> RobCoinManager.getInstance().getTotalHappyCoin() == 5000);
        lobby.findViewById(R.id.frame_new_site).performClick();
        idle();
        find(game, RobCoinBetSiteView.class).findViewById(R.id.btn_go_match).performClick();
        await(() -> games.lastRoom() != null && games.lastRoom().started);
        GameServerStub.Room room = games.lastRoom();
        assertEquals(7, room.gameMode);
        assertEquals(user.uid, room.uids.get(0));
        // pu_match carries the stake of the new site
        assertEquals(4, GameState.matchInfo.players.size());
        assertEquals(50, GameState.matchInfo.players.get(0).robCoinLen);

        await(() -> game.gameLogic.modeController instanceof RobCoinGameManager
                && game.gameLogic.modeController.eatenUpTo > 10);
        RobCoinGameManager bounty = (RobCoinGameManager) game.gameLogic.modeController;
        SnakeState me = bounty.getSnakeAt(GameState.matchInfo.getMyIndex() - 1);
        assertEquals(user.uid, me.nickname);
        // steer with the joystick: a touch straight above the roulette's centre heads at 90 degrees
        ORouletteView roulette = game.gameView.rouletteView;
        float y = DensityUtil.getScreenHeight() - roulette.getCenterY() - 50;
        find(game, OContainerView.class).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, roulette.getCenterX(), y, 0));
        await(() -> room.movements.get(1).contains(90 << 1));
        // the relayed frames turn the player's snake north
        double startY = me.headY;
        int turn = bounty.eatenUpTo;
        await(() -> bounty.eatenUpTo > turn + 50 && me.headY > startY + 1);
        assertTrue(me.isNew);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(android.app.Activity activity, Class<T> type) {
        T view = find(activity.getWindow().getDecorView(), type);
        assertNotNull(type.getSimpleName(), view);
        return view;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
