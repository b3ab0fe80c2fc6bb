/*
 * Replays a recorded match from a file on its own looper thread, handing locally built match,
 * bind-relay and start packets to its own PacketHandler. start creates the thread, whose run
 * prepares a Looper and Handler, runs an optional start callback, then loops. Most public methods
 * post task objects to that handler, and only while isReady is true, so the posted work runs on
 * the replay thread. loadFromFile reads one match packet and a list of frame commands into
 * pendingFrames, and dispatchFrames then feeds those frames in batches to EventDispatcher, moving
 * frameCursor forward and posting progress. stop posts a task that clears the state and quits the
 * looper, which ends the thread.
 */
package com.talvavia.snake.online.video;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.module.home.main.event.level.LevelHolder;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.render.RandomUtil;
import com.talvavia.snake.online.main.dispatch.EventDispatcher;
import com.talvavia.snake.online.net.tcp.base.PacketHandler;
import com.talvavia.snake.online.net.tcp.base.ProtoPacker;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

public class FrameReplayThread implements Runnable {
    /**
     * Frames parsed from the last loaded file, in file order. It is replaced on reload and cleared
     * on quit.
     */
    private ArrayList<RoomData> pendingFrames;
    /**
     * Index of the next frame in pendingFrames to dispatch. It equals the list size once every
     * frame has been sent.
     */
    private int frameCursor;
    /**
     * The match packet from the loaded file, which sendMatchPacket sends again. It is null until a
     * file has loaded fully, and again after quit.
     */
    private GamePackets.pu_match matchInfo;
    private Runnable startCallback;
    private PacketHandler packetHandler;
    private Thread thread;
    /**
     * Assigned inside run on the replay thread, so it can still be null for a short time after
     * start returns.
     */
    private Handler handler;

    /**
     * The batch is posted to the replay thread. The call is dropped without notice when the thread
     * is not ready.
     */
    public void dispatchFramesAsync(int frameCount) {
        if (isReady()) {
            this.handler.post(DispatchFramesTask.create(this, frameCount));
        }
    }

    /**
     * Returns 0 when no list exists or it is empty.
     */
    public int getLastFrameNumber() {
        // A parsed frame's header is its frame number, which GameLogic reads the same way.
        return this.pendingFrames == null || this.pendingFrames.isEmpty() ? 0 : this.pendingFrames.get(this.pendingFrames.size() - 1).header;
    }

    /**
     * Runs on the replay thread through StartGameTask. It uses the same render delay and turn time
     * as sendBindRelayPacket, stamped with the current wall-clock time.
     */
    final void sendStartPacket() {
        GamePackets.pu_start.Builder builder = GamePackets.pu_start.newBuilder();
        GamePackets.startInfo.Builder startBuilder1 = GamePackets.startInfo.newBuilder();
        startBuilder1.setRenderDelay(2);
        startBuilder1.setStartTime(System.currentTimeMillis());
        startBuilder1.setTurnTime(55);
        builder.setStartInfo(startBuilder1);
        this.packetHandler.pu_start(builder.build());
    }

    public void loadFileAsync(String path) {
        if (isReady()) {
            this.handler.post(LoadFileTask.create(this, path));
        }
    }

    /**
     * Unlike the other posting methods, this checks only the handler, not whether the thread is
     * alive. The quit runs after any tasks already queued.
     */
    public void stop() {
        if (this.handler != null) {
            this.handler.post(QuitTask.create(this));
        }
    }

    /**
     * Returns false when the thread is not ready or when the handler does not accept the post.
     */
    public boolean post(Runnable task) {
        return isReady() && this.handler.post(task);
    }

    /**
     * Must run on the replay thread. Looper.myLooper() returns the calling thread's looper, so
     * calling this elsewhere would quit the wrong looper, or throw NullPointerException on a
     * thread that has none. Quitting makes Looper.loop in run return, which ends the thread.
     */
    final void resetAndQuitLooper() {
        this.frameCursor = 0;
        this.matchInfo = null;
        this.pendingFrames.clear();
        Looper.myLooper().quit();
    }

    public void resendMatch() {
        if (isReady()) {
            this.handler.post(ResendMatchTask.create(this));
        }
    }

    public void sendBindRelay() {
        if (isReady()) {
            this.handler.post(BindRelayTask.create(this));
        }
    }

    public void sendStart() {
        if (isReady()) {
            this.handler.post(StartGameTask.create(this));
        }
    }

    /**
     * Only removes tasks queued on this thread's handler. It does nothing when the thread is not
     * ready.
     */
    public void removeCallbacks(Runnable task) {
        if (isReady()) {
            this.handler.removeCallbacks(task);
        }
    }

    public boolean postDelayed(Runnable task, long delayMillis) {
        return isReady() && this.handler.postDelayed(task, delayMillis);
    }

    /**
     * False once every loaded frame has been dispatched, or when nothing is loaded.
     */
    public boolean hasPendingFrames() {
        return this.pendingFrames != null && this.frameCursor < this.pendingFrames.size();
    }

    /**
     * Because the handler is set inside run, the thread can be alive but not yet ready right after
     * start. Posts made in that window are dropped.
     */
    public boolean isReady() {
        return this.thread != null && this.thread.isAlive() && this.handler != null;
    }

    /**
     * Runs the task first on a new replay thread: a load follows stop(), whose looper is quitting.
     */
    public void postNow(Runnable task) {
        // Waits for the previous thread to end so its quitting looper is gone before a new one
        // starts. The join is skipped when called from the replay thread itself, where it would
        // block forever.
        Thread old = this.thread;
        if (old != null && old != Thread.currentThread()) {
            try {
                old.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then starts the new thread anyway.
                Thread.currentThread().interrupt();
            }
        }
        start(task);
    }

