/*
 * Gson-mapped snake skin holding the render mode, body spacing, and frame animations for the head,
 * second segment, body and tail, each with an optional speed-boost variant. The getFrameInfoModel
 * overloads choose between the normal and speed variants and fall back to the normal one when the
 * speed variant is empty.
 */
package com.talvavia.snake.game.source.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 皮肤信息：
 * 1.最终级别：蛇头尾帧动画信息。
 * 2.包含级别：蛇体帧动画组信息。
 * 3.不含级别：皮肤信息。
 * 皮肤有等级的，具体在FrameInfoModel
 */


public class SkinModel {

    /**
     * These codes are the only valid values of bodyRenderType; isAvailable rejects anything
     * outside 1 to 3.
     */
    public static final int RENDER_SMOOTH_REPEAT = 1;/* 贴图重复显示 可穿插不同纹理 */
    public static final int RENDER_TEXTURE_REPEAT = 2;/* 贴图重复显示 同一个皮肤内同纹理 */
    public static final int RENDER_SMOOTH_STRETCH = 3;/* 重复拉伸显示 */

    /**
     * 蛇体渲染类型：1.贴图重复显示 可穿插不同纹理  2.贴图重复显示 同一个皮肤内同纹理 3.重复拉伸显示
     */

    @SerializedName("body_render_type")
    public int bodyRenderType;

    /**
     * 蛇身宽度率：绘制帧时，会根据最终尺寸对图片进行宽度或拖拽拉伸
     */

    @SerializedName("body_render_width_rate")
    public double bodyRenderWidthRate = 1;


    /**
     * 信息单位：像素
     * 蛇身各组成部分间距离，希望做连体的一致，与自身高度相关
     * 该值为负，表示向内部靠一部分，能够达到覆盖效果
     */

    @SerializedName("body_distance")
    public double bodyDistance;

    /**
     * 加速状态下的
     */
    @SerializedName("body_speed_distance")
    public double bodySpeedDistance;


    /*配置文件内容*/
    @SerializedName("head_frame")
    public FrameInfoModel headFrame = new FrameInfoModel();

    @SerializedName("head_speed_frame")
    public FrameInfoModel headSpeedFrame = new FrameInfoModel();

    /**
     * spine 资源名称 蛇头动画
     */
    @SerializedName("head_spine_names")
    public ArrayList<String> headSpineNames = new ArrayList<>();

    @SerializedName("second_frame")
    public FrameInfoModel secondFrame = new FrameInfoModel();

    @SerializedName("second_speed_frame")
    public FrameInfoModel secondSpeedFrame = new FrameInfoModel();

    @SerializedName("body_frame")
    public ArrayList<FrameInfoModel> bodyFrameModels = new ArrayList<>();

    @SerializedName("body_speed_frame")
    public ArrayList<FrameInfoModel> bodySpeedFrameModels = new ArrayList<>();

    @SerializedName("tail_frame")
    public FrameInfoModel tailFrame = new FrameInfoModel();

    @SerializedName("tail_speed_frame")
    public FrameInfoModel tailSpeedFrame = new FrameInfoModel();

    @SerializedName("wreck_name")
    public String wreckName;

    /**
     * Speed spacing has no fallback: if body_speed_distance is absent from the JSON, it stays 0.
     */
    public double getBodyDistance(boolean isSpeed) {
        return isSpeed ? bodySpeedDistance : bodyDistance;
    }


    /**
     * 是否可用
     */
    public boolean isAvailable() {
        // Only the head frames and a non-empty body list are required; the second segment, the
        // tail and all speed variants may be empty.
        return bodyRenderType > 0 && bodyRenderType <= 3 && bodyRenderWidthRate > 0 && headFrame.isAvailable() && bodyFrameModels.size() > 0;
    }

    /* 帧信息模型 */


    public FrameInfoModel getFrameInfoModel(FrameInfoModel defaultModel, FrameInfoModel speedModel, boolean isSpeedUp) {
        return !isSpeedUp || !speedModel.isAvailable() ? defaultModel : speedModel;
    }

    /**
     * A non-speed index inside the default list returns that entry. Every other case uses the
     * speed list if the index fits there, and defaultModels.get(0) otherwise. For example, not
     * speeding with index 3, two default entries and four speed entries returns
     * speedModels.get(3). An empty default list that reaches the fallback throws
     * IndexOutOfBoundsException.
     */
    public FrameInfoModel getFrameInfoModel(ArrayList<FrameInfoModel> defaultModels, ArrayList<FrameInfoModel> speedModels, boolean isSpeedUp, int index) {
        if (!isSpeedUp && index < defaultModels.size()) {
            return defaultModels.get(index);
        } else {
            return speedModels.size() > 0 && index < speedModels.size() ? speedModels.get(index) : defaultModels.get(0);
        }
    }


}
