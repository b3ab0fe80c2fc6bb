package com.talvavia.snake.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.game.GameEngine;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.ui.gameover.OffSingleGameBalanceView;
import com.talvavia.snake.module.home.main.dialog.HomeOffGameSelectDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.testing.Loopers;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


/**
 * What the offline game tests share: Home opened behind the signature check (config, guest login,
 * the skin list the start flow fetches), touches on a game screen, and the dialogs on screen.
 */
public final class OfflineGames {

    private OfflineGames() {
    }

    static HomeActivity openHome() throws Exception {
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Loopers.await(() -> false, 200);
        return home;
    }

    static void login() throws Exception {
        HomeTestSupport.loadConfigAndLogin();
        HomeTestSupport.loadSkinList();
    }

    /**
     * Home's 挑战 (Life) → the lobby, by finger, for a player past the tutorial (who goes straight
     * there) and the lobby's first-visit guide to the prop upgrades.
     */
    static ActivityController<AGameActivity> openLobby(HomeActivity home) throws Exception {
        LoginUserStore.setExciteStatDone();
        UserPrefs.getInstance().putBoolean("KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_1", true);
        HomeTestSupport.tap(home.findViewById(R.id.home_life_ic));
        Loopers.await(() -> dialogView(HomeOffGameSelectDialog.class) != null, 2000);
        HomeTestSupport.tap(dialogView(HomeOffGameSelectDialog.class).findViewById(R.id.life_bt));
        return Robolectric.buildActivity(AGameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Home is left open (its onDestroy ends the process): its subscribers leave the shared bus. */
    static void leaveHome(HomeActivity home) {
        if (home != null && EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (home != null && EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    /** The joystick pushed towards the heading (radians counter-clockwise from the x axis). */
    static void steer(Activity activity, RouletteView roulette, double heading) {
        float x = roulette.getCenterX() + (float) (30 * Math.cos(heading));
        float y = DensityUtil.getScreenHeight() - roulette.getCenterY() - (float) (30 * Math.sin(heading));
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y + 1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    /**
     * The result closed by a finger on it; the game screen left by its own back (pressed twice), Home's endless
     * icon starts a second game.
     */
    static void closeResultAndPlayAgain(HomeActivity home, GameActivity game) throws Exception {
        OffSingleGameBalanceView result = dialogView(OffSingleGameBalanceView.class);
        Loopers.await(() -> result.getHeight() > 0, 5000);
        HomeTestSupport.tap(result);
        assertNull("result closed", dialogView(OffSingleGameBalanceView.class));
        game.onBackPressed();
        game.onBackPressed();
        assertTrue("game left", game.isFinishing());
        home.findViewById(R.id.home_endless_ic).performClick();
        GameActivity again = Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GameEngine engine = (GameEngine) field(again.findViewById(R.id.main_snake_surface_view), "game");
        Loopers.await(() -> engine.getSelfSnake() != null, 30000);
        assertNotNull("second game started", engine.getSelfSnake());
    }

    /** The shown dialog holding a view of the type, or null. */
    public static <T extends View> T dialogView(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                T view = find(dialog.getWindow().getDecorView(), type);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
