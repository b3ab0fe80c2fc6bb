package com.talvavia.snake.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkEvent;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.helper.push.NoticeReceiver;
import com.talvavia.snake.lib.update.UpdateChecker;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.module.consume.article.store.StoreView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.online.model.PlayerSummary;
import com.talvavia.snake.standin.api.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's jobs (issue 5), each from a home screen opened for the stand-in's guest.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private ApiServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /** Where this test's requests begin in the shared stand-in's log. */
    private int logStart;

    @Before
    public void openHome() throws Exception {
        server = HomeTestSupport.server();
        HomeTestSupport.pointAppAt(server);
        logStart = server.getRequestLog().size();
        HomeTestSupport.loadConfigAndLogin();
        controller = HomeTestSupport.openHome();
        home = controller.get();
    }

    @Test
    public void homeShowsTheStandInPlayer() {
        TextView nickname = (TextView) home.findViewById(R.id.home_nickname_tx);
        assertEquals(LoginUserStore.getNickname(), nickname.getText().toString());
        assertTrue(nickname.getText().toString().startsWith("游客"));
        // The settings icon's dot refresh must not open the settings dialog on its own.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(contains(dialog.getWindow().getDecorView(), SettingsView.class));
        }
    }

    @After
    public void leaveBus() {
        // The activity is not destroyed (see leavingHomeEndsTheProcess), so its subscribers are
        // taken off the shared bus by hand, or later tests would reach them too.
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    private java.util.List<String> requests() {
        java.util.List<String> log = server.getRequestLog();
        return new java.util.ArrayList<>(log.subList(logStart, log.size()));
    }

    private static boolean contains(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void entryPointsOpenTheirScreens() {
        home.findViewById(R.id.home_endless_ic).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());

        home.findViewById(R.id.home_right_panel_store_lay).performClick();
        HomeTestSupport.idle();
        assertNotNull(FragmentUtil.findFragment(home, StoreView.class));
    }

    @Test
    public void startupPopupChainRunsInOrder() {
        // A guest without starter rewards skips the guides. The chain then asks, one step after
        // the other, for the start banners, the recall state, the season reward and the last-week
        // rank, and then starts the sign-in popups (the stand-in answers none of these, and each
        // step goes on to the next as it does on any error).
        HomeTestSupport.waitFor(() -> requests().contains("reward_api/get_check_in_state"));
        java.util.List<String> log = requests();
        String[] order = {"activity_api/get_banner_list", "event_api/get_recall_state",
                "score_api/get_season_reward", "reward_api/get_check_in_state"};
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i - 1], log.indexOf(order[i - 1]) >= 0);
            assertTrue(order[i], log.indexOf(order[i - 1]) < log.indexOf(order[i]));
        }
    }

    @Test
    public void settingsSwitchesAreRemembered() throws Exception {
        // A new start opens the preferences anew: the sandbox keeps GameInfoPrefs' instance from
        // an earlier test, bound to that test's files.
        java.lang.reflect.Field instance = GameInfoPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        boolean musicOn = GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
        boolean soundOn = GameInfoPrefs.getInstance().getBoolean("game_voc", true);
        SettingsView settings = new SettingsView(home);
        settings.findViewById(R.id.setting_bg_voice_bt).performClick();
        settings.findViewById(R.id.setting_game_voice_bt).performClick();

        // Read back from the preferences file, as the next start would.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(!musicOn, app.getSharedPreferences("game_info", 0).getBoolean("game_bg_voc", true));
        assertEquals(!soundOn, app.getSharedPreferences("game_info", 0).getBoolean("game_voc", true));
    }

    @Test
    public void linksOpenTheirScreens() {
        JumpHelper.handleUrl(home, "snake://InfiniteTab", 3);
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());

        // A deep link (MiddleActivity posts it) goes through HomeController to the same router.
        EventBus.getDefault().post(new DeepLinkEvent("snake://LimitTab"));
        HomeTestSupport.idle();
        Intent limit = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), limit.getComponent().getClassName());

        JumpHelper.handleUrl(home, "https://game-site.example/notice.html", 3);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://game-site.example/notice.html", web.getStringExtra("url"));
    }

    @Test
    public void serverPushesAreRouted() {
        LoginUserStore.setKeyStar(3);
        PlayerSummary push = new PlayerSummary();
        push.id = 8;
        EventBus.getDefault().post(push);
        HomeTestSupport.idle();
        assertEquals(2, LoginUserStore.getKeyStar());
    }

    @Test
    public void noUpdateLeavesTheOnlineModesOpen() {
        assertFalse(UpdateChecker.getInstance(home).checkForceUpdate());
    }

    @Test
    public void chestNoticeShowsAnImmutableNotification() {
        Intent notice = new Intent("ChestCanBeOpen");
        notice.putExtra("title", "宝箱");
        notice.putExtra("content", "宝箱可以打开了");
        new NoticeReceiver().onReceive(home, notice);

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertTrue(notification.contentIntent.isImmutable());
    }

    @Test
    @SuppressWarnings("removal")
    public void leavingHomeEndsTheProcess() {
        // onDestroy ends with System.exit(0); the exit is trapped here so that the test JVM lives on.
        final int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            controller.pause().stop().destroy();
        } catch (Throwable expected) {
            // the trapped exit
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
    }
}
