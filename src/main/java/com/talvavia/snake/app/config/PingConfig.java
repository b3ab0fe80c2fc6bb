/*
 * Turns the "ping_config" object of a config JSON into a PingConfig that holds probe settings and
 * one IpInfo target per entry of "ping_ip_list". Each IpInfo reads its settings back through
 * ConfigManager.getInstance().config.pingConfig, so the parsed object must be installed there
 * before getRtt or updateRTT runs. updateRTT averages the collected PingStatus samples only once
 * their count is greater than getLossThreshCount.
 */
package com.talvavia.snake.app.config;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PingConfig {

    /**
     * The one ping_strategy value for which isUseAveragePing returns true.
     */
    private static final int PING_AVERAGE = 1;

    /**
     * ping 策略
     * 1 上次ping ip的 rtt均值
     */
    public int ping_strategy = 1;

    // 每次ping ip的次数
    public int ping_count = 8;

    // ping 结果数组的评判标准
    public float ping_loss_rate = 1;

    // ping ip 列表
    public ArrayList<IpInfo> ipInfos;

    // 持续 ping 开关
    public boolean ping_interval_switch;

    // 持续 ping 时间
    public int ping_interval_time;

    // 持续 ping 次数
    public int ping_interval_count;

    //新计算ping值的采样数
    public int new_ping_count = 8;

    /**
     * Each scalar key is fetched with get(...) and then a getAs call, so a missing key gives null
     * and the call throws; every key read here is required.
     */
    public static PingConfig parseFromConfigJson(JsonObject jsonObject) {
        // rtt 服务器配置
        JsonObject ping_config = jsonObject.get("ping_config").getAsJsonObject();
        int strategy = ping_config.get("ping_strategy").getAsInt();
        int count = ping_config.get("ping_count").getAsInt();
        float ping_loss_rate = ping_config.get("ping_loss_rate").getAsFloat();
        boolean ping_interval_switch = ping_config.get("ping_interval_switch").getAsBoolean();
        int ping_interval_time = ping_config.get("ping_interval_time").getAsInt();
        int ping_interval_count = ping_config.get("ping_interval_count").getAsInt();
        int new_ping_count = ping_config.get("new_ping_count").getAsInt();
        //请求服务器组ip
        ArrayList<IpInfo> ipInfos = new ArrayList<>();
        // Each entry maps a location key to an IP string. Gson's JsonObject keeps insertion order,
        // so ipInfos follows the key order of the JSON.
        JsonObject ip_list = ping_config.getAsJsonObject("ping_ip_list");
        Set<Map.Entry<String, JsonElement>> entries = ip_list.entrySet();
        for (Map.Entry<String, JsonElement> item : entries) {
            String key = item.getKey();
            String value = item.getValue().getAsString();
            IpInfo ipInfo = new IpInfo();
            ipInfo.location = key;
            ipInfo.ip = value;
            ipInfos.add(ipInfo);
        }
        PingConfig pingConfig = new PingConfig();
        pingConfig.ping_strategy= strategy;
        pingConfig.ping_count = count;
        pingConfig.ipInfos = ipInfos;
        pingConfig.ping_loss_rate = ping_loss_rate;
        pingConfig.ping_interval_switch = ping_interval_switch;
        pingConfig.ping_interval_time = ping_interval_time;
        pingConfig.ping_interval_count = ping_interval_count;
        pingConfig.new_ping_count = new_ping_count;
        Log.e("999", "------->parseConfig PingConfig, "
                + "ping_strategy=" + strategy
                + " ping_count=" + count
                + " size=" + ipInfos.size()
                + "ping_loss_rate =" + ping_loss_rate
                + "ping_interval_switch="+ ping_interval_switch
                + "ping_interval_time ="+ ping_interval_time
                + "ping_interval_count = " + ping_interval_count
                + ", new_ping_count = " + new_ping_count
        );

        return pingConfig;
    }

    /**
     * The product is truncated toward zero, e.g. new_ping_count 8 with ping_loss_rate 0.3 gives
     * 2.4, so 2; the default rate of 1 gives 8.
     */
    public int getLossThreshCount() {
        return (int)(new_ping_count * ping_loss_rate);
    }
    public boolean isUseAveragePing() {
        return ping_strategy == PING_AVERAGE;
    }

    public static class IpInfo {
        public String location = "BJ";
        public String ip = "";
        public int rtt = 1000;
        public int minValue;

        public ArrayList<PingStatus> pingStatuses = new ArrayList<>();

        public int average = 1001;

        /**
         * Reads the global config on every call: strategy 1 returns average, any other strategy
         * returns minValue.
         */
        public int getRtt() {
            return ConfigManager.getInstance().config.pingConfig.isUseAveragePing() ? average : minValue;
        }

        /**
         * Below or at the threshold, rtt keeps its previous value, which starts at 1000. Example:
         * threshold 4 and five samples of 10, 20, 30, 40 and 50 give a total of 150, so rtt
         * becomes 30.
         */
        public void updateRTT(){
            int size = pingStatuses.size();
            if (size > ConfigManager.getInstance().config.pingConfig.getLossThreshCount()) {
                float total = 0;
                StringBuilder builder = new StringBuilder();

                for (PingStatus pingStatus : pingStatuses) {
                    total += pingStatus.rtt;
                    builder.append(" " + pingStatus.rtt + ",  ");
                }
                // The float mean is truncated, e.g. samples 30 and 31 give 30.5, so rtt is 30.
                rtt = (int) (total / pingStatuses.size());
            }
        }

        /**
         * One probe sample; updateRTT sums its rtt.
         */
        public static class PingStatus {
            public float rtt;
            public long requestTime;
        }

    }
}
