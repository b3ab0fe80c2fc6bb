package com.talvavia.snake.module.gift.playGift.data.model;

import com.talvavia.snake.module.gift.playGift.loader.data.GiftPlayAnimation;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;

/**
 * A gift ready to play: the request, its loaded sound, its kind and when it was made.
 */
public class GiftPlayData {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_LOTTIE = 2;

    public GiftPlayItem source;
    public String soundPath;
    public int soundId;
    /** 1 image, 2 Lottie. */
    public int type;
    public long createTime;
    public GiftPlayAnimation cancelChecker;

    public GiftPlayData(GiftPlayItem source, String soundPath, int soundId) {
        this.source = source;
        this.soundPath = soundPath;
        this.soundId = soundId;
        this.type = source != null && source.isLottie() ? TYPE_LOTTIE : TYPE_IMAGE;
        this.createTime = System.currentTimeMillis();
        this.cancelChecker = source != null ? source.animation : null;
    }

    protected GiftPlayData(GiftPlayData data) {
        this.source = data.source;
        this.soundPath = data.soundPath;
        this.soundId = data.soundId;
        this.type = data.type;
        this.createTime = data.createTime;
        this.cancelChecker = data.cancelChecker;
    }

    public boolean isLottie() {
        return type == TYPE_LOTTIE;
    }

    /**
     * The player's own gifts come first, then the gifts of higher total value.
     */
    public long getPriority() {
        if (source == null || source.gift == null) {
            return 0;
        }
        long value = (long) source.gift.getCost() * Math.max(1, source.connectNumber);
        return source.isSelf ? Long.MAX_VALUE / 2 + value : value;
    }

    /**
     * Whether this gift may take the place of (or be drawn over) the other one.
     */
    public boolean canInterrupt(GiftPlayData other) {
        return other == null || getPriority() > other.getPriority();
    }
}
