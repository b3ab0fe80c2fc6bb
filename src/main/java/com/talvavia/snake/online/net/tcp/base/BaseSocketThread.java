/*
 * Defines the base for the thread that owns the game socket. Subclasses turn protobuf messages
 * into bytes with packet, write bytes with a WriteCallback that reports the outcome, parse
 * incoming bytes back into messages, and disconnect.
 */
package com.talvavia.snake.online.net.tcp.base;

import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.online.net.tcp.thread.ConnectCallback;

/**
 * 收发包线程的基类
 */
public abstract class BaseSocketThread extends Thread {

    public abstract void write(byte[] data, WriteCallback callback);
    public abstract byte[] packet(GeneratedMessage message);

    public abstract  GeneratedMessage parseMessage(byte[] data);


    public void registerConnectCallback(ConnectCallback connectCallback){
        this.connectCallback = connectCallback;
    }

    /**
     * A public field, null until registerConnectCallback sets it, and assigned with no
     * synchronization.
     */
    public ConnectCallback connectCallback;


    public abstract void disconnect();

}
