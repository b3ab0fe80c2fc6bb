/*
 * Drives a login dialog with Robolectric and checks that tapping its login_wx_btn button ends in a
 * completed login. The request must reach the server's login_api/wechat_login_v2 path, and
 * LoginUserStore must then hold login type 13. The callback sets flags that a main-looper wait
 * polls.
 */
package com.talvavia.snake.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.talvavia.snake.R;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A guest's login dialog: its WeChat button logs in through the YSDK stand-in and then the server
 * stand-in (login_api/wechat_login_v2); the QQ button is taken in PurchaseTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentLoginTest {

    @Test
    public void weChatLoginFromTheDialogReachesTheServer() throws Exception {
        ApiServer server = ApiStandIn.pointApp();
        HomeTestSupport.loadConfigAndLogin();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 records success and slot 1 failure, so the wait below ends on either outcome and
        // a failure is reported at once rather than after the timeout.
        final boolean[] done = new boolean[2];
        LoginDialog.show(activity, "LP00", new LoginCallback() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onFailed(String errorMsg) {
                done[1] = true;
            }
        });
        // The latest shown dialog is read right after show, so this relies on LoginDialog.show
        // having shown its dialog before returning.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.login_wx_btn).performClick();
        Loopers.await(() -> done[0] || done[1], 10000);

        // The request log is put in the failure message so a failed login shows which paths were
        // called.
        assertTrue("login did not complete; requests: " + server.getRequestLog(), done[0]);
        assertTrue(server.getRequestLog().contains("login_api/wechat_login_v2"));
        assertEquals(13, LoginUserStore.getLoginType());
    }
}
