/*
 * Hosts gift animation views and also acts as the controller that the presenter drives. Play views
 * come from a pool and are inserted at the same priority index in both playingViews and this
 * layout's children. When a view reports hidden it is released: its sound stops, it leaves both
 * lists and goes back to the pool. At most 4 Lottie and 25 default views count toward the limits.
 * A gift over the limit replaces the first matching view only if its data can interrupt that
 * view's data. Gift events come through a registrar that is registered on resume and unregistered
 * on pause.
 */
package com.talvavia.snake.module.gift.playGift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.widget.fragmentLib.lifecycle.FragmentLifecycle;
import com.talvavia.snake.module.gift.playGift.manager.GiftEventRegistrar;
import com.talvavia.snake.module.gift.playGift.manager.GiftPlayViewPool;
import com.talvavia.snake.module.gift.playGift.manager.GiftSoundManager;
import com.talvavia.snake.module.gift.playGift.contract.GiftPlayController;
import com.talvavia.snake.module.gift.playGift.contract.GiftViewCallback;
import com.talvavia.snake.module.gift.playGift.data.GiftLoaderFactory;
import com.talvavia.snake.module.gift.playGift.data.loader.GiftLoader;
import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playDefault.GiftPlayDefaultView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playLottie.GiftPlayLottieView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物展示视图
 */
public class GiftPlayView extends FrameLayout implements FragmentLifecycle , GiftPlayController {

    GiftViewCallback playListener;
    GiftPlayPresenter presenter;
    /**
     * The registrar is built with the presenter, so incoming gift events reach the presenter's
     * play and stop callbacks.
     */
    GiftEventRegistrar queue;
    GiftPlayViewPool pool; // 播放view的缓存池

    /*------------播放容器-----------*/

    List<GiftPlayBaseView> playingViews; // 播放中的View

    /*-------------播放条件---------------*/

    int lottieLimit = 4;
    /**
     * Limits are compared with >=, so 25 playing default views already count as full.
     */
    final int defaultLimit = 25;

