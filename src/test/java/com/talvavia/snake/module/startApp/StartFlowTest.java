package com.talvavia.snake.module.startApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.ad.SplashAdManager;
import com.talvavia.adbase.AdRegistry;
import com.talvavia.snake.R;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.ad.SplashAdHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.testing.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The start flow against the API stand-in, begun just behind the signature check (which stops the
 * flow under Robolectric, the certificate not being the official one): the step after it is
 * fetching the config with the flow's own listener.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private ApiServer server;

    /**
     * Holds the StartActivity under test; it is null when no start is open, so the teardown does
     * not destroy the same start twice.
     */
    private ActivityController<StartActivity> controller;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        server = ApiStandIn.pointApp();
        // The refused-login test sets a non-zero error code, so each test starts with logins
        // accepted.
        server.getState().loginErrorCode = 0;
        // A first start: no account stored by an earlier test of this sandbox (LoginUserStore keeps
        // the preferences it opened first).
        LoginUserStore.clearSession();
        assertEquals(server.getBaseUrl(), ApiUrls.baseUrl);
    }

    @After
    public void closeTheStart() {
        // The stand-in is shared by the classes of the sandbox: leave it accepting logins.
        server.getState().loginErrorCode = 0;
        server.getState().splashAdSwitch = 2;
        server.getState().loginPageFlag = 0;
        // The guest test destroys its first start itself and sets the controller to null, so only
        // an open start is destroyed here.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private StartActivity startBehindTheSignatureCheck() throws InterruptedException {
        // The splash ad count before create: when it changes, the registration has happened.
        int splashAds = splashAds();
        controller = Robolectric.buildActivity(StartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)).create();
        // The start registers its splash ad on a pool thread (AdManager.init) while the splash
        // request is out; on a device the reply takes longer: the main looper runs it once it is there.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to 5 s; if the count never changes, the start goes on once the
        // time is up.
        while (splashAds() == splashAds && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        controller.start().postCreate(null).resume().visible();
        StartActivity activity = controller.get();
        // The flow controller is a private field, read by reflection.
        StartFlowController flow = ReflectionHelpers.getField(activity, "startController");
        // The inner callback is built against its own flow, so the config reply drives the same
        // start as the one after a passed signature check.
        ServerApi.fetchConfig(flow.new StartConfigCallback(flow));
        return activity;
    }

    private static int splashAds() {
        try {
            // Any exception is counted as zero ads, so the loop above simply keeps polling until
            // its timeout.
            return SplashAdManager.getInstance().getAds(AdRegistry.AdType.SPLASH).size();
        } catch (Exception none) {
            return 0;
        }
    }

    /**
     * Idles the main looper on every pass so that posted callbacks and replies run; on timeout it
     * returns silently, and the callers assert afterwards.
     */
    private static void await(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The first run shows the user agreement (a dialog, or a view over the screen); agreeing goes on. */
    private static void agreeIfAsked(StartActivity activity) throws InterruptedException {
        // Waits up to 5 s for the agree button. If it never appears, for example on a later start,
        // nothing is clicked.
        await(() -> findAgree(activity) != null, 5000);
        View agree = findAgree(activity);
        if (agree != null) {
            agree.performClick();
        }
    }

    private static View findAgree(StartActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The agreement dialog is checked first; otherwise the view over the screen is searched,
        // and the result can be null.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.agree_bt) != null) {
            return dialog.findViewById(R.id.agree_bt);
        }
        return activity.getWindow().getDecorView().findViewById(R.id.agree_bt);
    }

    private Intent awaitHome(StartActivity activity) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // peekNextStartedActivity leaves the intent in the queue, and the assignment inside the
        // condition keeps the last value seen. The result is null if nothing started within 15 s.
        await(() -> (started[0] = shadowOf(activity).peekNextStartedActivity()) != null, 15000);
        return started[0];
    }

    @Test
    public void guestLoginThenTheStoredUidReachHome() throws Exception {
        // First start: the guest login creates the account and stores its uid.
        StartActivity first = startBehindTheSignatureCheck();
        agreeIfAsked(first);
        Intent home = awaitHome(first);

        assertNotNull("the start did not reach home; requests: " + server.getRequestLog(), home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(server.getRequestLog().contains("config/config_v4_android"));
        assertTrue(server.getRequestLog().contains("login_api/visitor_login"));
        String uid = LoginUserStore.getUid();
        assertFalse(TextUtils.isEmpty(uid));
        assertEquals(1, LoginUserStore.getLoginType());
        // The number of users now, to prove that the second start creates none.
        int users = server.getState().userCount();

        // The first start is closed before the second one, as on a relaunch.
        controller.pause().stop().destroy();
        controller = null;
        // Requests up to here belong to the first start; the sublists below check only the second
        // start's requests.
        int before = server.getRequestLog().size();
        StartActivity second = startBehindTheSignatureCheck();
        agreeIfAsked(second);
        home = awaitHome(second);

        assertNotNull("the second start did not reach home", home);
        // With a stored uid, the second start fetches that user's info instead of logging in as a
        // guest again.
        assertTrue(server.getRequestLog().subList(before, server.getRequestLog().size()).contains("user_api/get_user_info"));
        assertFalse(server.getRequestLog().subList(before, server.getRequestLog().size()).contains("login_api/visitor_login"));
        assertEquals(uid, LoginUserStore.getUid());
        assertEquals(users, server.getState().userCount());
    }

    @Test
    public void aGuestLoginFromTheLoginPageCountsAsAGuestSuccess() throws Exception {
        server.getState().loginPageFlag = 1;
        StartActivity activity = startBehindTheSignatureCheck();
        agreeIfAsked(activity);
        await(() -> activity.loginView != null && activity.loginView.isShown(), 10000);
        // Clears the log, so that only the analytics events from the tap are checked.
        ShadowLog.clear();
        HomeTestSupport.tap(activity.loginView.findViewById(R.id.login_visitor_btn));

        assertNotNull("the guest login did not reach home", awaitHome(activity));
        // Analytics events are logged under the tag Analytics; each message is an event name.
        List<String> events = ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(events.toString(), events.contains("QDDL_youkeloginsuccess"));
        assertFalse(events.toString(), events.contains("QDDL_thirdpartyloginsuccess"));
    }

    @Test
    public void theSplashAdShowsAndItsSkipGoesOnToHome() throws Exception {
        // This switch turns the splash ad on; the teardown puts it back to 2.
        server.getState().splashAdSwitch = 1;
        StartActivity activity = startBehindTheSignatureCheck();
        View splash = activity.splashView;
        await(() -> splash.getVisibility() == View.VISIBLE, 5000);

        assertEquals(View.VISIBLE, splash.getVisibility());
        TextView title = (TextView) splash.findViewById(com.talvavia.libbase.R.id.splash_title_tv);
        assertEquals("广告（替身）", title.getText().toString());
        // Showing the splash counts once toward today's limit.
        assertEquals(1, SplashAdHelper.getTodayShowCount());
        splash.findViewById(com.talvavia.libbase.R.id.splash_skip_bt).performClick();
        // The skip hides the splash at once, before any looper idle.
        assertEquals(View.GONE, splash.getVisibility());
        agreeIfAsked(activity);
        assertNotNull("the start did not go on after the splash", awaitHome(activity));
    }

    @Test
    public void aRefusedGuestLoginShowsTheErrorWithItsCode() throws Exception {
        server.getState().loginErrorCode = 508;
        server.getState().loginErrorMessage = "设备已被封禁";
        StartActivity activity = startBehindTheSignatureCheck();
        agreeIfAsked(activity);
        TextView tips = (TextView) activity.findViewById(R.id.l_error_tips);
        await(() -> tips.getText().length() > 0, 10000);

        // The tip shows the code but not the server's message.
        assertEquals("游戏配置有误 code=508，请重试", tips.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l_error_container).getVisibility());
        // A refused login stores no uid.
        assertTrue(TextUtils.isEmpty(LoginUserStore.getUid()));
    }
}
