package com.talvavia.snake.home;

import android.app.Dialog;
import android.os.Looper;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.uncertain_class.config.ConfigRequest;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.startup.AppStarter;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.LoginApi;
import com.talvavia.snake.module.network.handler.config.SkinConfigHandler;
import com.talvavia.snake.module.home.main.logic.popup.PopupChainLogic;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.testing.ApiStandIn;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the home screen the way a run from behind the signature checks does: the API stand-in on
 * loopback, the app pointed at it through its base_url setting, the config fetched by the request
 * that follows the checks, a guest session made by the stand-in's visitor login, then HomeActivity.
 * HomeActivity's onDestroy ends the process with System.exit(0): a test that leaves Home must trap
 * the exit (see HomeScreenTest.leavingHomeEndsTheProcess).
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** The one stand-in of the sandbox, which the app is pointed at when it starts. */
    static ApiServer server() {
        return ApiStandIn.get();
    }

    /** Must run before anything loads ApiUrls, which reads base_url once. */
    static void pointAppAt(ApiServer server) {
        SnakePrefs.getInstance().setString("base_url", server.getBaseUrl());
    }

    public static void loadConfigAndLogin() {
        loadConfig();

        final AtomicBoolean loggedIn = new AtomicBoolean();
        LoginApi.loginDefault(new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo user) {
                loggedIn.set(true);
            }

            @Override
            public void onFailure(String errMsg) {
                throw new AssertionError("guest login: " + errMsg);
            }
        });
        waitFor(loggedIn::get);
    }

    /** The config (config_v4_android), fetched by the request that follows the signature check. */
    public static void loadConfig() {
        final AtomicBoolean configLoaded = new AtomicBoolean();
        ServerApi.fetchConfig(new ConfigRequest.ConfigListener() {
            @Override
            public void onRequestFinished() {
                configLoaded.set(true);
            }

            @Override
            public void onRequestMessage(String msg) {
                throw new AssertionError("config: " + msg);
            }

            @Override
            public void onRequestFailed(int failType, int code) {
                throw new AssertionError("config failed: " + failType + "/" + code);
            }
        });
        waitFor(configLoaded::get);
    }

    /** The skin list the start flow fetches (skin_api/get_skin_list); it fills GameSkinManager. */
    public static void loadSkinList() {
        final AtomicBoolean skins = new AtomicBoolean();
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
        waitFor(skins::get);
    }

    /** The store's catalogue (ConfigManager's skin config), which the store screens fetch. */
    public static void fetchCatalogue() {
        AtomicBoolean catalogue = new AtomicBoolean();
        ConfigManager.getInstance().fetchSkinConfig(new SkinConfigHandler.SkinCallback() {
            @Override
            public void onLoaded() {
                catalogue.set(true);
            }

            @Override
            public void onError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(catalogue::get);
    }

    /**
     * A non-guest session (the online modes are closed to guests): the QQ-channel login request of
     * LoginApi with the open id and token the QQ SDK would hand over; the stand-in makes the account
     * on its first login. Then the step the start flow takes after a login (AppStarter: the player's
     * best score and the online-mode switches).
     */
    public static void loginPlayer(String openId) {
        final AtomicBoolean loggedIn = new AtomicBoolean();
        LoginApi.loginWithQq("token-" + openId, openId, new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo user) {
                loggedIn.set(true);
            }

            @Override
            public void onFailure(String errMsg) {
                throw new AssertionError("QQ login: " + errMsg);
            }
        });
        waitFor(loggedIn::get);
        final AtomicBoolean started = new AtomicBoolean();
        AppStarter.startWithConfig(RuntimeEnvironment.getApplication(), () -> started.set(true));
        waitFor(started::get);
    }

    /** The QQ player an activity of the app logs in (LoginHelper.loginQQ). */
    public static void loginQQ(android.app.Activity activity) {
        AtomicBoolean loggedIn = new AtomicBoolean();
        LoginHelper.loginQQ(activity, new LoginCallback() {
            @Override
            public void onComplete() {
                loggedIn.set(true);
            }

            @Override
            public void onFailed(String errorMsg) {
                throw new AssertionError("QQ login: " + errorMsg);
            }
        });
        waitFor(loggedIn::get);
    }

    static ActivityController<HomeActivity> openHome() {
        // A new start: the sign-in popup's guard (one check a second) is not an earlier test's.
        PopupChainLogic.lastSignInCheck = 0;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return controller;
    }

    /** Common phones' screens, landscape as the app runs: 800x450 dp and a 1920x1080 phone's 640x360 dp. */
    static final String[] PHONE_SCREENS = {"w800dp-h450dp-land", "w640dp-h360dp-land"};

    /** Home opened anew on a screen of these qualifiers, the earlier Home's subscribers off the bus. */
    static ActivityController<HomeActivity> openHomeOn(String qualifiers, HomeActivity earlier) {
        leaveBus(earlier);
        RuntimeEnvironment.setQualifiers(qualifiers);
        return openHome();
    }

    /** Home for the stand-in's guest, past the start-up sign-in popup. */
    static ActivityController<HomeActivity> openGuestHome(ApiServer server) {
        pointAppAt(server);
        loadConfigAndLogin();
        ActivityController<HomeActivity> controller = openHome();
        awaitSignInPopup();
        return controller;
    }

    /**
     * Waits for the start-up popups' sign-in (a player who has not signed in today gets it on each
     * Home), which holds the popups after it until it closes: the dialogs that come later are the
     * test's own.
     */
    static void awaitSignInPopup() {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.sign_in_btn_tv) != null) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The game server stand-in on the API stand-in's state (its pushes), the app's match connection bound to it. */
    static com.talvavia.snake.stub.game.GameServerStub gameServer(ApiServer server) throws java.io.IOException {
        com.talvavia.snake.stub.game.GameServerStub game = new com.talvavia.snake.stub.game.GameServerStub();
        game.api = server.getState();
        game.start();
        server.getState().games = game;
        server.getState().msPort = game.getMatchPort();
        com.talvavia.snake.module.network.match.MatchConfigManager.getInstance().start();
        waitFor(() -> game.bound(LoginUserStore.getUid()));
        return game;
    }

    /** The settle of an endless game (its game over's request, ServerApi.reportGameSettle) with these kills and length. */
    static void settleEndlessGame(int kill, int length) {
        ServerApi.reportGameSettle(kill, length, 1, 4, 60, 0, 0, new com.talvavia.snake.module.network.api.OffGameScoreHandler.OffGameScoreCallback() {
            @Override
            public void onLoaded(com.talvavia.snake.model.entity.game.OffGameScoreInfo info) {
            }

            @Override
            public void onError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
    }

    static void stopGameServer(ApiServer server, com.talvavia.snake.stub.game.GameServerStub game) {
        server.getState().msPort = 0;
        server.getState().games = null;
        game.stop();
    }

    /** Takes Home's subscribers off the shared bus: the activity is not destroyed (see HomeScreenTest). */
    static void leaveBus(HomeActivity home) {
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
        // the gift layer's subscriber, which Home's pause takes off
        ((com.talvavia.snake.module.gift.playGift.GiftPlayView) home.findViewById(R.id.home_gift_play_view)).onPause();
    }

    /** The view of the newest showing dialog that holds it: a start-up popup may come over the test's own. */
    static android.view.View dialogView(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** A finger's press and release at the view's centre, through its window (a view over it takes them first). */
    public static void tap(android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's press and release at a point of the window whose root this is. */
    public static void tapAt(android.view.View root, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // a frame or two: a click waits for the window's pending traversal
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** A finger's slow drag from the view's centre, dy pixels down (up when negative), held still before it lifts. */
    public static void drag(android.view.View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the HTTP threads answer and their callbacks run on the main looper. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types into a field as a finger does: a tap opens the full-screen editor, whose done key hands the text back. */
    public static void typeInEditor(android.app.Activity activity, android.view.View field, String text) {
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        android.content.Intent editor = shadowOf(activity).getNextStartedActivity();
        com.talvavia.snake.lib.widget.landEditText.LandEditTextActivity editing = Robolectric.buildActivity(
                com.talvavia.snake.lib.widget.landEditText.LandEditTextActivity.class, editor).setup().get();
        android.widget.EditText line = findEditText(editing.getWindow().getDecorView());
        line.setText(text);
        line.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    private static android.widget.EditText findEditText(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
