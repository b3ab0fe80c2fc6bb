package com.talvavia.snake.module.gift.playGift.data.model;

import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.talvavia.snake.app.config.gift.GiftAnimLocalResModel;

/**
 * The local resources of a gift animation: image file, Lottie composition and music file.
 */
public class GiftAnimData {
    public String imgPath;
    public String bgmPath;
    public LottieComposition lottieComposition;

    public GiftAnimData(GiftAnimLocalResModel model) {
        this.imgPath = model.imgPath;
        this.bgmPath = model.bgmPath;
        this.lottieComposition = model.lottieComposition;
    }

    public boolean needLoadAudio() {
        return !TextUtils.isEmpty(bgmPath);
    }
}
