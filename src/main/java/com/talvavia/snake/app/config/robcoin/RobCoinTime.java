/*
 * Gson-mapped start and end times of the happy-coin race, both kept as raw strings.
 */
package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

//开始时间
public class RobCoinTime {

    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
}
