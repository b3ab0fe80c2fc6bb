/*
 * For an HTTP-proxy response with a valid callback, code 200 hands the raw rsp field to onSuccess;
 * any other code hands a TCPError to onFail.
 */
package com.talvavia.snake.online.net.tcp.process;

import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class ProxyForHttpProcessor extends ProcessorBase {

    public static void rs_httpProxy(GamePackets.rs_httpProxy httpProxy) {
        int pid = httpProxy.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (httpProxy.getCode() == 200) {
            onSuccess(pid, httpProxy.getRsp());
        } else {
            onFail(pid, new TCPError(httpProxy.getCode(), httpProxy.getDesc()));
        }
    }
}
