/*
 * Gson-mapped rank title that starts at a given happy-coin count; its numeric fields are kept as
 * strings.
 */
package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

//称号
public class RobCoinTitle {

    //欢乐币等级
    public String rank;

    public String name;

    @SerializedName("start_num")
    public String startCoinNum;//等级起始欢乐币数

    @SerializedName("bg_index")
    public String bgUrl;




}
