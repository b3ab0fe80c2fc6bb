/*
 * Captures a RedPacketReceiveDialog$3 instance and a RedPacketModel, so that a later run passes
 * that model to openDetailWithModel.
 */
package com.talvavia.snake.module.redpacket;

import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;

final class RedPacketModelCallbackRunnable implements Runnable {
    private final RedPacketReceiveDialog$3 callback;
    /**
     * Stored by reference at creation, so run uses whatever this object holds when it executes.
     */
    private final RedPacketModel redPacketModel;

    private RedPacketModelCallbackRunnable(RedPacketReceiveDialog$3 callback, RedPacketModel redPacketModel) {
        this.callback = callback;
        this.redPacketModel = redPacketModel;
    }

    public static Runnable create(RedPacketReceiveDialog$3 callback, RedPacketModel redPacketModel) {
        return new RedPacketModelCallbackRunnable(callback, redPacketModel);
    }

    public void run() {
        this.callback.openDetailWithModel(this.redPacketModel);
    }
}
