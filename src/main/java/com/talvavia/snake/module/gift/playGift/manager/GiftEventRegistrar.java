/*
 * Connects EventBus to a GiftPlayListener: while this registrar is registered, GiftPlayHolder
 * events become play requests and GiftValueHolder events become stop-all requests, both delivered
 * on the main thread.
 */
package com.talvavia.snake.module.gift.playGift.manager;

import com.talvavia.snake.module.gift.playGift.contract.GiftPlayListener;
import com.talvavia.snake.module.home.main.event.gift.GiftPlayHolder;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼物事件的注册和反注册
 */

public class GiftEventRegistrar {

    GiftPlayListener presenter;

    public GiftEventRegistrar(GiftPlayListener presenter) {
        this.presenter = presenter;
    }

    public void register() {
        // The isRegistered check makes repeated register calls harmless; without it EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        // This is guarded in the same way, and it must be called to stop delivery, because the
        // default bus keeps this object until it is unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayGiftEvent(GiftPlayHolder playHolder) {
        // The holder is itself a GiftPlayItem and is passed on as it is.
        presenter.onGiftPlayRequested(playHolder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAllGiftEvent(GiftValueHolder stopHolder) {
        presenter.onStopAllGifts(stopHolder);
    }
}
