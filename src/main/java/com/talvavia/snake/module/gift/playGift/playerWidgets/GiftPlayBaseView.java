package com.talvavia.snake.module.gift.playGift.playerWidgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.module.gift.playGift.contract.GiftViewCallback;
import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.manager.GiftSoundManager;

/**
 * One gift animation on the gift layer. stop(data) plays the gift once, with its sound, and then
 * reports through the listener's onHide that the view can be released.
 */
public abstract class GiftPlayBaseView<Data extends GiftPlayData> extends FrameLayout {
    protected GiftViewCallback listener;
    protected Data playData;
    protected int audioStreamId;
    private boolean finished;

    public GiftPlayBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGiftPlayListener(GiftViewCallback listener) {
        this.listener = listener;
    }

    public Data getPlayData() {
        return playData;
    }

    public int getAudioStreamId() {
        return audioStreamId;
    }

    public FrameLayout.LayoutParams getAnimLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Plays the gift once; the view reports onHide when the animation is over.
     */
    @SuppressWarnings("unchecked")
    public void stop(GiftPlayData data) {
        playData = (Data) data;
        finished = false;
        audioStreamId = GiftSoundManager.getInstance().playSound(data.soundId);
        play((Data) data);
    }

    protected abstract void play(Data data);

    /**
     * Called by subclasses when their animation has ended.
     */
    @SuppressWarnings("unchecked")
    protected void onPlayEnd() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onHide(this, playData);
        }
    }

    /**
     * Ends the animation and forgets the data, so the view can go back to the pool.
     */
    public void release() {
        finished = true;
        audioStreamId = 0;
        playData = null;
    }
}
