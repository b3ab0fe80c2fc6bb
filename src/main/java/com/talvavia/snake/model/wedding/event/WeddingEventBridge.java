/*
 * Forwards WeddingState events from the default EventBus into WeddingStatusStore through one
 * shared instance. register and unregister check isRegistered first, so calling either twice does
 * nothing extra, and updates reach the store only while registered.
 */
package com.talvavia.snake.model.wedding.event;

import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.online.model.wedding.WeddingState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeddingEventBridge {
    public static WeddingEventBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so the store is updated there whatever thread posted the state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingPushState(WeddingState state) {
        WeddingStatusStore.getInstance().updateFromPacket(state);
    }

    private static class InstanceHolder {
        private static WeddingEventBridge INSTANCE = new WeddingEventBridge();
    }
}
