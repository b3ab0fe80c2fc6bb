/*
 * Checks how HttpRequester routes a server reply into BaseHandler callbacks. Before each test,
 * paths are registered on the server from ApiStandIn.pointApp; each test sends one request and
 * records the callbacks in a Recorder. A successful reply reaches handleData. Codes 401 and 508
 * and an unregistered path reach handleError and onProgress with their message and status, and 401
 * also posts a SidErrorEvent on the default EventBus. A local await pumps the main looper so
 * callbacks posted there can run.
 */
package com.talvavia.snake.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.media.RefreshThrottle;
import com.talvavia.snake.module.home.main.event.SidErrorEvent;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.testing.ApiStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The transport's envelope rules, against the API stand-in: code 200, code 401, other codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpEnvelopeTest {

    /**
     * Reassigned by startServer before each test, so each test sends to the server pointed at just
     * before it.
     */
    private static ApiServer server;

    @Before
    public void startServer() {
        server = ApiStandIn.pointApp();
        // Echoes the "word" parameter and reports whether a "sign" parameter arrived. The test
        // passes no sign, so a true value shows HttpRequester added it.
        server.register("test/ok", (request, state) -> {
            JsonObject data = new JsonObject();
            data.addProperty("echo", request.param("word"));
            data.addProperty("signed", request.param("sign") != null);
            return Reply.ok(data);
        });
        server.register("test/expired", (request, state) -> Reply.error(401, "登录已过期"));
        server.register("test/refused", (request, state) -> Reply.error(508, "已被占用"));
    }

    /**
     * Fields start at null or -1 so the tests can wait for the first change. failType and code
     * come only from onProgress.
     */
    static class Recorder extends BaseHandler {
        JsonObject data;
        String error;
        int failType = -1;
        int code = -1;

        @Override
        public void handleData(JsonObject data) {
            this.data = data;
        }

        @Override
        public void handleError(String errorMsg, JsonObject data) {
            this.error = errorMsg;
        }

        @Override
        public void onProgress(int errorType, int statusCode) {
            failType = errorType;
            code = statusCode;
        }
    }

    /**
     * Counts SidErrorEvent posts on the bus, letting the 401 test check that exactly one was
     * posted.
     */
    public static class SidErrors {
        int count;

        @Subscribe
        public void onSidError(SidErrorEvent event) {
            count++;
        }
    }

    /**
     * Polls for up to ms of wall-clock time, idling the main looper every 10 ms. It does not fail
     * on timeout; the assertions after it do. The final idle runs posted callbacks that arrived
     * during the last sleep.
     */
    private static void await(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void code200GoesToHandleDataWithTheCommonSignedFields() throws Exception {
        Recorder r = new Recorder();
        HashMap<String, String> params = new HashMap<>();
        params.put("word", "蛇");
        HttpRequester.sendWithParams(server.getBaseUrl() + "test/ok", params, r);
        // Waits for either outcome, so an error reply ends the wait and the null check on error
        // reports it.
        await(() -> r.data != null || r.error != null, 5000);

        assertNull(r.error);
        // The recorded object is the whole reply; the handler's payload sits under its "data"
        // member.
        JsonObject data = r.data.getAsJsonObject("data");
        assertEquals("蛇", data.get("echo").getAsString());
        assertTrue(data.get("signed").getAsBoolean());
    }

    @Test
    public void code401PostsTheSessionErrorAndGoesToHandleError() throws Exception {
        // The throttle lets a session error through at most every 10 s, and not within 2 s of a login.
        ReflectionHelpers.setStaticField(RefreshThrottle.class, "lastRefreshTime", 0L);
        // Both throttle timestamps are reset to zero, so this 401 gets through whatever earlier
        // tests left in these static fields.
        ReflectionHelpers.setStaticField(RefreshThrottle.class, "lastTouchTime", 0L);
        SidErrors sidErrors = new SidErrors();
        // Registered inside try/finally so a failing assertion still removes the subscriber from
        // the shared default bus.
        EventBus.getDefault().register(sidErrors);
        try {
            Recorder r = new Recorder();
            HttpRequester.sendWithParams(server.getBaseUrl() + "test/expired", new HashMap<>(), r);
            // Waits for both the event and the onProgress call, since either may come first.
            await(() -> sidErrors.count > 0 && r.failType != -1, 5000);

            assertEquals(1, sidErrors.count);
            assertNull(r.data);
            assertEquals("登录已过期", r.error);
            assertEquals(2, r.failType);
            assertEquals(401, r.code);
        } finally {
            EventBus.getDefault().unregister(sidErrors);
        }
    }

    @Test
    public void otherCodesGoToHandleErrorWithTheMessageAndTheCode() throws Exception {
        Recorder r = new Recorder();
        HttpRequester.sendWithParams(server.getBaseUrl() + "test/refused", new HashMap<>(), r);
        await(() -> r.failType != -1, 5000);

        assertNull(r.data);
        assertEquals("已被占用", r.error);
        assertEquals(2, r.failType);
        assertEquals(508, r.code);
    }

    @Test
    public void anUnknownPathFailsAsARequestFailure() throws Exception {
        Recorder r = new Recorder();
        // No handler is registered for this path, so the server answers 404. The handler then gets
        // the generic failure message instead of a server message.
        HttpRequester.sendWithParams(server.getBaseUrl() + "test/none", new HashMap<>(), r);
        await(() -> r.failType != -1, 5000);

        assertFalse(r.error == null);
        assertEquals("请求失败", r.error);
        assertEquals(2, r.failType);
        assertEquals(404, r.code);
    }
}
