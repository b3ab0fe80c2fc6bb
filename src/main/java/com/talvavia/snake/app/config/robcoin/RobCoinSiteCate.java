/*
 * Gson-mapped race venue of the happy-coin mode, with its entry fee, lower and upper limits, and a
 * list of fees per length.
 */
package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//抢欢乐币房间
public class RobCoinSiteCate {

    //主题Id
    @SerializedName("race_id")
    public String siteId;

    //主题图片
    @SerializedName("img_url")
    public String siteImage;

    @SerializedName("name")
    public String name;

    @SerializedName("low_limit")
    public int lowLimit;

    @SerializedName("upper_limit")
    public int upperLimit;

    //进入该场地需要的欢乐币
    @SerializedName("entrance_fee")
    public int enterFee;

    @SerializedName("length_config")
    public List<LengthConfig> lengthConfig;

    /**
     * Each entry pairs a length, kept as a string, with its fee.
     */
    public class LengthConfig{

        public String length;

        //抢满该长度所花费的欢乐币数量
        public int fee;


    }
}
