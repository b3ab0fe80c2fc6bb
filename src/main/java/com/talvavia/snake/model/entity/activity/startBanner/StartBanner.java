/*
 * Launch-page banner entry; show_limitation holds one of the three SHOW_ONLY constants, and
 * unannotated fields map to JSON keys of the same name.
 */
package com.talvavia.snake.model.entity.activity.startBanner;

import com.google.gson.annotations.SerializedName;

/**
 * 启动页广告实体
 */
public class StartBanner {
    /**
     * banner 只显示一次
     */
    public static final int SHOW_ONLY_ONE_TIME = 1;
    /**
     * banner每天只显示一次
     */
    public static final int SHOW_ONLY_ONE_TIME_A_DAY = 2;
    /**
     * banner每周只显示一次
     */
    public static final int SHOW_ONLY_ONE_TIME_A_WEEK = 3;

    /**
     * 配置id
     */
    public int banner_Id;
    /**
     * 标题
     */
    public String title;
    /**
     * 资源链接
     */
    public String imgurl;
    /**
     * 显示次数限制 1:只显示一次 2：每天只显示一次 3：每周只显示一次
     */
    public int show_limitation;

    /**
     * The button's link and its label are read from btn_link and btn_text.
     */
    @SerializedName("btn_link")
    public String btnLink;

    @SerializedName( "btn_text")
    public String btnText; // 按钮文字

}
