/*
 * Holds a ring's animation name and speed, a display value, a bag id and a room limit, with Gson's
 * SerializedName mapping bag_id, room_limit and animate_speed onto camelCase fields. The accessors
 * read and write the fields without checks, so an unset speed reads as 0.0 and unset ints read as
 * 0.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 灵戒子协议
 */
public class RingInfoModel {
    private String animate;
    private int display;
    @SerializedName("bag_id")
    private int bagID;
    @SerializedName("room_limit")
    private int roomLimit;
    @SerializedName("animate_speed")
    private float animateSpeed;

    public RingInfoModel() {

    }

    /**
     * 获取动效名称
     */
    public String getAnimate() {
        return animate;
    }

    /**
     * 获取动画速度
     */
    public float getAnimateSpeed(){
        return animateSpeed;
    }

    /**
     * 获取背包ID
     */
    public int getBagID() {
        return bagID;
    }

    /**
     * 获取显示配置
     */
    public int getDisplay() {
        return display;
    }

    /**
     * 获取房间限制
     */
    public int getRoomLimit() {
        return roomLimit;
    }

    public void setAnimate(String value) {
        animate = value;
    }

    public void setAnimateSpeed(float value){
        animateSpeed = value;
    }

    public void setBagID(int value) {
        bagID = value;
    }

    public void setDisplay(int value) {
        display = value;
    }

    public void setRoomLimit(int value) {
        roomLimit = value;
    }
}
