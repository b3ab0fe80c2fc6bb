/*
 * Runs a UDP client on its own thread. run opens a DatagramSocket, retrying every 3 seconds until
 * that succeeds or disconnect clears isRunning, then posts the connect callback to the main
 * thread. It then holds a Wi-Fi multicast lock while it loops receiving datagrams. Each datagram
 * is parsed into a protobuf message and dispatched by reflection to the PacketHandler method named
 * after the message's class. Writes run on a single-thread executor that sends to host:port and
 * reports the outcome on the main thread. disconnect ends both loops.
 */
package com.talvavia.snake.online.net.tcp.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UdpSocketThread extends BaseSocketThread {


    private static String TAG ;
    /**
     * Volatile because disconnect runs on another thread while run's loops read this flag.
     */
    private volatile boolean isRunning = true;

    private Handler handler;
    DatagramSocket socket;
    int localPort;
    private String host;
    private int port;
    /**
     * Receive buffer shared with packet, so each datagram is read into these 512 bytes.
     */
    byte[] buf = new byte[512];
    private static ExecutorService writeExecutorService;
    protected PacketHandler mPacketHandler;
    DatagramPacket packet;

    /**
     * Acquired in run just before the read loop and released after it ends, so the Wi-Fi radio
     * passes multicast traffic only while reading.
     */
    WifiManager.MulticastLock lock;

    public UdpSocketThread(Context cx, String host, int port) {
        TAG = getClass().getSimpleName();
        this.host = host;
        this.port = port;
        handler = new Handler(Looper.getMainLooper());
        writeExecutorService = Executors.newSingleThreadExecutor();
        mPacketHandler = new PacketHandler();
        WifiManager wm = (WifiManager) cx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        lock = wm.createMulticastLock("snake udp");
        packet = new DatagramPacket(buf, buf.length);
    }

    private void connect() throws SocketException {
        // The no-argument constructor binds any free local port; the socket has no fixed peer, so
        // every send carries the server address itself.
        socket = new DatagramSocket();
        localPort = socket.getLocalPort();
        Log.i("999", "------->连接成功 localPort:" + localPort);
    }

    private void invokePacketHandlerMethod(GeneratedMessage message) {
        String className = message.getClass().getSimpleName();
        // 去掉 "GamePackets$" 前缀，剩余部分即 PacketHandler 中的方法名
        try {
            if(className.contains("GamePackets$")){
                className =  className.substring(className.lastIndexOf("GamePackets$") + "GamePackets$".length());
            }
            // getMethod finds only a public method of exactly this name taking one
            // GeneratedMessage; a message class rs_joinRace calls
            // mPacketHandler.rs_joinRace(message). A missing method or an exception inside it is
            // logged and the packet is dropped.
            Method method = PacketHandler.class.getMethod(className, GeneratedMessage.class);
            method.invoke(mPacketHandler, message);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "PacketHandler." + className + "出现异常：" + e.getMessage());
        }
    }

    private void invokeWriteCallback(final WriteCallback cb, final boolean success) {
        if (cb != null) {
            // Callbacks run on the main looper, never on the writer thread; a null callback gets
            // no post at all.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        cb.onWriteSuccess();
                    } else {
                        cb.onWriteFailed();
                    }
                }
            });
        }
    }


    /**
     * 数据包获取，最终交由 {@link PacketHandler} 处理
     */
    private void onPacket(byte[] packetBytes) {
        GeneratedMessage message = parseMessage(packetBytes);
        invokePacketHandlerMethod(message);
    }

    private void reconnect() {
        while (isRunning) {
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged; the loop still checks isRunning before it
                // tries again.
                e.printStackTrace();
            }
            // A disconnect during the 3-second wait ends retrying without opening a socket.
            if (!isRunning) {
                return;
            }
            try {
                Log.d(TAG, "开始重连 localPort:" + localPort);
                connect();
                Log.d(TAG, "重连成功 localPort:" + localPort);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void socketRead() throws IOException {
        socket.receive(packet);
        // Copies exactly getLength() bytes because buf is overwritten by the next receive while
        // the message may still be in use.
        byte[] dst = new byte[packet.getLength()];
        System.arraycopy(buf, 0, dst, 0, packet.getLength());
        onPacket(dst);
    }

    private void socketWrite(byte[] data) throws IOException {
        // The host is looked up again on each write, on the executor thread rather than the
        // caller's.
        InetAddress serverAddress = InetAddress.getByName(host);
        DatagramPacket packet = new DatagramPacket(data, data.length,
                serverAddress, port);
        // Before connect or after disconnect, socket is null; the exception this throws is caught
        // in write and reported as a failed write.
        socket.send(packet);
    }

    @Override
    public void disconnect() {
        isRunning = false;
        if (socket != null) {
            // Closing makes a blocked receive throw, so the read loop wakes, logs, and exits on
            // the cleared flag.
            socket.close();
            socket = null;
        }
    }
    public void onConnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    connectCallback.onConnectSuccess();
                }
            }
        });

    }

    @Override
    public byte[] packet(GeneratedMessage message) {
        return ProtoPacker.packUdp(message);
    }

    @Override
    public GeneratedMessage parseMessage(byte[] bytes) {
        return ProtoPacker.unpackGame(bytes);
    }



    @Override
    public void run() {
        try {
            connect();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "连接出错 localPort:" + localPort);
            // Returns after a successful connect or once isRunning is false.
            reconnect();
        }
        // Reached after a successful connect, or after disconnect stops the retry loop; only the
        // first reports a connection.
        if (isRunning) {
            onConnected();
        }

        lock.acquire();
        while (isRunning) {
            try {
                socketRead();
            } catch (Exception e) {
                // Read errors are logged and the loop retries immediately with no delay.
                Log.e(TAG, "读出错 localPort:" + localPort + "    " + e.toString());
            }
        }
        try {
            lock.release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void write(final byte[] buffer, final WriteCallback cb) {
        // A single worker thread keeps writes in submission order and keeps network calls off the
        // caller's thread.
        writeExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    socketWrite(buffer);
                    invokeWriteCallback(cb, true);
                } catch (Exception e) {
                    Log.e(TAG, "写数据失败 " + host + ":" + port + "    " + e.toString());
                    invokeWriteCallback(cb, false);
                }
            }
        });
    }
}
