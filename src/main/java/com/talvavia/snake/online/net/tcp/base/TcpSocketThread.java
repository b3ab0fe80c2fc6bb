/*
 * Keeps one TCP connection to host:port on its own thread. run connects, then blocks reading
 * length-prefixed frames, decoding each with ProtoPacker and dispatching it to the PacketHandler
 * method named after the message class. A failed connect or read starts a loop that retries every
 * three seconds until it succeeds or disconnect clears isRunning. Writes and disconnect both go
 * through one single-thread executor, so they run in submission order. Connection and write
 * callbacks are posted to the main looper.
 */
package com.talvavia.snake.online.net.tcp.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * tcp socket线程
 */
public class TcpSocketThread extends BaseSocketThread {

    /**
     * TAG is static, so each construction overwrites it with this class's simple name.
     */
    private static String TAG;
    private String host;
    private int port;

    private Socket socket;
    private DataOutputStream out;
    private DataInputStream in;
    private Handler handler;
    private static final int SOCKET_CONNECTING = 1;
    private static final int SOCKET_CONNECTED = 2;
    private int socketStatus = SOCKET_CONNECTING;//连接状态
    /**
     * The read and reconnect loops check this flag; disconnect sets it to false from the write
     * executor's thread, so it is volatile.
     */
    private volatile boolean isRunning = true; //是否开启（断开连接置false）
    private static int CONNECT_TIME_OUT = 5000;
    private PacketHandler mPacketHandler;

    private ExecutorService writeExecutorService; //使用单线程池来处理发送数据，确保同一时刻只有一个线程在执行socket的写操作

    public TcpSocketThread(String host, int port) {
        TAG = getClass().getSimpleName();
        this.host = host;
        this.port = port;
        handler = new Handler(Looper.getMainLooper());
        writeExecutorService = Executors.newSingleThreadExecutor();
        mPacketHandler = new PacketHandler();
    }

    /**
     * Reflection requires a public PacketHandler method whose name equals the message's simple
     * class name and that takes a GeneratedMessage. A missing method or a thrown handler error is
     * only logged. The call runs on this socket thread, not the main thread.
     */
    private void invokePacketHandlerMethod(final GeneratedMessage msg) {
        String methodName = msg.getClass().getSimpleName();
        try {
            if (methodName.contains("GamePackets$")) {
                methodName = methodName.substring(methodName.lastIndexOf("GamePackets$") + 12);
            }
            Log.d(TAG, "PacketHandler." + methodName + "被调用");
            Method method = PacketHandler.class.getMethod(methodName, GeneratedMessage.class);
            method.invoke(mPacketHandler, msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "PacketHandler." + methodName + "出现异常：" + e.getMessage());
        }
    }

