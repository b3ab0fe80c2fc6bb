/*
 * Runs a fixed loading pipeline for gift loaders: load() stores the item and callback,
 * fetchConfig() asks GiftResourceManager for the gift's animation resources, loadAudio() loads the
 * background sound, and the subclass's loadData() builds the typed result. Success or failure
 * reaches the caller through notifyLoaded or notifyFailed, which do nothing when the callback is
 * null. The source and callback fields are shared by all these steps, so a second load() before
 * the first finishes replaces them and later results go to the newer callback.
 */
package com.talvavia.snake.module.gift.playGift.data.loader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.app.config.gift.GiftAnimLocalResModel;
import com.talvavia.snake.model.gift.GiftResourceManager;
import com.talvavia.snake.module.gift.playGift.manager.GiftSoundManager;
import com.talvavia.snake.module.gift.playGift.data.model.GiftAnimData;
import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;
import com.talvavia.snake.module.network.api.BaseHandler;

public abstract class AbstractGiftLoader<Result extends GiftPlayData, Source extends GiftPlayItem> implements GiftLoader<Result, Source> {

    protected Source source;
    protected LoadCallback<Result> callback;

    public void fetchConfig() {
        // The item's gift and connectNumber select the resources; a null result and an error both
        // end in failure.
        GiftResourceManager.getInstance().fetchGiftAnim(source.gift, source.connectNumber, false, new BaseHandler.ResultCallback<GiftAnimLocalResModel>() {
            @Override
            public void onSuccess(final GiftAnimLocalResModel result, String info) {
                if (result == null) {
                    notifyFailed();
                } else {
                    // 切换到主线程加载音频
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadAudio(new GiftAnimData(result));
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                notifyFailed();
            }
        });
    }

    void notifyLoaded(Result result) {
        if (callback != null) {
            callback.onLoaded(result);
        }
    }

    void notifyFailed() {
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * 如果音频未加载则进行加载，并获取必要信息
     * @param animData 礼物资源信息
     */
    public final void loadAudio(final GiftAnimData animData) {
        // When no audio needs loading, the play data gets a null path and sound id 0, and
        // GiftSoundManager.playSound plays nothing for id 0.
        if (animData.needLoadAudio()) {
            GiftSoundManager.getInstance().loadSound(animData.bgmPath, new GiftSoundManager.SoundLoadListener() {
                @Override
                public void onSoundLoaded(String path, int soundId, boolean success) {
                    Log.e("nightq", "loadAudioDataInner path = " + path + " soundId = " + soundId + " success = " + success);
                    // The success flag is not checked, so a failed sound still lets the animation
                    // load, carrying whatever id was reported.
                    loadData(new GiftPlayData(source, path, soundId), animData);
                }
            });
        } else {
            loadData(new GiftPlayData(source, null, 0), animData);
        }
    }

    @Override
    public final void load(Source source, LoadCallback<Result> callback) {
        // Both fields are set before the null check so that notifyFailed can reach this callback.
        this.source = source;
        this.callback = callback;
        if (this.source == null) {
            notifyFailed();
            return;
        }
        fetchConfig();
    }

}
