/*
 * Connects a real TcpSocketThread to GameServerStub, sends rq_bindMatch, and waits for the
 * RoomStatus event that the reply becomes on the default EventBus. The test registers itself as
 * the subscriber in setUp. The latch hands the event from the posting thread to the test thread,
 * which waits on it with a timeout.
 */
package com.talvavia.snake.online.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvavia.snake.online.data.RoomStatus;
import com.talvavia.snake.online.net.tcp.base.TcpSocketThread;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.stub.game.GameServerStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A packet from the game server stand-in goes through TcpSocketThread's framing and the reflective
 * PacketHandler dispatch (method = message name) into the event the screens subscribe to.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketDispatchTest {
    private GameServerStub server;
    private TcpSocketThread thread;
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * volatile because onBind writes it on the posting thread while the test thread reads it after
     * the latch opens.
     */
    private volatile RoomStatus status;

    /**
     * POSTING delivers on whichever thread posts the event, so no main looper has to run for it to
     * arrive.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBind(RoomStatus event) {
        status = event;
        latch.countDown();
    }

    @Before
    public void setUp() throws Exception {
        server = new GameServerStub();
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // thread is only assigned inside the test, so it can still be null here.
        if (thread != null) thread.disconnect();
        server.stop();
    }

    @Test
    public void bindReplyReachesTheSubscriber() throws Exception {
        thread = new TcpSocketThread(GameServerStub.HOST, server.getMatchPort());
        thread.start();
        long until = System.currentTimeMillis() + 5000;
        while (!thread.isConnectted() && System.currentTimeMillis() < until) Thread.sleep(20);
        assertTrue(thread.isConnectted());

        GamePackets.rq_bindMatch rq = GamePackets.rq_bindMatch.newBuilder().setUid("u1").setSid("s1").build();
        thread.write(thread.packet(rq), null);

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(200, status.roomId);
        assertEquals(0, status.mode);
        assertTrue(server.received.contains("rq_bindMatch"));
    }
}
