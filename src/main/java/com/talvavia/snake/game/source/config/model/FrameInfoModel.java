/*
 * Gson-mapped frame animation for one snake part, made of a level, a distance and an ordered list
 * of frames.
 */
package com.talvavia.snake.game.source.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 帧动画模型
 */


public class FrameInfoModel {
    @SerializedName("level")
    public int level = 0;

    @SerializedName("distance")
    public double distance;

    @SerializedName("frame")
    public ArrayList<FrameModel> frameModels = new ArrayList<>();

    /**
     * An empty frame list means there is nothing to draw.
     */
    public boolean isAvailable() {
        return frameModels.size() > 0;
    }
}
