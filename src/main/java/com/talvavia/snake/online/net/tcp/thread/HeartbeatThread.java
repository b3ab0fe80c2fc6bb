package com.talvavia.snake.online.net.tcp.thread;

import com.talvavia.snake.online.main.render.GameConnect;

/**
 * Sends match and relay heartbeats in a loop until stopHeartBeat is called.
 */
public class HeartbeatThread extends Thread {

    private volatile boolean heartbeatRunning;

    public HeartbeatThread() {
        heartbeatRunning = true;
    }

    @Override
    public void run() {
        // The flag is volatile but checked once per loop, so a stop may take effect only after the
        // current sleep ends.
        while (heartbeatRunning) {

            // 发送match心跳
            GameConnect.getInstance().sendMatchHeartbeat();

            // 发送relay心跳
            GameConnect.getInstance().sendRelayHeartbeat();

            try {
                // The interval is the history window in seconds; a window of 3 gives a 3000 ms
                // sleep.
                int window = GameConnect.getInstance().getHistoryWindow();
                Thread.sleep(window * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopHeartBeat() {
        this.heartbeatRunning = false;
    }


}
