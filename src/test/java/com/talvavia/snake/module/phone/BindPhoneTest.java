package com.talvavia.snake.module.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.phone.PhoneEndpoints;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A QQ player binds a phone from the bind-phone link (snake://bindPhone): the code is sent to the
 * number (server stand-in), a wrong code is refused, the right one binds the number and gives the
 * first-binding diamonds; back as the guest, the number logs the account in (login_api/phone_login).
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    /**
     * Each test sets this once its activity is built; it stays null if a test fails before that,
     * which the teardown checks.
     */
    private HomeActivity home;

    @After
    public void leave() {
        // The default EventBus is shared by the whole process, so a home left registered would go
        // on receiving the events of later tests in the same sandbox.
        if (home != null && EventBus.getDefault().isRegistered(home.homeController)) {
            // The controller is unregistered through its own method, and the view directly on the
            // bus.
            home.homeController.unregisterEventBus();
        }
        if (home != null && EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    @Test
    public void theSentCodeBindsThePhoneWhichThenLogsTheAccountIn() throws Exception {
        ApiServer server = ApiStandIn.pointApp();
        PhoneEndpoints phones = PhoneEndpoints.of(server.getState());
        // Gives the guest session the home screen starts from; the QQ login below then logs the QQ
        // player in.
        HomeTestSupport.loadConfigAndLogin();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read, because captured locals must be effectively final.
        boolean[] qq = new boolean[1];
        LoginHelper.loginQQ(home, new LoginCallback() {
            @Override
            public void onComplete() {
                qq[0] = true;
            }

            @Override
            public void onFailed(String errorMsg) {
                // A failed QQ login fails the test with the callback's message.
                throw new AssertionError(errorMsg);
            }
        });
        // Polls the flag for up to 10000 ms.
        Loopers.await(() -> qq[0], 10000);
        // The balance before binding, which the reward check below adds to.
        int diamonds = LoginUserStore.getDiamond();

        JumpHelper.handleUrl(home, "snake://bindPhone", 3);
        // The link handler shows the bind dialog, so the latest shown dialog is taken as the
        // panel.
        Dialog panel = ShadowDialog.getLatestDialog();
        String phone = "13800138000";
        ((TextView) panel.findViewById(R.id.dialog_bind_phone_txt)).setText(phone);
        panel.findViewById(R.id.dialog_bind_verify_btn).performClick();
        Loopers.await(() -> phones.codeSentTo(phone) != null, 10000);
        String code = phones.codeSentTo(phone);
        assertNotNull(code);

        TextView codeField = (TextView) panel.findViewById(R.id.dialog_bind_verify_txt);
        codeField.setText("0000");
        panel.findViewById(R.id.dialog_bind_confirm_btn).performClick();
        Loopers.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(phones.boundTo(phone));
        assertFalse(LoginUserStore.isPhoneBound());

        codeField.setText(code);
        // SingleClickListener ignores a second click that comes within DEFAULT_INTERVAL of the
        // last one, so the test waits 100 ms past the interval before this confirm click counts.
        Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 100);
        panel.findViewById(R.id.dialog_bind_confirm_btn).performClick();
        Loopers.await(LoginUserStore::isPhoneBound, 10000);
        assertTrue(LoginUserStore.isPhoneBound());
        assertEquals(LoginUserStore.getUid(), phones.boundTo(phone));
        // First binding: for example, with 20 diamonds before, the balance must be 20 +
        // BIND_REWARD_DIAMONDS.
        assertEquals(diamonds + PhoneEndpoints.BIND_REWARD_DIAMONDS, LoginUserStore.getDiamond());

        // Back as the device's guest, the profile's 手机号登录 logs the bound account in by a code.
        String account = LoginUserStore.getUid();
        // Back to the device's guest session, and the guest profile is opened from the head icon.
        HomeTestSupport.loadConfigAndLogin();
        home.findViewById(R.id.home_head_icon).performClick();
        // The profile fragment on top of the stack is itself a View, so its children can be
        // searched directly.
        View profile = (View) FragmentUtil.getFragmentManager(home).getTopFragment();
        // The visitor view holds the phone login entry, and it only appears after the profile has
        // loaded.
        Loopers.await(() -> profile.findViewById(R.id.user_main_visitor_view).isShown(), 10000);
        View phoneLogin = profile.findViewById(R.id.home_visitor_login_phone_tv);
        assertTrue(phoneLogin.isShown());
        phoneLogin.performClick();
        // The phone login dialog reuses the bind dialog's ids for the number, code and buttons.
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.dialog_bind_phone_txt)).setText(phone);
        login.findViewById(R.id.dialog_bind_verify_btn).performClick();
        Loopers.await(() -> phones.codeSentTo(phone) != null, 10000);
        ((TextView) login.findViewById(R.id.dialog_bind_verify_txt)).setText(phones.codeSentTo(phone));
        login.findViewById(R.id.dialog_bind_confirm_btn).performClick();
        // Getting the bound account's uid back, rather than a new one, shows the number logged the
        // existing account in.
        Loopers.await(() -> account.equals(LoginUserStore.getUid()), 10000);
        assertEquals(account, LoginUserStore.getUid());
        assertFalse(LoginUserStore.isGuestLogin());
    }

    @Test
    public void aNumberCorrectedDuringTheCountdownGetsItsOwnCode() throws Exception {
        ApiServer server = ApiStandIn.pointApp();
        PhoneEndpoints phones = PhoneEndpoints.of(server.getState());
        HomeTestSupport.loadConfigAndLogin();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The support helper runs the QQ login and waits for it.
        HomeTestSupport.loginQQ(home);

        JumpHelper.handleUrl(home, "snake://bindPhone", 3);
        Dialog panel = ShadowDialog.getLatestDialog();
        View verify = panel.findViewById(R.id.dialog_bind_verify_btn);
        // Types the number through the field's editor, as a user would.
        HomeTestSupport.typeInEditor(home, panel.findViewById(R.id.dialog_bind_phone_txt), "13800138001");
        Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 100); // the dialog's views take one click per interval
        verify.performClick();
        // After a code is sent, the verify button stays disabled for its countdown.
        Loopers.await(() -> phones.codeSentTo("13800138001") != null && !verify.isEnabled(), 10000);
        assertFalse(verify.isEnabled());

        // a mistyped number corrected in the field's editor: the button asks for the new number's code at once
        HomeTestSupport.typeInEditor(home, panel.findViewById(R.id.dialog_bind_phone_txt), "13800138002");
        // Editing the number re-enables the button during the countdown, so no wait is needed
        // before asking for the new number's code.
        assertTrue(verify.isEnabled());
        Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 100);
        verify.performClick();
        Loopers.await(() -> phones.codeSentTo("13800138002") != null, 10000);
        assertNotNull(phones.codeSentTo("13800138002"));
    }
}
