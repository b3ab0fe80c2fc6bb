/*
 * Gson-mapped display conditions for an event: login and version requirements with a comparison
 * operator, allowed and blocked markets, and an integer show window. All values are plain data
 * with no logic applied here.
 */
package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

public class ActivityEventExtra {
    // 需要登录
    @SerializedName("need_login")
    public String needLogin;
    // 需要版本
    @SerializedName("version")
    public String version;
    // 版本比较符号
    @SerializedName("version_operator")
    public String versionOperator;
    // 可用的市场
    @SerializedName("able_market")
    public String ableMarket;
    // 禁用的市场
    @SerializedName("disable_market")
    public String disableMarket;
    // 显示时间
    @SerializedName("show_time")
    public int showTime;
    // 结束显示时间
    @SerializedName("end_show_time")
    public int endShowTime;

}
