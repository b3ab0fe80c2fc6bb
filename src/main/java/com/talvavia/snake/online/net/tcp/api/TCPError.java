/*
 * Holds a numeric error code, a description and an optional extra object for a failed TCP request,
 * and names two error codes as constants.
 */
package com.talvavia.snake.online.net.tcp.api;

public class TCPError {
    public int error;
    public String desc;

    public static final int TCP_SEND_FAILED = 1050;

    public static final int TCP_OVERDUE = 1060;

    public TCPError() {
    }

    public TCPError(int code, String msg) {
        this.error = code;
        this.desc = msg;
    }

    // 其他对象信息
    public Object obj;

}