    /**
     * The callback runs later on the main thread; a null callback is ignored.
     */
    private void invokeWriteCallback(final WriteCallback callback, final boolean isSuccess) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        callback.onWriteSuccess();
                    } else {
                        callback.onWriteFailed();
                    }
                }
            });
        }
    }

    private void onPacket(byte[] packet) {
        GeneratedMessage msg = parseMessage(packet);
        if (msg == null) {
            Log.e(TAG, "无法解析的包 " + host + ":" + port);
            return;
        }
        invokePacketHandlerMethod(msg);
    }

    private void socketConnect() throws IOException {
        socket = new Socket();
        SocketAddress socketAddress = new InetSocketAddress(host, port);
        socket.connect(socketAddress, CONNECT_TIME_OUT);
        out = new DataOutputStream(socket.getOutputStream());
        in = new DataInputStream(socket.getInputStream());
    }

    /**
     * Clearing the streams makes any later socketWrite fail with "out is null" instead of writing
     * to a closed socket.
     */
    private void socketDisconnect() throws IOException {
        Log.d(TAG, "开始断开连接 " + host + ":" + port);
        if (socket != null) {
            socket.close();
        }
        out = null;
        in = null;
        socket = null;
        Log.d(TAG, "断开连接成功 " + host + ":" + port);
    }

    /**
     * Reads a 4-byte little-endian length, then exactly that many bytes, which hold the type and
     * body. A length below 2 throws, and the run loop treats that as a broken connection.
     */
    private void socketRead() throws IOException {
        final byte[] lengthBuff = new byte[ProtoConfig.PACKET_HEAD_LEN];
        in.readFully(lengthBuff);
        int packetLength = ByteBuffer.wrap(lengthBuff).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (packetLength < ProtoConfig.PACKET_TYPE_LEN) {
            throw new IOException("invalid packet length: " + packetLength);
        }
        // An OutOfMemoryError while allocating the declared length is caught, so it does not end
        // the thread.
        try {
            byte[] content = new byte[packetLength];
            in.readFully(content);
            onPacket(content);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps three seconds before each attempt and checks isRunning after waking. Any failure is
     * ignored and retried, so the loop ends only on success or after disconnect.
     */
    private void socketReconnect() {
        // 重连
        while (isRunning) {
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!isRunning) {
                break;
            }
            try {
                Log.d(TAG, "开始重连 " + host + ":" + port);
                // Closing the old socket first means each attempt starts from a fresh Socket.
                socketDisconnect();
                socketConnect();
                Log.d(TAG, "重连成功 " + host + ":" + port);
                socketStatus = SOCKET_CONNECTED;
                onReConnected();
                break;// 跳出循环
            } catch (Exception e) {
                // 重连失败，继续下一次重连
            }
        }
    }

    private void socketWrite(byte[] packet) throws IOException {
        if (out == null) {
            throw new IOException("out is null");
        }
        out.write(packet);
        out.flush();
    }

    /*公共部分*/

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        if (writeExecutorService.isShutdown()) {
            return;
        }
        writeExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before closing, so the read error caused by the close does
                // not trigger a reconnect; the interrupt cuts short a reconnect sleep.
                isRunning = false;
                try {
                    socketDisconnect();
                    TcpSocketThread.this.interrupt();
                    Log.e(TAG, "断开连接成功  " + host + ":" + port);
                } catch (IOException e) {
                    Log.e(TAG, "断开连接失败  " + host + ":" + port + "    " + e.toString());
                }
                // After shutdown, further write and disconnect calls return at their isShutdown
                // checks.
                writeExecutorService.shutdown();
            }
        });
    }

    /**
     * 获取连接状态
     */
    public int getSocketStatus() {
        return socketStatus;
    }

    /**
     * 是否处于连接状态
     */
    public boolean isConnectted() {
        return socketStatus == SOCKET_CONNECTED;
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

    public void onConnecting() {
    }

    public void onDisconnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    connectCallback.onDisconnected();
                }
            }
        });
    }

    public void onReConnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    connectCallback.onReConnected();
                }
            }
        });
    }

    @Override
    public byte[] packet(GeneratedMessage msg) {
        return ProtoPacker.packTcp(msg);
    }

    @Override
    public GeneratedMessage parseMessage(byte[] data) {
        return ProtoPacker.unpackGame(data);
    }

    /**
     * 开始连接，读写阻塞
     */
    @Override
    public void run() {
        // On first-connect failure, socketReconnect blocks until it connects or is stopped, and
        // only then does the read loop start.
        try {
            socketConnect();
            socketStatus = SOCKET_CONNECTED;
            onConnected();
        } catch (Exception e) {
            Log.e(TAG, "开始连接出错 " + host + ":" + port + "   " + e.toString());
            onConnecting();
            socketStatus = SOCKET_CONNECTING;
            socketReconnect();
        }

        while (isRunning) {
            try {
                socketRead();
                Log.d(TAG, "---------->TcpSocketThread 读取了一个包 " + host + ":" + port);
            } catch (Exception e) {
                Log.e(TAG, "读出错 " + host + ":" + port + "    " + e.toString());
                // A read error after disconnect is expected and is not reported as a
                // disconnection.
                if (isRunning) {
                    onDisconnected();
                    onConnecting();
                    socketStatus = SOCKET_CONNECTING;
                    socketReconnect();
                }
            }
        }
    }

    @Override
    public void write(final byte[] packet, final WriteCallback callback) {
        // This early failure calls the callback directly on the caller's thread rather than
        // posting it to the main thread.
        if (socketStatus != SOCKET_CONNECTED || writeExecutorService.isShutdown()) {
            if (callback != null) {
                callback.onWriteFailed();
            }
            return;
        }
        // Running on the single executor thread keeps packets from different callers from
        // interleaving on the stream.
        writeExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    socketWrite(packet);
                    invokeWriteCallback(callback, true);
                } catch (Exception e) {
                    Log.e(TAG, "写数据失败 " + host + ":" + port + "    " + e.toString());
                    invokeWriteCallback(callback, false);
                }
            }
        });
    }
}
