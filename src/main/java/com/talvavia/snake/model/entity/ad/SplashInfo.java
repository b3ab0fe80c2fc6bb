/*
 * Splash ad settings whose defaults apply when keys are absent: the switch is on, the load timeout
 * is 2000 ms and the display time is 4000 ms, read from show_time into delay_time.
 */
package com.talvavia.snake.model.entity.ad;

import com.google.gson.annotations.SerializedName;

/**
 * 启动应用时的开屏广告
 */
public class SplashInfo {

    private static final int SWITCH_OPEN = 1;

    @SerializedName("ad_switch")
    public int ad_switch = 1; //1打开 2关闭

    @SerializedName("ad_limit")
    public int ad_limit = 2;

    //广告加载超时时间
    @SerializedName("load_timeout")
    public long load_timeout = 2000; //单位毫秒

    //广告展示的时间
    @SerializedName( "show_time")
    public long delay_time = 4000;

    /**
     * 配置的开关是否是打开的
     */
    public boolean isAdOpen() {
        return ad_switch == SWITCH_OPEN;
    }
}
