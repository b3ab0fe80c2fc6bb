/*
 * Sits between the gift play view and its controller. Each play request records a soft reference
 * to its animation and asks the controller to load play data. On success it posts to the view to
 * run the play steps: check capacity, create a view, show it and schedule its stop. Stopping all
 * gifts clears the view and cancels every recorded animation that is still reachable.
 */
package com.talvavia.snake.module.gift.playGift;

import android.util.Log;

import com.talvavia.snake.module.gift.playGift.contract.GiftPlayController;
import com.talvavia.snake.module.gift.playGift.contract.GiftPlayListener;
import com.talvavia.snake.module.gift.playGift.data.loader.GiftLoader;
import com.talvavia.snake.module.gift.playGift.loader.data.GiftPlayAnimation;
import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物播放器的中间层
 */
public class GiftPlayPresenter implements GiftPlayListener {
    /**
     * GiftPlayView passes itself as both view and controller, so both fields can point to the same
     * object.
     */
    GiftPlayView view;
    GiftPlayController controller;
    /**
     * Soft references let the garbage collector reclaim animations under memory pressure. Cleared
     * references are skipped when stopping.
     */
    List<SoftReference<GiftPlayAnimation>> animations;

    public GiftPlayPresenter(GiftPlayView view, GiftPlayController controller) {
        this.view = view;
        this.controller = controller;
        animations = new ArrayList<>();
    }


    /**
     * 一个动画的播放期间的生命周期，通过构造参数传入。
     * 完成： canPlay- loadData- createView-showView-hideView-releaseView
     *
     * @param giftPlayData 保存礼物显示相关的数据
     */
    private void playIfAllowed(GiftPlayData giftPlayData) {
        if (!controller.canPlay(giftPlayData)) {
            return;
        }

        // Order matters here. canPlay may already have released a lower-priority view to make
        // room. createView then takes a view from the pool, and showView inserts it by priority
        // before hideView queues its stop.
        GiftPlayBaseView playView = controller.createView(giftPlayData);
        controller.showView(playView, giftPlayData);
        controller.hideView(playView, giftPlayData);
    }


    @Override
    public void onGiftPlayRequested(GiftPlayItem giftPlayItem) {
        // The animation is recorded before loading starts, so a stop-all during loading still
        // cancels it.
        animations.add(new SoftReference<>(giftPlayItem.animation));
        controller.loadData(giftPlayItem, new GiftLoader.LoadCallback<GiftPlayData>() {
            @Override
            public void onLoaded(final GiftPlayData data) {
                // Posting to the view puts the play steps on the view's message queue rather than
                // running them inside the loader callback.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        playIfAllowed(data);
                    }
                });
            }

            @Override
            public void onFailed() {
                // On failure the gift is only logged and never played. Its animation reference
                // stays in the list until the next stop-all.
                Log.e("snakedev", "加载动画失败");
            }
        });
    }

    @Override
    public void onStopAllGifts(GiftValueHolder giftValueHolder) {
        view.clearAll();
        for (SoftReference<GiftPlayAnimation> animation : animations) {
            GiftPlayAnimation playAnimation = animation.get();
            if (playAnimation == null) {
                continue;
            }
            playAnimation.cancel();
        }
        // Clearing the list keeps references from piling up across stop-all calls.
        animations.clear();
    }
}