    public GiftPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A view is released when it reports hidden.
        playListener = new GiftViewCallback() {
            @Override
            public void onShow(GiftPlayBaseView playView, GiftPlayData data) {
            }

            @Override
            public void onHide(GiftPlayBaseView playView, GiftPlayData data) {
                // Every play view gets this callback in createView, so reporting hidden is what
                // returns it to the pool.
                releaseView(playView);
            }
        };
        initComponents();
    }

    private void initComponents() {
        pool = new GiftPlayViewPool(getContext());
        presenter = new GiftPlayPresenter(this, this);
        queue = new GiftEventRegistrar(presenter);
        playingViews = new ArrayList<>();
    }

    /**
     * 释放所有正在播放的View
     */
    public void clearAll() {
        // releaseView removes the view from playingViews. Resetting i to 0 therefore always
        // releases the first remaining view, and the loop ends when the list is empty.
        int i = 0;
        while (i < playingViews.size()) {
            releaseView(playingViews.get(i));
            i = 0;
        }
    }

    @Override
    public void loadData(GiftPlayItem item, GiftLoader.LoadCallback<GiftPlayData> loadCallback) {
        // The factory picks a loader to match the item, and the callback receives that loader's
        // result.
        GiftLoader<GiftPlayData, GiftPlayItem> loader = GiftLoaderFactory.createLoader(item);
        loader.load(item, loadCallback);
    }

    public void releaseView(GiftPlayBaseView view) {
        GiftSoundManager mgr = GiftSoundManager.getInstance();
        // The view's sound stream is stopped before the view is released, so its audio does not
        // outlive it.
        mgr.stopSound(view.getAudioStreamId());

        // Release, then detach from the layout and from playingViews, and only then recycle, so
        // the pool never gets back a view that is still attached or tracked.
        view.release();
        removeView(view);
        playingViews.remove(view);
        pool.recycle(view);
    }

    @Override
    public void showView(GiftPlayBaseView view, GiftPlayData data) {
        // 礼物动画的优先级
        int index = 0;
        // Scans from the top of the stack down for the first view that has no data or that the new
        // data can interrupt, and inserts just above it. If none is found, index stays 0, the
        // bottom. Example: with playing views A, B, C, new data that can interrupt B but not C
        // gives index 2, so the order becomes A, B, new, C.
        for (int i = playingViews.size() - 1; i >= 0; i--) {
            GiftPlayBaseView playingView = playingViews.get(i);
            GiftPlayData playingData = playingView.getPlayData();
            if (playingData == null || data.canInterrupt(playingData)) {
                index = i + 1;
                break;
            }
        }
        playingViews.add(index, view);
        // The same index is used for the child list, so child stacking order follows playingViews
        // as long as play views are the only children.
        addView(view, index, view.getAnimLayoutParams());
    }

    /**
     * Type 2 counts Lottie views and any other type counts default views. A full slot is reached
     * when the count reaches the limit.
     */
    protected boolean isFull(int viewType) {
        boolean isFull = false;

        int lottieCount = 0;
        int defaultCount = 0;

        // Views that are neither Lottie nor default views count toward neither limit.
        for (int i = 0; i < playingViews.size(); i++) {
            if (playingViews.get(i) instanceof GiftPlayLottieView) {
                lottieCount++;
            } else if (playingViews.get(i) instanceof GiftPlayDefaultView){
                defaultCount++;
            }
        }

        switch (viewType) {
            case GiftPlayData.TYPE_LOTTIE:
                isFull = lottieCount >= lottieLimit;
                break;
            default:
                isFull = defaultCount >= defaultLimit;
                break;
        }
        return isFull;
    }

    @Override
    public boolean canPlay(@NonNull GiftPlayData data) {
        // Checks run in order: cancelled, then older than 10 * 1000 ms (10 s) since createTime,
        // then capacity for the data's type.
        boolean canPlay = false;

        // 已经被取消
        if (data.cancelChecker != null && data.cancelChecker.isCancelled()) {
            return false;
        }

        // 已经超时
        if (System.currentTimeMillis() - data.createTime > 10 * 1000) {
            return false;
        }

        // 控制器可以处理的礼物数量
        int currentDataType = data.type;
        if (!isFull(currentDataType)) {
            canPlay = true;
        } else {
            // 如果有更高优先级的打断。
            GiftPlayBaseView minPriorityView = findViewOfType(currentDataType);
            if (minPriorityView == null) {
                canPlay = true;
            } else {
                GiftPlayData minPriorityData = minPriorityView.getPlayData();
                if (data.canInterrupt(minPriorityData)) {
                    // Releasing here frees the slot before createView and showView add the new
                    // view.
                    releaseView(minPriorityView);
                    canPlay = true;
                }
            }
        }

        return canPlay;
    }

    protected GiftPlayBaseView findViewOfType(int viewType) {
        // Returns the first view whose class matches the type, or null if no such view is playing.
        GiftPlayBaseView minPriorityView = null;

        for (int i = 0; i < playingViews.size(); i++) {
            // Type 2 matches Lottie views and any other type matches default views, as in isFull.
            if (viewType == GiftPlayData.TYPE_LOTTIE
                    && playingViews.get(i) instanceof GiftPlayLottieView) {
                minPriorityView = playingViews.get(i);
                break;
            } else if (viewType != GiftPlayData.TYPE_LOTTIE
                    && playingViews.get(i) instanceof GiftPlayDefaultView) {
                minPriorityView = playingViews.get(i);
                break;
            }
        }

        return minPriorityView;
    }

    @Override
    public GiftPlayBaseView createView(GiftPlayData data) {
        GiftPlayBaseView view;
        // The view class is chosen by isLottie(), while the limits in isFull and findViewOfType
        // use data.type.
        if (data.isLottie()) {
            view = pool.obtainLottieView();
        } else {
            view = pool.obtainDefaultView();
        }

        // Overwrites any callback a pooled view still carries, so onHide always releases through
        // this instance.
        view.setOnGiftPlayListener(playListener);
        return view;
    }

    @Override
    public void hideView(final GiftPlayBaseView view, final GiftPlayData data) {
        // Stop is posted, so it runs on a later turn of the message queue after the view has been
        // added. Removal happens only when the view later reports onHide.
        post(new Runnable() {
            @Override
            public void run() {
                view.stop(data);
            }
        });

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Gifts are received while resumed; the registrar unregisters on pause.
        queue.register();
    }

    @Override
    public void onPause() {
        queue.unregister();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
