/*
 * Holds one decoration's normal and speed-boost ornaments, read from JSON by Gson, so callers can
 * pick the ornament for the current speed state.
 */
package com.talvavia.snake.game.source.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 饰品数据信息
 */


public class DecorateModel{
    @SerializedName("frame")
    public OrnamentModel frame = new OrnamentModel();

    @SerializedName("speed_frame")
    public OrnamentModel speedFrame = new OrnamentModel();

    public boolean isAvailable() {
        return frame.isAvailable();
    }

    /**
     * When speeding, speedFrame is used only if it has frames or a particle; otherwise this falls
     * back to frame.
     */
    public OrnamentModel getDecorateModel(boolean isSpeed) {
        return isSpeed ? (speedFrame.isAvailable() ? speedFrame : frame) : frame;
    }

}
