package com.talvavia.snake.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A QQ login goes through the YSDK stand-in to the server stand-in (login_api/qq_login_v2). */
@RunWith(RobolectricTestRunner.class)
public class TencentLoginTest {

    @Test
    public void qqLoginThroughYsdkReachesTheServer() throws Exception {
        ApiServer server = ApiStandIn.pointApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] done = new boolean[2];
        LoginHelper.loginQQ(activity, new LoginCallback() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onFailed(String errorMsg) {
                done[1] = true;
            }
        });
        Loopers.await(() -> done[0] || done[1], 10000);

        assertTrue("login did not complete; requests: " + server.getRequestLog(), done[0]);
        assertTrue(server.getRequestLog().contains("login_api/qq_login_v2"));
        assertEquals(12, LoginUserStore.getLoginType());
    }
}
