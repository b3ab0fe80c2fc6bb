/*
 * Describes a decoration or effect drawn beside the snake, as either a frame animation or a named
 * particle, plus a sine-driven offset (distance, moveRange, speed) and frame-order options. The
 * int flags level, isRepeat and isMessFrame are read as booleans by the methods below, where any
 * positive value means true.
 */
package com.talvavia.snake.game.source.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 饰品信息：包括位置，距离，动画等信息
 */


public class OrnamentModel {

    /**
     * 默认1 0表示不需要朝向头尾移动，
     */
    @SerializedName("level")
    public int level = 1;


    /**
     * 0 表示单次播放  1表示重复播放
     */
    @SerializedName("is_repeat")
    public int isRepeat = 0;

    /**
     * 粒子名称
     */
    @SerializedName("particle_name")
    public String particleName;


    /**
     * 信息单位：像素
     * 饰品距离头部中心的距离，值为负，表示指向头部内部
     */
    @SerializedName("distance")
    public double distance;

    /**
     * 信息单位：像素/循环间隔
     * 周期内移动范围，通过正弦函数表达
     */
    @SerializedName("move_range")
    public double moveRange;

    /**
     * 信息单位：360度/循环帧数
     * 饰品播放饰品移动正弦函数时，每帧改变的角度
     */
    @SerializedName("speed")
    public double speed;


    //================= 动画播放相关 ==================

    /**
     * 是否无序的
     */
    @SerializedName("is_mess_frame")
    public int isMessFrame = 0;

    /**
     * 无序播放时的帧序列
     */
    @SerializedName("mess_frame_array")
    public ArrayList<Integer> messFrameArray = new ArrayList<>();

    /**
     * 帧动画信息
     */
    @SerializedName("frame")
    public ArrayList<FrameModel> frameModels = new ArrayList<>();

    /**
     * 有帧动画或者有粒子时可用
     */
    public boolean isAvailable() {
        return frameModels.size() > 0 || !TextUtils.isEmpty(particleName);
    }

    public boolean isRepeat() {
        return isRepeat > 0;
    }

    public boolean isSnakeUp() {
        return level > 0;
    }

    private boolean isMessFrame() {
        return isMessFrame > 0 && messFrameArray.size() > 0;
    }

    /**
     * With shuffled order on and a non-empty sequence, frameCount wraps over messFrameArray: for
     * [2, 0, 1] and frameCount 4, 4 % 3 = 1 picks index 0. Otherwise the result is 0. When
     * shuffling is on, frameCount must not be negative, because Java's % would then give a
     * negative index.
     */
    public int getMessIndex(int frameCount) {
        return isMessFrame() ? messFrameArray.get(frameCount % messFrameArray.size()) : 0;
    }


    public boolean useParticle() {
        return !TextUtils.isEmpty(particleName);
    }
}
