/*
 * Holds the local resources loaded for a gift animation: an image path, a Lottie composition and a
 * background music path, each next to its source URL.
 */
package com.talvavia.snake.app.config.gift;

import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;

public class GiftAnimLocalResModel {

    // gift image
    public String imgUrl;
    public String imgPath;

    // gift lottie data
    public String lottieUrl;
    public LottieComposition lottieComposition;

    // gift bgm
    public String bgmUrl;
    public String bgmPath;

    /**
     * True only once a local bgm path is set; a bgm URL alone does not count.
     */
    public boolean needLoadAudio() {
        return !TextUtils.isEmpty(bgmPath);
    }
}
