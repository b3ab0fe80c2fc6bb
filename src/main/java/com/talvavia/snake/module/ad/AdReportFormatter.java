/*
 * Builds a readable log line for a video-ad report from an ad slot id and an AdAction. It also
 * defines the actions, whose toString yields a numeric code instead of the constant name.
 */
package com.talvavia.snake.module.ad;

public class AdReportFormatter {
    public static String describeAd(int adId, AdAction action) {
        String result = "视频广告上报----->广告展示位：";
        // Any id not listed, such as 9, 10 or 12, adds nothing after the slot prefix. Id 15 is the
        // last case, so falling out without a break is harmless.
        switch (adId) {
            case 1:
                result += "加长buf";
                break;
            case 2:
                result += "游戏内看视频得苹果";
                break;
            case 3:
                result += "免费复活";
                break;
            case 4:
                result += "苹果plus展示位";
                break;
            case 5:
                result += "商店展示位";
                break;
            case 6:
                result += "宝箱展示位";
                break;
            case 7:
                result += "赏金首页展示位";
                break;
            case 8:
                result += "二次复活";
                break;
            case 11:
                result += "宝箱减cd";
                break;
            case 13:
                result += "拼图广告展示位";
                break;
            case 14:
                result += "头盔";
                break;
            case 15:
                result += "单机宝箱";
        }

        result += "--->上报行为：";
        // A null action throws a NullPointerException here, since switching on an enum reads its
        // ordinal.
        switch (action) {
            case DISPLAY:
                result += "展示";
                break;
            case CLICK:
                result += "点击";
                break;
            case PLAY:
                result += "播放";
                break;
            case REQUEST:
                result += "请求";
                break;
            default:
                break;
        }
        return result;
    }

    public enum AdAction {
        DISPLAY(1), //展示
        CLICK(2),//点击
        PLAY(3),//播放
        REQUEST(5),//请求
        ;

        /**
         * Returned by toString, so concatenating an AdAction yields its code, for example "5" for
         * REQUEST; no constant uses 4.
         */
        private int value;

        AdAction(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
