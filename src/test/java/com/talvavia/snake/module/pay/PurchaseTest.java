/*
 * Buys diamonds from Home's apple count. Before each test a guest session opens on a fresh Home
 * activity. The helper opens the BuyAppleView panel, taps the first of its three tiers, logs in
 * with the dialog's login_qq_btn button, and waits until PayState holds an order for the new uid.
 * Without a prepared payment, the test checks for the unfinished-payment toast, no order-check
 * request and unchanged diamonds. With YSDKApi.payNextOrder called first and the order marked
 * paid, the test waits for 60 more diamonds on both server and client.
 */
package com.talvavia.snake.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.tencent.ysdk.api.YSDKApi;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.ui.BuyAppleView;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.pay.PayState;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying diamonds with real money, from the diamond panel that Home's apple count opens: it lists
 * the stand-in's diamond goods; the guest taps a tier, logs in with QQ in the login dialog (YSDK
 * stand-in, then the server stand-in), the order is created and handed to the YSDK payment, which
 * answers unpaid; only when the test has the player pay and marks the order paid do the diamonds
 * come.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private ApiServer server;
    private PayState pay;
    private HomeActivity home;

    @Before
    public void guestAtHome() {
        server = ApiStandIn.pointApp();
        pay = PayState.of(server.getState());
        HomeTestSupport.loadConfigAndLogin();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Home is never destroyed here, so its subscribers are removed from the shared default bus by
     * hand to keep them from receiving later tests' events.
     */
    @After
    public void leave() {
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    private void buyTheFirstTierAfterAQqLogin() throws Exception {
        home.findViewById(R.id.home_top_currency_view).findViewById(R.id.apple_layout).performClick();
        Loopers.await(() -> FragmentUtil.findFragment(home, BuyAppleView.class) != null, 5000);
        BuyAppleView panel = FragmentUtil.findFragment(home, BuyAppleView.class);
        assertNotNull(panel);
        GridView tiers = (GridView) panel.findViewById(R.id.apple_buy_grid_view);
        // the stand-in's three diamond goods
        assertEquals(3, tiers.getAdapter().getCount());
        // The adapter builds a new view for position 0 and it is clicked directly, so this works
        // only if getView attaches the click handler itself.
        tiers.getAdapter().getView(0, null, tiers).performClick();
        Loopers.await(() -> find(R.id.login_qq_btn) != null, 5000);
        find(R.id.login_qq_btn).performClick();
        // Matching the order's uid to the current one makes the wait pass only after the login has
        // switched users, not on an order that existed before.
        Loopers.await(() -> pay.lastOrder() != null && pay.lastOrder().uid.equals(LoginUserStore.getUid()), 10000);
    }

    /**
     * Checks the latest dialog first, but only while it is showing, then falls back to Home's own
     * views. One id lookup thus covers both the login dialog and the panel.
     */
    private View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : home.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void thePaymentStaysUnpaidAndNoDiamondsCome() throws Exception {
        // The order from before the purchase is kept so the assertion below can check, by
        // identity, that a new order was created.
        PayState.Order before = pay.lastOrder();
        buyTheFirstTierAfterAQqLogin();
        Loopers.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()), 10000);

        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(12, LoginUserStore.getLoginType());
        assertTrue(server.getRequestLog().contains("login_api/qq_login_v2"));
        assertTrue(pay.lastOrder() != before && pay.lastOrder().goodsId == 601);
        // No order-finished check may be sent, since the payment never reported success.
        assertFalse(server.getRequestLog().contains("order_api/check_order_finished"));
        assertEquals(server.getState().byUid(LoginUserStore.getUid()).diamond, LoginUserStore.getDiamond());
    }

    @Test
    public void anOrderTheTestMarksPaidBringsItsDiamonds() throws Exception {
        // Set before the purchase so the payment step for the next order answers paid, as
        // YSDKApi.payNextOrder's name states.
        YSDKApi.payNextOrder();
        buyTheFirstTierAfterAQqLogin();
        // Read after the login and before the order is marked paid, so the balance is the
        // logged-in user's starting count.
        int diamonds = server.getState().byUid(LoginUserStore.getUid()).diamond;
        pay.markPaid(pay.lastOrder().id);
        // The client's balance is awaited because the diamonds reach it asynchronously after
        // markPaid. The server value is asserted as well.
        Loopers.await(() -> LoginUserStore.getDiamond() == diamonds + 60, 15000);

        assertEquals(diamonds + 60, server.getState().byUid(LoginUserStore.getUid()).diamond);
        assertEquals(diamonds + 60, LoginUserStore.getDiamond());
    }
}