    /**
     * Replaces the thread reference without stopping the old thread. postNow is the path that
     * joins the old thread first.
     */
    public void start(Runnable callback) {
        this.startCallback = callback;
        this.thread = new Thread(this, "wgame");
        this.thread.start();
    }

    @Override
    public void run() {
        // Each run gets a fresh Looper, so the new handler and every task posted to it run on this
        // thread.
        Looper.prepare();
        this.handler = new Handler(Looper.myLooper());
        if (this.startCallback != null) {
            // The callback runs on the replay thread before the loop starts. Anything it posts is
            // handled once the loop begins.
            this.startCallback.run();
        }
        // Blocks until the looper is quit, as resetAndQuitLooper does.
        Looper.loop();
    }

    public FrameReplayThread() {
        this.pendingFrames = new ArrayList();
        this.matchInfo = null;
        this.packetHandler = new PacketHandler();
        this.frameCursor = 0;
    }

    /**
     * Closes the stream on every path. An IOException is printed and swallowed; any other
     * throwable is rethrown after the close. If parsing fails before pendingFrames is cleared, the
     * previous frames and match stay in place.
     */
    void loadFromFile(String filePath) {
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            loadPackets(is);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
            throw th;
        }
    }

    // Layout: little-endian length + pu_match, then little-endian length + pu_action2.
    private void loadPackets(InputStream is) throws IOException {
        byte[] matchData;
        // The same 4-byte buffer is reused for both length prefixes.
        byte[] header = new byte[4];
        is.read(header);
        matchData = new byte[readLength(is, header)];
        is.read(matchData);
        // The unpacked packet is cast directly, so a file whose first packet is not a pu_match
        // throws ClassCastException. That exception passes through the Throwable branch of
        // loadFromFile.
        GamePackets.pu_match match = (GamePackets.pu_match) ProtoPacker.unpackGame(matchData);
        is.read(header);
        matchData = new byte[readLength(is, header)];
        is.read(matchData);
        Iterator it = ((GamePackets.pu_action2) ProtoPacker.unpackGame(matchData)).getFrameCommandListList().iterator();
        // Frames and match are replaced only after both packets have decoded.
        this.pendingFrames.clear();
        this.matchInfo = match;
        while (it.hasNext()) {
            // Each frame command becomes one RoomData through the packet handler, kept in file
            // order.
            this.pendingFrames.add(this.packetHandler.parsePushEvent2((GamePackets.frameCommand2) it.next()));
        }
    }

    private static int readLength(InputStream is, byte[] header) throws IOException {
        // Decodes the 4-byte little-endian prefix; for example, bytes 0x10, 0, 0, 0 give 16. A
        // negative length, or one larger than the stream reports as available, is rejected with
        // IOException.
        int length = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (length < 0 || length > is.available()) {
            throw new IOException("Invalid packet length: " + length);
        }
        return length;
    }

    /**
     * Percentage of frames sent, counted by the cursor position; with 50 frames and cursor
     * 10 the result is 20.
     */
    private int progress() {
        // Float division keeps the fraction before scaling. An empty list would give NaN, which
        // the int cast turns into 0.
        return this.pendingFrames == null ? 0 : (int) (this.frameCursor / (this.pendingFrames.size() * 1.0f) * 100.0f);
    }

    /**
     * Takes up to frameCount frames from the cursor. For example, with 50 frames loaded, cursor 45
     * and count 10, it sends frames 45 to 49 and leaves the cursor at 50. A count of zero or less
     * still dispatches an empty batch and posts progress.
     */
    void dispatchFrames(int frameCount) {
        if (this.pendingFrames != null && !this.pendingFrames.isEmpty() && hasPendingFrames()) {
            ArrayList<RoomData> batch = new ArrayList();
            while (this.frameCursor < this.pendingFrames.size() && frameCount > 0) {
                batch.add(this.pendingFrames.get(this.frameCursor));
                this.frameCursor++;
                frameCount--;
            }
            // The whole batch goes to EventDispatcher in one call. A LevelHolder with the new
            // percentage is then posted on the default EventBus.
            EventDispatcher.getInstance().dispatchActions(batch);
            EventBus.getDefault().post(new LevelHolder(progress()));
        }
    }

    /**
     * Does nothing until a file has loaded fully; after that it hands the stored match packet to
     * the handler again.
     */
    final void sendMatchPacket() {
        if (this.matchInfo != null) {
            this.packetHandler.pu_match(this.matchInfo);
        }
    }

    /**
     * Each call uses a fresh random sid. The start info matches what sendStartPacket builds.
     */
    final void sendBindRelayPacket() {
        GamePackets.rs_bindRelay.Builder bindRelayBuilder = GamePackets.rs_bindRelay.newBuilder();
        bindRelayBuilder.setCode(200);
        bindRelayBuilder.setPlayerUid(0);
        bindRelayBuilder.setPlayerSid(RandomUtil.randomInt());
        bindRelayBuilder.setDesc("");
        bindRelayBuilder.setState(2);
        GamePackets.startInfo.Builder startBuilder2 = GamePackets.startInfo.newBuilder();
        startBuilder2.setRenderDelay(2);
        startBuilder2.setStartTime(System.currentTimeMillis());
        startBuilder2.setTurnTime(55);
        bindRelayBuilder.setStartInfo(startBuilder2);
        this.packetHandler.rs_bindRelay(bindRelayBuilder.build());
    }
}
