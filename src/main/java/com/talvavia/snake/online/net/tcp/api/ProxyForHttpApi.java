/*
 * Tunnels an HTTP-style request through the game TCP connection and reports the result to a
 * BaseHandler as if it came over HTTP. postHttpRequest registers a callback under a fresh pid,
 * flattens headers and body into keyValPair lists, and sends an rq_httpProxy packet. The reply
 * bytes are decoded with ByteHelper and given to the handler with status 200. Failures become
 * handleError plus onProgress with code 600 or 601, and both outcomes are logged through
 * EventLogger.
 */
package com.talvavia.snake.online.net.tcp.api;

import com.google.protobuf.ByteString;
import com.talvavia.snake.helper.analytics.event.EventLogger;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.codec.ByteHelper;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProxyForHttpApi {
    /**
     * A null map gives an empty list. An entry whose pair fails to build is reported through
     * ErrorReporter with its key and value and then skipped, so the remaining entries still go
     * out.
     */
    private static Iterable<GamePackets.keyValPair> convertMapToParam(Map<String, String> map) {
        List<GamePackets.keyValPair> result = new ArrayList<>();
        if (map != null) {
            for (String key : map.keySet()) {
                try {
                    GamePackets.keyValPair pair = GamePackets.keyValPair.newBuilder().setKey(key).setVal(map.get(key)).build();
                    result.add(pair);
                } catch (Exception e) {
                    Exception new_e = new Exception("http proxy tcp key:" + key + " value :" + map.get(key), e);
                    ErrorReporter.report(new_e);
                }
            }
        }
        return result;
    }

    /**
     * Readiness here means GameConnect reports its match connection as connected.
     */
    public static boolean isTCPThreadReady() {
        return GameConnect.getInstance().isMatchConnected();
    }

    public static void postHttpRequest(String url, Map<String, String> headers, Map<String, String> body, final BaseHandler baseHandler) {
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, new PidCallbackManager.Callback<ByteString>() {
            @Override
            public void onSuccess(ByteString data) {
                byte[] result = data.toByteArray();
                byte[] decode_result;
                // A decode failure is routed through onFail with the Throwable in obj. The handler
                // then gets code 600, and the log records the exception message.
                try {
                    decode_result = ByteHelper.decode(result);
                } catch (Throwable throwable) {
                    TCPError cb = new TCPError();
                    cb.obj = throwable;//解析出错时
                    onFail(cb);
                    return;
                }
                if (baseHandler != null) {
                    baseHandler.onSuccess(200, null, decode_result);
                }

                // Logging is wrapped so that an analytics failure cannot throw after the handler
                // has already received its result.
                try {
                    StringBuilder sb = new StringBuilder();
                    if (baseHandler != null) {
                        sb.append(" url:").append(baseHandler.url)
                                .append(" start time :").append(baseHandler.getStartTime())
                                .append(" end time :").append(System.currentTimeMillis());
                    }
                    EventLogger.reportWithParam("tcp_success", "msg", sb.toString());
                } catch (Throwable ignored) {
                }

            }

            @Override
            public void onFail(TCPError tcpError) {
                // The code is 600 for any failure and 601 only for TCP_SEND_FAILED. For example,
                // TCPError(1050, ...) gives 601, while TCP_OVERDUE (1060) gives 600.
                int code = 600;
                if (tcpError != null && tcpError.error == TCPError.TCP_SEND_FAILED) {
                    code = 601;
                }
                if (baseHandler != null) {
                    StringBuilder error_sb = new StringBuilder();
                    // Both branches call the handler the same way; with a null tcpError the error
                    // text is empty.
                    if (tcpError != null) {
                        error_sb.append("code:" + tcpError.error + ",desc:" + tcpError.desc);
                        baseHandler.handleError(error_sb.toString(), null);
                        baseHandler.onProgress(code, 600);
                    } else {
                        baseHandler.handleError(error_sb.toString(), null);
                        baseHandler.onProgress(code, 600);
                    }
                }

                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(" code:").append(code);
                    // Only failures that carry a Throwable in obj, such as the decode failure
                    // above, add an error message to the log.
                    if (tcpError != null && tcpError.obj instanceof Throwable) {
                        sb.append(" error:").append(((Throwable) tcpError.obj).getMessage());
                    }
                    if (baseHandler != null) {
                        sb.append(" url:").append(baseHandler.url)
                                .append(" start time :").append(baseHandler.getStartTime())
                                .append(" end time :").append(System.currentTimeMillis());
                    }
                    EventLogger.reportWithParam("tcp_failed", "msg", sb.toString());
                } catch (Throwable ignored) {
                }
            }
        });

        GamePackets.rq_httpProxy proxy_request = GamePackets.rq_httpProxy.newBuilder()
                .setPid(pid)
                .setUri(url)
                .addAllHeaders(convertMapToParam(headers))
                .addAllParams(convertMapToParam(body))
                .build();
        GameConnect.getInstance().sendPacket(proxy_request, pid);
    }
}
