/*
 * Gson-mapped animation settings for a gift number. The settings hold an animation type, an image
 * URL, Lottie JSON, speed and scale settings, and optional background music. Type 1 counts as the
 * default animation and type 2 as Lottie; any other value matches neither check.
 */
package com.talvavia.snake.app.config.gift;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GiftNumberAnimConfig {

    public static final int AnimDefault = 1;
    public static final int AnimLottie = 2;

    public static final int DefaultLottieType = 4;
    public static final float DefaultSpeed = 1f;

    @SerializedName("anim_type")
    public int animType;

    // color image url
    @SerializedName("img_url")
    public String imgUrl;

    // lottie anim

    @SerializedName("lottie_json_url")
    public String lottieJsonUrl;

    @SerializedName("lottie_anim_speed")
    public float lottieAnimSpeed;

    @SerializedName("lottie_scale_type")
    public int lottieScaleType;

    // audio

    @SerializedName("bgm_url")
    public String bgmUrl;


    public boolean isDefault() {
        return animType == AnimDefault;
    }

    public boolean isLottie() {
        return animType == AnimLottie;
    }

    /**
     * Audio is present only when bgmUrl is non-empty.
     */
    public boolean containAudio() {
        return !TextUtils.isEmpty(bgmUrl);
    }

}
