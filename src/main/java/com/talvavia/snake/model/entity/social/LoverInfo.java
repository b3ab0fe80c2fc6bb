package com.talvavia.snake.model.entity.social;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

/**
 * 红娘信息数据
 */
public class LoverInfo {

    // 红娘信息
    @SerializedName("user_info")
    public Person userInfo;

    // 绑定的好友信息
    @SerializedName("mate_info")
    public Person mateInfo;

    // 亲密度积分
    public int score;

    // 当前亲密度
    public int index;
}
