/*
 * Robolectric tests that open HomeActivity for a logged-in guest against an in-process ApiServer,
 * then check what Home's buttons, startup popups, links, pushes and lifecycle do. Before each
 * test, openHome points the app at the server and records where this test's requests begin in the
 * server's request log. It then calls loadConfigAndLogin, clears the per-account models and opens
 * Home; leaveBus afterwards restores the banner endpoint and takes Home's subscribers off the bus,
 * because the activity is not destroyed between tests. Tests that need a new start of Home (new
 * banners, the beta layout, fresh task state) detach the old Home, reset the models, reopen it and
 * reassign controller and home, so the helpers act on the new instance. The private helpers search
 * view trees inside dialogs, decide whether a click opened a target, and read task rows; most
 * waits poll a condition because the server's replies arrive asynchronously.
 */
package com.talvavia.snake.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.microquation.linkedme.android.util.LinkProperties;
import com.talvavia.snake.cocos.CocosAppActivity;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.helper.dialognew.ui.DialogView01;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.helper.jump.deeplink.activities.MiddleActivity;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.helper.push.NoticeReceiver;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.uncertain_class.config.debugInfo.SuperLoginView;
import com.talvavia.snake.lib.update.UpdateChecker;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.logic.ModelResetHelper;
import com.talvavia.snake.model.startup.AppStarter;
import com.talvavia.snake.model.misc.NotifySettings;
import com.talvavia.snake.module.activity.ActivityMainView;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.consume.article.bagpack.BackpackView;
import com.talvavia.snake.module.consume.article.store.StoreView;
import com.talvavia.snake.module.home.event.SpringRedPackView;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.home.main.dialog.HomeOffGameSelectDialog;
import com.talvavia.snake.module.home.page.piece.ui.PuzzlePieceView;
import com.talvavia.snake.module.home.page.recall.ReCallDialog;
import com.talvavia.snake.module.home.page.springshare.SpringShareDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.mail.mainmaillist.MailView;
import com.talvavia.snake.module.rank.rankAll.RankView;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.module.social.show.mineShow.MyShowLevelFragment;
import com.talvavia.snake.module.setting.operate.UserAgreementView;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.model.PlayerSummary;
import com.talvavia.snake.online.net.tcp.base.PacketHandler;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.home.BetaStateEndpoint;
import com.talvavia.snake.standin.api.home.PieceEndpoints;
import com.talvavia.snake.standin.api.home.StartBannerEndpoint;
import com.talvavia.snake.standin.api.social.SocialState;
import com.talvavia.snake.standin.api.store.EventEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.standin.api.upload.Storage;
import com.talvavia.snake.stub.game.GameServerStub;
import com.talvavia.snake.testing.Loopers;
import com.welib.share.ShareHelper;
import com.welib.share.ShareRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's jobs, each from a home screen opened for the stand-in's guest.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The API server from HomeTestSupport.server(); its state and request log are not reset for
     * each test here, so tests that change flags or endpoints put them back in finally blocks.
     */
    private ApiServer server;
    /**
     * Drives Home's lifecycle; tests that reopen Home replace it, and leavingHomeEndsTheProcess
     * drives it through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * The activity under test; it is reassigned whenever a test reopens Home, so that opened and
     * shownDialogWith compare against the current instance.
     */
    private HomeActivity home;
    /** Where this test's requests begin in the shared stand-in's log. */
    private int logStart;

    @Before
    public void openHome() throws Exception {
        // The app is pointed at the server before anything sends a request, and logStart is read
        // before the login, so requests() includes this test's own login and startup calls.
        server = HomeTestSupport.server();
        HomeTestSupport.pointAppAt(server);
        // Example: if earlier tests left 40 entries, logStart is 40 and requests() returns the
        // entries from index 40 on.
        logStart = server.getRequestLog().size();
        HomeTestSupport.loadConfigAndLogin();
        // The sandbox keeps the per-account models of earlier tests; a new start has none yet.
        ModelResetHelper.resetAll();
        // Home is opened only after the reset, so its controllers start from empty models and
        // fetch their data afresh.
        controller = HomeTestSupport.openHome();
        home = controller.get();
    }

    @Test
    public void homeShowsTheStandInPlayer() {
        // The expected nickname and diamond count come from the server's record for the logged-in
        // uid rather than from fixed values.
        ApiState.User guest = server.getState().byUid(LoginUserStore.getUid());
        assertEquals(guest.nickname, ((TextView) home.findViewById(R.id.home_nickname_tx)).getText().toString());
        // Compared as text, since the view is expected to show String.valueOf of the int.
        assertEquals(String.valueOf(guest.diamond), ((TextView) home.findViewById(R.id.apple_count_tv)).getText().toString());
        // The settings icon's dot refresh must not open the settings dialog on its own.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // find walks each dialog's whole view tree, so a SettingsView anywhere in any shown
            // dialog fails the test.
            assertNull(find(dialog.getWindow().getDecorView(), SettingsView.class));
        }

        // The own show icon (level 0's picture) opens the show levels: the way to level 1, and
        // each skill of level 0 beside level 1's.
        View showIcon = home.findViewById(R.id.home_user_show_view);
        // The click waits until the show picture has a drawable, which means its data has loaded
        // before the level screen is asked for.
        HomeTestSupport.waitFor(() -> ((android.widget.ImageView) showIcon.findViewById(R.id.show_user_bg_view)).getDrawable() != null);
        showIcon.performClick();
        HomeTestSupport.idle();
        // The levels screen is a fragment in Home's own fragment manager, not a dialog, so it is
        // looked up through FragmentUtil.
        MyShowLevelFragment levels = FragmentUtil.findFragment(home, MyShowLevelFragment.class);
        assertEquals("再获得20点经验可升级", ((TextView) levels.findViewById(R.id.mine_show_level_lef_tv)).getText().toString());
        // Child 0 is the first laid-out skill row; this relies on the idle above having let the
        // RecyclerView lay out at least one row.
        View skill = ((RecyclerView) levels.findViewById(R.id.mine_show_skill_container)).getChildAt(0);
        assertEquals("出生体长", ((TextView) skill.findViewById(R.id.reward_item_name_tv)).getText().toString());
        assertEquals("+0", ((TextView) skill.findViewById(R.id.reward_item_current_tv)).getText().toString());
        // The current column holds the level-0 value and the next column the level-1 value of the
        // same skill.
        assertEquals("+10", ((TextView) skill.findViewById(R.id.reward_item_next_tv)).getText().toString());
    }

    @After
    public void leaveBus() {
        // Piece-screen tests pause frames, and setPaused is static, so frames are resumed here
        // before the next test.
        ShadowChoreographer.setPaused(false);
        // Several tests register their own banner lists; a default endpoint goes back so the next
        // test's startup does not see them.
        server.register("activity_api/get_banner_list", new StartBannerEndpoint());
        // The activity is not destroyed (see leavingHomeEndsTheProcess), so its subscribers are
        // taken off the shared bus by hand, or later tests would reach them too.
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            // homeController has its own unregister method, while homeView is taken off the bus
            // directly; the isRegistered checks skip either call when a test already detached
            // them, for instance after reopening Home.
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    private java.util.List<String> requests() {
        // Example: with logStart 40 and a log of 52 entries, the returned list holds the 12
        // entries at indexes 40 to 51.
        java.util.List<String> log = server.getRequestLog();
        // A copy rather than the subList view, so later appends to the log do not change the list
        // a test is reading.
        return new java.util.ArrayList<>(log.subList(logStart, log.size()));
    }

    /**
     * Depth-first pre-order search: it returns the view itself if it has the type, otherwise the
     * first match among its children in child order; leaves that are not ViewGroups end the
     * recursion, and null means no match anywhere below.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void entryPointsOpenTheirScreens() throws Exception {
        // Home's buttons, panel by panel, and what each opens for the guest: a game, a screen, a
        // dialog, or the login dialog where a part asks for an account.
        Object[][] entries = {{R.id.home_endless_ic, GameActivity.class},
                {R.id.home_life_ic, HomeOffGameSelectDialog.class}, {R.id.home_freedom_ic, LoginDialog.class},
                {R.id.home_right_panel_store_lay, StoreView.class},
                {R.id.home_right_panel_activities_lay, ActivityMainView.class},
                {R.id.home_rank_head_view, RankView.class}, {R.id.home_clan_bt, LoginDialog.class},
                {R.id.home_backpack_bt, BackpackView.class}, {R.id.home_chat_layout, ChatContainerView.class},
                {R.id.home_top_email_view, MailView.class}, {R.id.home_top_setting_view, SettingsView.class},
                {R.id.home_head_icon, UserInfoView.class}};
        // Each row pairs a button id with the class that is expected to open: a started activity,
        // a top fragment, or a view inside a new dialog.
        for (Object[] entry : entries) {
            Class<?> target = (Class<?>) entry[1];
            // The dialog count before the click marks which dialogs are new, so opened() ignores
            // dialogs that earlier rows left open.
            int dialogs = ShadowDialog.getShownDialogs().size();
            // The extra 10 ms keeps each click clear of the 500 ms boundary of the shared
            // listener.
            Thread.sleep(510); // buttons sharing a listener take one click per 500 ms
            home.findViewById((Integer) entry[0]).performClick();
            HomeTestSupport.idle();
            // The button's resource entry name is the failure message, so a failing row names its
            // button.
            assertTrue(home.getResources().getResourceEntryName((Integer) entry[0]), opened(target, dialogs));
        }
    }

    /** Whether Home started the target, shows it on top, or shows it in a dialog newer than the first {@code dialogs}. */
    private boolean opened(Class<?> target, int dialogs) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a start is counted by
        // one call of opened only.
        Intent started = shadowOf(home).getNextStartedActivity();
        // The && binds tighter than ||, so the component name is read only when an activity was
        // started; otherwise the fragment on top of Home's stack decides, and the dialog loop
        // below can still set the result.
        boolean opened = started != null && target.getName().equals(started.getComponent().getClassName())
                || target.isInstance(FragmentUtil.getFragmentManager(home).getTopFragment());
        // Example: with 3 dialogs shown before the click and 4 after, only the dialog at index 3
        // is searched.
        for (int i = dialogs; i < ShadowDialog.getShownDialogs().size(); i++) {
            opened |= find(ShadowDialog.getShownDialogs().get(i).getWindow().getDecorView(), target) != null;
        }
        return opened;
    }

    @Test
    public void homesCentreShowsEachModeWholeOnPhoneScreensAndAFingerOpensIt() throws Exception {
        // Unlike entryPointsOpenTheirScreens, these rows also include the team mode and the bounty
        // unlock icon, which both lead a guest to the login dialog.
        Object[][] modes = {{R.id.home_endless_ic, GameActivity.class}, {R.id.home_team_mode_ic, LoginDialog.class},
                {R.id.home_life_ic, HomeOffGameSelectDialog.class}, {R.id.home_freedom_ic, LoginDialog.class},
                {R.id.home_robcoin_unlock, LoginDialog.class}};
        for (String screen : HomeTestSupport.PHONE_SCREENS) {
            // openHomeOn is given the old Home, and both controller and home are replaced, so
            // every lookup below uses the Home laid out for this screen.
            controller = HomeTestSupport.openHomeOn(screen, home);
            home = controller.get();
            for (Object[] mode : modes) {
                View icon = home.findViewById((Integer) mode[0]);
                android.graphics.Rect shown = new android.graphics.Rect();
                // getGlobalVisibleRect fills in the part of the icon left after clipping by its
                // parents and the window.
                icon.getGlobalVisibleRect(shown);
                String name = screen + " " + home.getResources().getResourceEntryName((Integer) mode[0]);
                // The icon counts as whole only if the visible area equals width times height; for
                // example, a 200 by 100 icon cut to 200 by 80 gives 16000 against 20000 and fails.
                assertEquals(name, icon.getWidth() * icon.getHeight(), shown.width() * shown.height());
                int dialogs = ShadowDialog.getShownDialogs().size();
                Thread.sleep(510); // the icons share a listener: one click per 500 ms
                // tap is used rather than performClick, in line with the test's claim that a
                // finger opens the mode.
                HomeTestSupport.tap(icon);
                HomeTestSupport.idle();
                assertTrue(name, opened((Class<?>) mode[1], dialogs));
            }
        }
    }

    @Test
    public void homesRankPreviewIsAsWideAsItsAvatarsAndATapBesideItOpensNothing() throws Exception {
        for (String screen : HomeTestSupport.PHONE_SCREENS) {
            controller = HomeTestSupport.openHomeOn(screen, home);
            home = controller.get();
            // the preview fills when Home is paused and back
            controller.pause().resume();
            android.view.ViewGroup avatars = (android.view.ViewGroup) home.findViewById(R.id.rank_head_lv);
            // The width check reads child 0, so it waits until at least one avatar has been added.
            HomeTestSupport.waitFor(() -> avatars.getChildCount() > 0);
            View preview = home.findViewById(R.id.home_rank_head_view);
            // The preview must be exactly as wide as one avatar's head, so it takes no touches
            // beside the avatars.
            assertEquals(screen, avatars.getChildAt(0).findViewById(R.id.home_rank_head1).getWidth(), preview.getWidth());
            int[] at = new int[2];
            preview.getLocationInWindow(at);
            Thread.sleep(510); // the preview's clicks: one per 500 ms
            // The tap lands 8 px to the right of the preview's right edge at its vertical centre;
            // with at = {x, y} and a 120 by 40 preview, that is (x + 128, y + 20).
            HomeTestSupport.tapAt(preview.getRootView(), at[0] + preview.getWidth() + 8, at[1] + preview.getHeight() / 2f);
            HomeTestSupport.idle();
            // Passing the current dialog count leaves no dialog to search, so only a started
            // activity or a top fragment counts as opened here.
            assertFalse(screen, opened(RankView.class, ShadowDialog.getShownDialogs().size()));
            // The assertion above shows the tap beside the preview made no click, so no further
            // wait is taken before this tap.
            HomeTestSupport.tap(preview);
            HomeTestSupport.idle();
            assertTrue(screen, opened(RankView.class, ShadowDialog.getShownDialogs().size()));
        }
    }

    @Test
    public void startupPopupChainRunsInOrder() throws Exception {
        // A guest without starter rewards skips the guides. The chain asks for the start banners
        // (none links to the recall event, so the recall step passes); no season reward waits and
        // the season has not ended, so it asks for last week's rank and, with no rank reward to
        // show, starts the sign-in popup, which names its period's dates.
        HomeTestSupport.awaitSignInPopup();
        // The subtitle of the sign-in popup holds the period text.
        String period = ((TextView) HomeTestSupport.dialogView(R.id.sign_in_subtitle_tv)).getText().toString();
        // The text must be the fixed prefix followed by two dates of the form yyyy.MM.dd joined by
        // a hyphen.
        assertTrue(period, period.matches("活动时间：\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}"));
        java.util.List<String> log = requests();
        // The season-reward request must not appear at all among this test's requests.
        assertFalse(log.contains("score_api/get_season_reward"));
        String[] order = {"activity_api/get_banner_list", "score_api/get_rank", "reward_api/get_check_in_state"};
        // Each adjacent pair is checked: the earlier request was sent, and its first occurrence
        // comes before the later one's; a missing later request gives indexOf -1, which no index
        // of 0 or more is below, so that case fails too.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i - 1], log.indexOf(order[i - 1]) >= 0);
            assertTrue(order[i], log.indexOf(order[i - 1]) < log.indexOf(order[i]));
        }
    }

    /** A showing dialog of this test's Home (not of a screen that an earlier test left open). */
    private android.app.Dialog shownDialogWith(Class<?> type) {
        // The shown-dialog list can hold dismissed dialogs and dialogs of another Home, so
        // isShowing and the owning activity filter them out; the first remaining match in list
        // order wins.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ContextUtil.getActivity(dialog.getContext()) == home
                    && find(dialog.getWindow().getDecorView(), type) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void settingsRememberSwitchesAndOpenAccountAndAgreement() throws Exception {
        // A new start opens the preferences anew: the sandbox keeps GameInfoPrefs' instance from
        // an earlier test, bound to that test's files.
        java.lang.reflect.Field instance = GameInfoPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Both values are read with a default of true, so after one toggle each the expected
        // stored values are their negations.
        boolean musicOn = GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
        boolean soundOn = GameInfoPrefs.getInstance().getBoolean("game_voc", true);
        home.findViewById(R.id.home_top_setting_view).performClick();
        // shownDialogWith returns null when the settings dialog is not showing, so the test would
        // stop here with an exception.
        SettingsView settings = find(shownDialogWith(SettingsView.class).getWindow().getDecorView(), SettingsView.class);
        settings.findViewById(R.id.setting_bg_voice_bt).performClick();
        settings.findViewById(R.id.setting_game_voice_bt).performClick();

        // Read back from the preferences file, as the next start would.
        Context app = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE; the file is read directly, not through GameInfoPrefs, so
        // the toggles must already have been written to it.
        assertEquals(!musicOn, app.getSharedPreferences("game_info", 0).getBoolean("game_bg_voc", true));
        assertEquals(!soundOn, app.getSharedPreferences("game_info", 0).getBoolean("game_voc", true));

        // A push switch is kept by the server (user_api/update_game_setting) before it turns.
        settings.findViewById(R.id.tab_push_setting).performClick();
        View friendNotify = settings.findViewById(R.id.friend_chat_notify_bt);
        // The selected state before the click; the wait below lasts until the switch shows the
        // opposite state.
        boolean notifyOn = friendNotify.isSelected();
        friendNotify.performClick();
        HomeTestSupport.waitFor(() -> friendNotify.isSelected() != notifyOn);
        // The server keeps the switch as an Integer: this assertion expects 2 when the switch was
        // on before the click and 1 when it was off.
        assertEquals(Integer.valueOf(notifyOn ? 2 : 1),
                SocialState.of(server.getState()).notifySwitch(LoginUserStore.getUid(), "friend_notify"));

        // The account row asks a guest to log in; the agreement row shows the agreement page.
        settings.findViewById(R.id.setting_logout_bt).performClick();
        // For a guest, the account row opens the login dialog rather than logging out.
        assertNotNull(shownDialogWith(LoginDialog.class));
        settings.findViewById(R.id.user_agreement).performClick();
        assertNotNull(shownDialogWith(UserAgreementView.class));
    }

    @Test
    public void theAgreementsBackKeyGoesBackOnePage() {
        home.findViewById(R.id.home_top_setting_view).performClick();
        SettingsView settings = find(shownDialogWith(SettingsView.class).getWindow().getDecorView(), SettingsView.class);
        settings.findViewById(R.id.user_agreement).performClick();
        android.app.Dialog agreement = shownDialogWith(UserAgreementView.class);
        // The agreement page is a WebView inside the dialog; its shadow's history is set up next.
        android.webkit.WebView page = (android.webkit.WebView) agreement.findViewById(R.id.agreement_content);
        // the agreement, then two links followed in it
        shadowOf(page).pushEntryToHistory(page.getUrl());
        shadowOf(page).pushEntryToHistory("https://game-site.example/privacy.html");
        shadowOf(page).pushEntryToHistory("https://game-site.example/privacy_children.html");

        // one press of the back key: its down and its up
        agreement.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        agreement.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("https://game-site.example/privacy.html", page.getUrl());
        // Back must step the page back rather than dismiss the agreement dialog.
        assertTrue(agreement.isShowing());
    }

    @Test
    public void theDebugLoginTakesAnotherAccountWithTheStaffPassword() {
        // The nanoTime suffix gives a new account on each run, since the server's state is kept
        // between tests.
        ApiState.User other = server.getState().accountForOpenId("home-test-other-" + System.nanoTime(), 12);
        // The server accepts this password for the debug login while it is set; it is cleared at
        // the end of the test.
        server.getState().staffPassword = "staff";
        home.findViewById(R.id.home_top_setting_view).performClick();
        SettingsView settings = find(shownDialogWith(SettingsView.class).getWindow().getDecorView(), SettingsView.class);
        // the settings picture's egg (15 taps) shows the extra info; the version then opens it
        for (int tap = 0; tap < 15 && !SettingsView.isExtraInfoEnabled(); tap++) {
            settings.findViewById(R.id.operate_show_iamge).performClick();
        }
        settings.findViewById(R.id.version_name).performClick();
        // The version row then opens the debug login in a dialog, where the other account's uid
        // and the password are entered.
        SuperLoginView login = find(shownDialogWith(SuperLoginView.class).getWindow().getDecorView(), SuperLoginView.class);
        ((TextView) login.findViewById(R.id.super_user_id)).setText(other.uid);
        ((TextView) login.findViewById(R.id.super_password)).setText("staff");
        login.findViewById(R.id.super_login_bt).performClick();
        // The test passes once the app's stored uid has switched to the other account.
        HomeTestSupport.waitFor(() -> other.uid.equals(LoginUserStore.getUid()));
        server.getState().staffPassword = null;
    }

    @Test
    public void aLogPushUploadsTheCrashLogs() throws Exception {
        // A nanoTime-named file in the crash directory, so this run's log differs from logs that
        // earlier runs left there.
        File crash = new File(FileConfig.crashDir, "crash-" + System.nanoTime() + ".log");
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "a crash".getBytes());
        // In this test, a PlayerSummary with id 9 posted on the default bus is what starts the
        // upload.
        PlayerSummary push = new PlayerSummary();
        push.id = 9;
        EventBus.getDefault().post(push);
        Storage storage = Storage.of(server.getState());
        String uid = LoginUserStore.getUid();
        // The wait reads under the storage's lock while the server writes from another thread; it
        // passes once a stored log is named uid/ plus a file whose bytes equal the crash text. For
        // example, with uid "u1" and log "u1/crash-5.log", substring(3) gives "crash-5.log".
        HomeTestSupport.waitFor(() -> {
            synchronized (storage) {
                return storage.logs.stream().anyMatch(log -> log.startsWith(uid + "/")
                        && Arrays.equals("a crash".getBytes(), storage.file(log.substring(uid.length() + 1))));
            }
        });
        // The success toast must be the latest toast once the upload is seen.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayersLoginAtHomeBringsTheDaysSpringRedPack() {
        EventEndpoints.Activities activities = EventEndpoints.activities(server.getState());
        // The event flag is set under the object's lock, as in the other tests here, and reset in
        // finally so later tests start without the event.
        synchronized (activities) {
            activities.springRedPack = true;
        }
        try {
            HomeTestSupport.loadConfig();
            // The config is loaded again and the player logs in at Home; that login is expected to
            // bring up the red pack dialog.
            HomeTestSupport.loginQQ(home);
            HomeTestSupport.waitFor(() -> shownDialogWith(SpringRedPackView.class) != null);
            // Diamonds are read just before opening, so the wait expects exactly RED_PACK_DIAMONDS
            // more; for example, 100 before and a pack of 50 means waiting for 150.
            int diamonds = LoginUserStore.getDiamond();
            shownDialogWith(SpringRedPackView.class).findViewById(R.id.red_packet_open_iv).performClick();
            HomeTestSupport.waitFor(() -> LoginUserStore.getDiamond() == diamonds + EventEndpoints.RED_PACK_DIAMONDS);
            // The app's balance must match the server's record for the same uid.
            assertEquals(LoginUserStore.getDiamond(), server.getState().byUid(LoginUserStore.getUid()).diamond);
        } finally {
            synchronized (activities) {
                activities.springRedPack = false;
            }
        }
    }

    @Test
    public void aReturningPlayerTakesTheReturnRewardWithAFriendsRecallCode() {
        // A second account whose uid becomes the recall code typed below.
        ApiState.User friend = server.getState().guestForDevice("home-test-recaller-" + System.nanoTime());
        ApiState.User me = server.getState().byUid(LoginUserStore.getUid());
        EventEndpoints.Activities activities = EventEndpoints.activities(server.getState());
        StartBannerEndpoint banners = new StartBannerEndpoint();
        // A start banner linking to the recall event, so the start flow's recall step fetches the
        // recall state instead of passing it.
        banners.icons.add(StartBannerEndpoint.banner(901, "召回", "snake://recallActivity"));
        server.register("activity_api/get_banner_list", banners);
        synchronized (activities) {
            activities.recall = true;
            // Marks this player as returning, so the server offers the return reward.
            activities.returning.add(me.uid);
        }
        try {
            // the share code the app keeps (from share_api/get_share_info), which the recall state asks with
            UserPrefs.getInstance().putString("share_code", "share-" + me.uid);
            // the player comes back: a new start of Home, with none of the models of this one
            HomeTestSupport.leaveBus(home);
            ModelResetHelper.resetAll();
            controller = HomeTestSupport.openHome();
            home = controller.get();
            HomeTestSupport.waitFor(() -> shownDialogWith(ReCallDialog.class) != null);
            View recall = shownDialogWith(ReCallDialog.class).getWindow().getDecorView();
            ((TextView) recall.findViewById(R.id.recall_return_code_et)).setText("RC" + friend.uid);
            int diamonds = LoginUserStore.getDiamond();
            recall.findViewById(R.id.recall_return_reward_tv).performClick();
            TextView claim = (TextView) recall.findViewById(R.id.recall_return_reward_tv);
            // contentEquals compares the button's CharSequence with the fixed text, and the wait
            // lasts until the claim has come back.
            HomeTestSupport.waitFor(() -> "已领取".contentEquals(claim.getText()));
            assertEquals(diamonds + EventEndpoints.RETURN_DIAMONDS, LoginUserStore.getDiamond());
            // The balance on the server's record of this player must equal the app's after the
            // claim.
            assertEquals(LoginUserStore.getDiamond(), me.diamond);
        } finally {
            synchronized (activities) {
                activities.recall = false;
                activities.returning.remove(me.uid);
            }
            // The default banners go back even when an assertion failed above.
            server.register("activity_api/get_banner_list", new StartBannerEndpoint());
        }
    }

    @Test
    public void theRecallIconOpensTheRecallPage() throws Exception {
        EventEndpoints.Activities activities = EventEndpoints.activities(server.getState());
        synchronized (activities) {
            activities.recall = true;
        }
        try {
            // iconOnHome reopens Home with a banner list holding this one recall icon.
            View icon = iconOnHome(901, "召回", "snake://recallActivity");
            // the recall state that the start fetched (its popup shows) names its page
            HomeTestSupport.waitFor(() -> shownDialogWith(ReCallDialog.class) != null);
            HomeTestSupport.tap(icon);
            // The started intent is replayed into a built WebViewActivity, so the URL the icon
            // leads to is actually loaded in a page.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_webview)).getLastLoadedUrl();
            // The loaded URL is fetched with java.net.URL and read as UTF-8; the test passes only
            // if that body contains the recall heading, so the URL must be reachable from this
            // JVM.
            assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").contains("<h2>召回好友</h2>"));
        } finally {
            synchronized (activities) {
                activities.recall = false;
            }
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void theSpringShareGivesTheDaysRewardOnTheWayBackFromSharing() {
        EventEndpoints.Activities activities = EventEndpoints.activities(server.getState());
        synchronized (activities) {
            activities.springShare = true;
        }
        try {
            // The icon opens the share screen as a fragment on Home.
            HomeTestSupport.tap(iconOnHome(903, "春节分享", "snake://springShareActivity"));
            SpringShareDialog share = FragmentUtil.findFragment(home, SpringShareDialog.class);
            TextView period = (TextView) share.findViewById(R.id.spring_share_title_tv);
            // The title gains its period text once the event's data has arrived.
            HomeTestSupport.waitFor(() -> period.getText().toString().startsWith("活动时间："));
            // Compared by identity, so any new request ends the wait, even one equal in content to
            // the old.
            ShareRequest before = ShareHelper.getLastRequest();
            HomeTestSupport.tap(share.findViewById(R.id.spring_share_btn_tv));
            // The share dialog's target is picked through the dialog view it shows.
            HomeTestSupport.tap(HomeTestSupport.dialogView(R.id.share_qq_friend));
            // the share SDK gets the stand-in's picture
            HomeTestSupport.waitFor(() -> ShareHelper.getLastRequest() != before);
            assertNotNull(ShareHelper.getLastRequest().bitmap);
            int diamonds = LoginUserStore.getDiamond();
            // off to QQ and back
            controller.pause().resume();
            // The reward is expected only after Home resumes from the share.
            HomeTestSupport.waitFor(() -> LoginUserStore.getDiamond() == diamonds + EventEndpoints.SHARE_DIAMONDS);
            assertEquals(LoginUserStore.getDiamond(), server.getState().byUid(LoginUserStore.getUid()).diamond);
            // day 1 is marked shared in its own cell; the seven days and 分享 stay
            View first = share.findViewById(R.id.first_day_view);
            View seventh = share.findViewById(R.id.seventh_day_view);
            // The wait lasts until day 1's mask shows and day 7's cell has been laid out.
            HomeTestSupport.waitFor(() -> first.findViewById(R.id.mask_view).isShown() && seventh.getWidth() > 0);
            // The mask must fill its cell's width.
            assertEquals(first.getWidth(), first.findViewById(R.id.mask_view).getWidth());
            // The share button must keep a nonzero height after the grid updates.
            assertTrue(share.findViewById(R.id.spring_share_btn_tv).getHeight() > 0);
        } finally {
            synchronized (activities) {
                activities.springShare = false;
            }
        }
    }

    @Test
    public void thePieceScreenGivesASparePieceAwayAndOpensTheFullSetsGift() throws Exception {
        HomeTestSupport.loginQQ(home);
        ApiState.User me = server.getState().byUid(LoginUserStore.getUid());
        ApiState.User friend = server.getState().guestForDevice("home-test-piece-friend-" + System.nanoTime());
        // The first entry of PIECES is the spare; 2 of it and 1 of every other piece make a full
        // set with one extra, so giving one away leaves the set complete.
        int spare = PieceEndpoints.PIECES[0];
        PieceEndpoints.Pieces pieces = PieceEndpoints.of(server.getState(), me.uid);
        synchronized (pieces) {
            for (int piece : PieceEndpoints.PIECES) {
                pieces.owned.put(piece, piece == spare ? 2 : 1);
            }
        }
        // no frames from here (as in AdPlacesTest): the piece screen sizes its table on every layout
        ShadowChoreographer.setPaused(true);
        JumpHelper.handleUrl(home, "snake://pieceActivity", 3);
        // Loopers.await waits up to 10000 ms for the screen and for the manager to hold the
        // spare's count of 2, so the chips reflect the server's pieces.
        Loopers.await(() -> FragmentUtil.findFragment(home, PuzzlePieceView.class) != null
                && HomePieceManager.getInstance().getPieceCount(spare) == 2, 10000);
        PuzzlePieceView screen = FragmentUtil.findFragment(home, PuzzlePieceView.class);
        RecyclerView chips = (RecyclerView) screen.findViewById(R.id.piece_packet_rv);
        // the chips' row laid out by hand, in place of the frame
        chips.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        chips.layout(0, 0, 1000, 200);
        // Position 0 is taken as the spare's chip; its click opens the send dialog, which is
        // filled in next.
        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((TextView) HomeTestSupport.dialogView(R.id.piece_send_id_et)).setText(friend.uid);
        HomeTestSupport.dialogView(R.id.piece_send_bt).performClick();
        Loopers.await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        PieceEndpoints.Pieces friends = PieceEndpoints.of(server.getState(), friend.uid);
        synchronized (friends) {
            // The friend now owns exactly one of the spare piece on the server.
            assertEquals(Integer.valueOf(1), friends.owned.get(spare));
        }

        int diamonds = LoginUserStore.getDiamond();
        // With the set still complete, the gift button claims REWARD_DIAMONDS, checked both in the
        // app and on the server.
        screen.findViewById(R.id.piece_gift_iv).performClick();
        Loopers.await(() -> LoginUserStore.getDiamond() == diamonds + PieceEndpoints.REWARD_DIAMONDS, 10000);
        assertEquals(diamonds + PieceEndpoints.REWARD_DIAMONDS, LoginUserStore.getDiamond());
        assertEquals(LoginUserStore.getDiamond(), me.diamond);
    }

    @Test
    public void activityTasksAreDoneByPlayingAndSharingAndClaimedOnce() throws Exception {
        // The tasks afresh for the guest (earlier tests may have played or shared), seen from a new
        // start of Home; the game server stand-in tells the app of a task's progress (push 6).
        String uid = LoginUserStore.getUid();
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            // Progress keys begin with uid/, so removeIf drops only this guest's entries; claimed
            // tasks are cleared too, so each task starts unclaimed.
            store.taskProgress.keySet().removeIf(key -> key.startsWith(uid + "/"));
            store.bag(uid).claimedTasks.clear();
        }
        HomeTestSupport.leaveBus(home);
        ModelResetHelper.resetAll();
        home = (controller = HomeTestSupport.openHome()).get();
        // The game server must be running for the task progress updates; it is stopped in finally.
        GameServerStub game = HomeTestSupport.gameServer(server);
        try {
            HomeTestSupport.tap(home.findViewById(R.id.home_right_panel_activities_lay));
            RecyclerView tasks = FragmentUtil.findFragment(home, ActivityMainView.class).findViewById(R.id.rv_task);
            // The wait lasts until the share task's row has been bound and is attached.
            HomeTestSupport.waitFor(() -> taskButton(tasks, "分享1次") != null);
            // 分享 hands the share sheet the stand-in's picture; back from sharing, the share counts.
            assertEquals("分享", taskButton(tasks, "分享1次").getText().toString());
            ShareRequest before = ShareHelper.getLastRequest();
            HomeTestSupport.tap(taskButton(tasks, "分享1次"));
            HomeTestSupport.dialogView(R.id.share_qq_friend).performClick();
            // The wait needs both a new share request and a picture in it.
            HomeTestSupport.waitFor(() -> ShareHelper.getLastRequest() != before && ShareHelper.getLastRequest().bitmap != null);
            controller.pause().resume();
            // After Home resumes from the share, the share task's button must turn to the claim
            // text.
            HomeTestSupport.waitFor(() -> "领取".equals(taskButton(tasks, "分享1次").getText().toString()));
            // Not done: 去完成, no 领取; it starts an endless game, whose settle (its game over's request) counts.
            assertEquals("去完成", taskButton(tasks, "完成1局游戏").getText().toString());
            HomeTestSupport.tap(taskButton(tasks, "完成1局游戏"));
            // The task's button must start GameActivity.
            assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            HomeTestSupport.settleEndlessGame(0, 60);
            // Once the game's settle has reached the server, the task's button must turn to the
            // claim text.
            HomeTestSupport.waitFor(() -> "领取".equals(taskButton(tasks, "完成1局游戏").getText().toString()));

            // 领取 gives its 30 gold coins, in the app as on the stand-in, once: the task is 已完成.
            ApiState.User user = server.getState().byUid(uid);
            int gold = LoginUserStore.getGoldCoin();
            int serverGold = user.goldCoin;
            // Both balances were read just before the claim, and each must grow by exactly 30.
            HomeTestSupport.tap(taskButton(tasks, "完成1局游戏"));
            HomeTestSupport.waitFor(() -> "已完成".equals(taskButton(tasks, "完成1局游戏").getText().toString()));
            assertEquals(gold + 30, LoginUserStore.getGoldCoin());
            assertEquals(serverGold + 30, user.goldCoin);
            // A claimed task's button is disabled, so it cannot be claimed again.
            assertFalse(taskButton(tasks, "完成1局游戏").isEnabled());
        } finally {
            HomeTestSupport.stopGameServer(server, game);
        }
    }

    /** The action button of the shown task row whose text is this, or null while none shows. */
    private static TextView taskButton(RecyclerView tasks, String text) {
        // Each call runs 50 ms of the main looper, so a waitFor built on this also moves the UI
        // forward between polls.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // Only rows attached as children are searched, so a task that is not laid out yields null
        // just as a missing one does.
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView intro = tasks.getChildAt(i).findViewById(R.id.tv_intro);
            if (intro != null && text.equals(intro.getText().toString())) {
                return tasks.getChildAt(i).findViewById(R.id.tv_operation);
            }
        }
        return null;
    }

    @Test
    public void aStartedActivityShowsItsIconOnHome() {
        iconOnHome(902, "冠军赛", "snake://raceActivity");
    }

    /** Home started anew once an activity has started, and the activity's icon it shows with its picture. */
    /** A new start with the new layout on: the start flow's step after the login (the beta state), then Home. */
    private void restartWithTheNewLayout() {
        HomeTestSupport.leaveBus(home);
        ModelResetHelper.resetAll();
        // The start flow runs again with an empty callback; Home is opened only once the beta flag
        // is set, so it reads the new layout.
        AppStarter.startWithConfig(RuntimeEnvironment.getApplication(), () -> { });
        HomeTestSupport.waitFor(OnlineBetaManager.getInstance()::isBetaFlag);
        controller = HomeTestSupport.openHome();
        home = controller.get();
    }

    private View iconOnHome(int id, String title, String link) {
        // This one homepage icon replaces the banner list; leaveBus in the @After method puts the
        // default list back.
        StartBannerEndpoint banners = new StartBannerEndpoint();
        banners.homepageIcons.add(StartBannerEndpoint.banner(id, title, link));
        server.register("activity_api/get_banner_list", banners);
        // a new start of Home fetches its icon and the icon's picture
        HomeTestSupport.leaveBus(home);
        ModelResetHelper.resetAll();
        controller = HomeTestSupport.openHome();
        home = controller.get();
        android.view.ViewGroup icons = (android.view.ViewGroup) home.findViewById(R.id.home_right_panel_top_snap_view);
        // The wait lasts until exactly one icon is visible and its image holds a drawable, that is
        // until its picture has loaded.
        HomeTestSupport.waitFor(() -> icons.getChildCount() == 1 && icons.getChildAt(0).getVisibility() == View.VISIBLE
                && ((android.widget.ImageView) icons.getChildAt(0).findViewById(R.id.home_active_img)).getDrawable() != null);
        return icons.getChildAt(0);
    }

    @Test
    public void thePuzzleShareReportsSuccessWithItsTitleAndLink() throws Exception {
        ShareRequest before = ShareHelper.getLastRequest();
        // no frames from here (as in AdPlacesTest): the piece screen sizes its table on every layout
        ShadowChoreographer.setPaused(true);
        // The piece screen is opened through the link router on Home, as in the piece test above.
        JumpHelper.handleUrl(home, "snake://pieceActivity", 3);
        Loopers.await(() -> FragmentUtil.findFragment(home, PuzzlePieceView.class) != null, 10000);
        FragmentUtil.findFragment(home, PuzzlePieceView.class).findViewById(R.id.piece_share_lay).performClick();
        HomeTestSupport.dialogView(R.id.share_qq_friend).performClick();
        // Waits up to 10000 ms for the success toast of the first share.
        Loopers.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        ShareRequest sent = ShareHelper.getLastRequest();
        assertTrue(sent != before);
        assertEquals("集齐拼图换皮肤", sent.title);
        // The link carries the logged-in uid and the app's market; the title and the content are
        // fixed texts.
        assertEquals("http://share.example/piece?uid=" + LoginUserStore.getUid() + "&market=" + AppInfo.getMarket(), sent.url);
        assertEquals("送我一块拼图碎片吧", sent.content);
        // Waits out the single-click interval plus 100 ms, so the second click on the same view is
        // not dropped.
        Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 100);
        FragmentUtil.findFragment(home, PuzzlePieceView.class).findViewById(R.id.piece_share_lay).performClick();
        HomeTestSupport.dialogView(R.id.share_wechat_friend).performClick();
        Loopers.await(() -> ShareHelper.getLastRequest() != sent, 10000);
        // For the second share target, the content is the first content with the link appended.
        assertEquals("送我一块拼图碎片吧" + sent.url, ShareHelper.getLastRequest().content);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h450dp-land")
    public void daojianStartsTheLittleGameAndItsReturnReachesHome() throws Exception {
        // the new layout on, and the game server that hears of the little game
        BetaStateEndpoint beta = new BetaStateEndpoint();
        // homeIcon 1 turns the new layout on for the next beta-state fetch.
        beta.homeIcon = 1;
        server.register("config/get_beta_state", beta);
        GameServerStub games = new GameServerStub();
        games.start();
        try {
            // The local game server's match port reaches the app through the server state, and is
            // set back to 0 in finally.
            server.getState().msPort = games.getMatchPort();
            restartWithTheNewLayout();
            String uid = LoginUserStore.getUid();
            File dir = new File(FileConfig.littleGameDir);
            // the list's one game downloaded, checked and unpacked (the zip gone)
            HomeTestSupport.waitFor(() -> games.bound(uid) && dir.listFiles() != null
                    && dir.listFiles().length == 1 && dir.listFiles()[0].isDirectory());
            HomeTestSupport.tap(home.findViewById(R.id.home_daojian));
            // The game is started for a result, so its intent comes from
            // getNextStartedActivityForResult; the same intent carries the result back below.
            Intent game = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(CocosAppActivity.class.getName(), game.getComponent().getClassName());
            // 0 is the default, so a missing extra fails this check.
            assertEquals(1, game.getIntExtra("game_id", 0));
            // The path must be a directory that holds index.html.
            assertTrue(new File(game.getStringExtra("path"), "index.html").isFile());
            // singleGameStates lists the states the game server heard for this uid; after the
            // start, only state 1 is listed.
            HomeTestSupport.waitFor(() -> Arrays.asList(1).equals(games.singleGameStates.get(uid)));

            // the Cocos stand-in's return reaches Home: state 2, the list fetched again, the play time reported
            int fetches = java.util.Collections.frequency(requests(), "plugin_api/get_little_game");
            CocosAppActivity cocos = Robolectric.buildActivity(CocosAppActivity.class, game).setup().get();
            // receiveResult hands Home the result code and data that the built CocosAppActivity
            // set, as if that activity had finished.
            shadowOf(home).receiveResult(game, shadowOf(cocos).getResultCode(), shadowOf(cocos).getResultIntent());
            HomeTestSupport.waitFor(() -> Arrays.asList(1, 2).equals(games.singleGameStates.get(uid))
                    && java.util.Collections.frequency(requests(), "plugin_api/get_little_game") == fetches + 1);
            // An Analytics log line for the little game with game_id=1 reports the play.
            assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.matches("littlegame \\{.*game_id=1.*")));

            // the link opens the listed game only
            JumpHelper.handleUrl(home, "snake://littleGame?game_id=1", 3);
            // The link with the listed id opens the same game path.
            assertEquals(game.getStringExtra("path"), shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("path"));
            // The queue is emptied, so the null check below sees only what the unlisted id starts.
            shadowOf(home).clearNextStartedActivities();
            JumpHelper.handleUrl(home, "snake://littleGame?game_id=2", 3);
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            server.getState().msPort = 0;
            server.register("config/get_beta_state", new BetaStateEndpoint());
            games.stop();
        }
    }

    @Test
    public void theFreedomModeIsBackOnHomeWhenAReloadTurnsTheNewLayoutOff() throws Exception {
        // the new layout on: its entries stand in Home's centre in place of the life, freedom and bounty modes
        BetaStateEndpoint beta = new BetaStateEndpoint();
        beta.homeIcon = 1;
        server.register("config/get_beta_state", beta);
        try {
            restartWithTheNewLayout();
            View freedom = home.findViewById(R.id.home_freedom_ic);
            assertEquals(View.GONE, freedom.getVisibility());

            // the layout off meanwhile; the player logs in with QQ and Home reloads its state
            beta.homeIcon = 0;
            HomeTestSupport.loginQQ(home);
            // The wait lasts until the reload has turned the flag off; the idle then lets Home
            // update its views.
            HomeTestSupport.waitFor(() -> !OnlineBetaManager.getInstance().isBetaFlag());
            HomeTestSupport.idle();
            assertEquals(View.VISIBLE, home.findViewById(R.id.home_life_ic).getVisibility());
            assertEquals(View.VISIBLE, freedom.getVisibility());
        } finally {
            server.register("config/get_beta_state", new BetaStateEndpoint());
        }
    }

    @Test
    public void linksOpenTheirScreens() {
        // The router is called with Home as the context, so the start shows on Home's shadow.
        JumpHelper.handleUrl(home, "snake://InfiniteTab", 3);
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());

        // A LinkedME deep link opens MiddleActivity, which hands it through HomeController to the
        // same router.
        LinkProperties link = new LinkProperties();
        // The link's control params carry the app link to follow.
        link.getControlParams().put("jump_url", "snake://LimitTab");
        Robolectric.buildActivity(MiddleActivity.class, new Intent().putExtra("lmLinkProperties", link)).setup();
        HomeTestSupport.idle();
        // The game start is read from Home's shadow, so the link must be routed through Home.
        Intent limit = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), limit.getComponent().getClassName());

        JumpHelper.handleUrl(home, "https://game-site.example/notice.html", 3);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A web link starts WebViewActivity with the address as its url extra.
        assertEquals("https://game-site.example/notice.html", web.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        android.webkit.WebView webView = (android.webkit.WebView) page.findViewById(R.id.activity_webview);
        assertEquals("https://game-site.example/notice.html", shadowOf(webView).getLastLoadedUrl());
        page.findViewById(R.id.activity_webview_close).performClick();
        // The close button finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWebPageOpensOtherSitesOutsideItsBridge() {
        JumpHelper.handleUrl(home, "https://game-site.example/notice.html", 3);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        android.webkit.WebView webView = (android.webkit.WebView) page.findViewById(R.id.activity_webview);
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // a link on the opened page's site loads in the page, another site's does not
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://game-site.example/rules.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other-site.example/"));
    }

    @Test
    public void serverPushesAreRouted() {
        // The key star starts at 3 so the change is visible.
        LoginUserStore.setKeyStar(3);
        PlayerSummary push = new PlayerSummary();
        // A PlayerSummary with id 8 is expected to bring the stored key star from 3 down to 2.
        push.id = 8;
        EventBus.getDefault().post(push);
        HomeTestSupport.idle();
        assertEquals(2, LoginUserStore.getKeyStar());
    }

    @Test
    public void rebindingIntoARunningGameOffersToResumeIt() {
        // The match server's bind answer (state 5: still in a free-mode game, no wedding) reaches
        // Home through PacketHandler; the recovery dialog's 恢复 reopens the running game. A new
        // start has no game screen open (the sandbox may keep the flag of an earlier test's).
        OGameActivity.active = false;
        // Code 200, state 5, game mode 1 and room 7 make up the bind reply described above.
        new PacketHandler().rs_bindMatch(GamePackets.rs_bindMatch.newBuilder().setCode(200).setState(5)
                .setMatchInfo(GamePackets.matchInfo.newBuilder().setGameMode(1).setRid(7)).build());
        HomeTestSupport.idle();
        // The left button of the recovery dialog resumes the game.
        shownDialogWith(DialogView01.class).findViewById(R.id.dialog_01_left_bt).performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(OGameActivity.class.getName(), game.getComponent().getClassName());
        // The resume leaves GameState.stage at 2.
        assertEquals(2, GameState.stage);
    }

    @Test
    public void noUpdateLeavesTheOnlineModesOpen() {
        // With no forced update from the server, checkForceUpdate returns false.
        assertFalse(UpdateChecker.getInstance(home).checkForceUpdate());
    }

    @Test
    public void chestNoticeShowsAnImmutableNotification() {
        // The player's "ignore chests" setting (on by default) drops the notice from 23:00 to 7:00.
        NotifySettings.toggleOption(NotifySettings.NotifyOption.IGNORE_CHEST);
        Intent notice = new Intent("ChestCanBeOpen");
        notice.putExtra("title", "宝箱");
        notice.putExtra("content", "宝箱可以打开了");
        // The receiver is called directly, with Home as its context.
        new NoticeReceiver().onReceive(home, notice);

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification; the list must not be empty.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        // The notification's intent must open an activity and be immutable.
        assertTrue(notification.contentIntent.isImmutable());
    }

    @Test
    @SuppressWarnings("removal")
    public void leavingHomeEndsTheProcess() {
        // onDestroy ends with System.exit(0); the exit is trapped here so that the test JVM lives on.
        final int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so only the exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing keeps System.exit from ending the JVM; the exception comes out of
                // destroy and is caught below.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            // Pause, stop and destroy in that order, as Android runs them.
            controller.pause().stop().destroy();
        } catch (Throwable expected) {
            // the trapped exit
        } finally {
            // The previous security manager is restored even if destroy did not exit.
            System.setSecurityManager(previous);
        }
        // The trapped status must be 0.
        assertEquals(0, exitStatus[0]);
    }
}
