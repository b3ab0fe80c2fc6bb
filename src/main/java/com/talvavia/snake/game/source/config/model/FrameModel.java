/*
 * One animation frame, given as a texture name and its display time; a frame without a texture
 * name counts as unusable.
 */
package com.talvavia.snake.game.source.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 帧动画配置文件模型 -- 仅包含一张图片及帧时长。
 */


public class FrameModel {
    @SerializedName("frame_time")
    public int frameTime;

    @SerializedName("texture_name")
    public String textureName;


    public boolean isAvailable() {
        return !TextUtils.isEmpty(textureName);
    }
}
