/*
 * Ad configuration whose client defaults are set in the constructor. It holds video, interstitial
 * and transition ad id lists, each ordered by grade, per-type on and off switches, free apple
 * items and several state flags. The flags use 1 for allowed and 2 for not, except review_state,
 * where 0 means the main switch is open; the boolean helpers compare against these codes. The
 * constructor creates every list and the SparseArray empty, so a newly built config has no null
 * collections.
 */
package com.talvavia.snake.model.entity.ad;

import android.util.SparseArray;

import com.talvavia.snake.model.entity.article.AppleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于广告的配置信息
 * 视频 和 插屏广告
 */

public class AdConfig {
    /**
     * 可换钻石倍数
     */
    public int times;

    /**
     * 页面广告加载时的延迟时间 单位毫秒
     */
    public int delay_load;

    public List<VideoGrade> videoGrades;
    public List<IntertitialGrade> intertitialGrades;
    public List<ExcessiveAdGrade> excessiveGrades;

    /**
     * 免费买苹果的配置
     */
    public ArrayList<AppleInfo> freeAdAppleInfos;

    /**
     * 控制各种广告开关的配置信息
     * value:广告开关的可用信息
     */
    public SparseArray<AdSwitch> switchSetting;
    /**
     * 过渡广告每几关触发
     */
    public int excessive_ad_count;

    /**
     * 可否看广告领钻石
     * 1 可以 2 不可以
     */
    public int ad_diamond_state;

    /**
     * 可否看广告复活
     * 1 可以 2 不可以
     */
    public int ad_relive_state;

    /**
     * 审核状态
     * 0 表示主开关打开
     */
    public int review_state;

    /*
    广告前贴片
     */
    public int is_ad_before;

    /**
     * 锁定道具的CD时间（秒）
     */
    public int chest_sub_cd_time;

    public boolean canWatchAdForDiamond(){
        return ad_diamond_state == 1;
    }

    public boolean canWatchAdForRelive(){return ad_relive_state == 1;}

    /**
     * 主开关是否打开
     */
    public boolean isMainSwtichOpen(){
        return review_state == 0;
    }

    public boolean isAdBefore(){
        return is_ad_before == 1;
    }

    public static class VideoGrade{
        /**
         * 广告id
         */
        public String id;
        /**
         * 查找广告顺序
         */
        public int grade;
    }

    public static class IntertitialGrade{
        /**
         * 广告id
         */
        public String id;
        /**
         * 查找广告顺序
         */
        public int grade;
    }
    /**
     * Holds the same id and lookup order as the video and interstitial grade types.
     */
    public static class ExcessiveAdGrade{
        public String id;
        public int grade;
    }

    /**
     * 单独每个广告开关的配置信息
     */
    public static class AdSwitch {
        /**
         * 广告类型
         */
        public int type;
        /**
         * 1 开启
         * 2 关闭
         */
        public int value;

        /**
         * 配置的开关是否是打开的
         */
        public boolean isSwitchOpen() {
            return value == 1;
        }
    }

    /**
     * Defaults are a diamond multiplier of 7, a 700 ms load delay, a transition ad every 5 levels,
     * diamond and relive ads off (2), the main switch open (0), the pre-roll ad off (2) and a lock
     * cooldown of 3600 seconds (60 * 60).
     */
    public AdConfig() {
        // 客户端默认配置
        times = 7;
        delay_load = 700;
        videoGrades = new ArrayList<>();
        intertitialGrades = new ArrayList<>();
        excessiveGrades = new ArrayList<>();
        freeAdAppleInfos = new ArrayList<>();
        switchSetting = new SparseArray<>();
        excessive_ad_count = 5;
        ad_diamond_state = 2;
        ad_relive_state = 2;
        review_state = 0;
        is_ad_before = 2;
        chest_sub_cd_time = 60 * 60;
    }
}
