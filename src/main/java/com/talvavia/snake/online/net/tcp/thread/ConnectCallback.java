/*
 * Abstract listener with empty default hooks for connecting, disconnecting and reconnecting.
 */
package com.talvavia.snake.online.net.tcp.thread;

public abstract class ConnectCallback {

    /** 建立连接 */
    public void onConnectSuccess() {};

    /** 连接断开 */
    public void onDisconnected() {};

    /** 断开重连成功 */
    public void onReConnected() {};
}
