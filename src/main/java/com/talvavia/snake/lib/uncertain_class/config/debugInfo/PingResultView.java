/*
 * Shows which ping location currently has the lowest round-trip time, and a tap toggles a
 * per-location list of average and minimum values. refreshInfo copies each configured IP from
 * ConfigManager onto PingUtil's results by matching location, then picks the lowest rtt and builds
 * the text. The expanded flag persists between refreshes, and callers can invoke refreshInfo to
 * show new results.
 */
package com.talvavia.snake.lib.uncertain_class.config.debugInfo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.PingConfig;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.online.net.tcp.PingUtil;

import java.util.ArrayList;

/**
 * @brief DEBUG 包使用，显示 ping 结果
 */
public class PingResultView extends LinearLayout {

    private TextView infoText;

    private Context context;
    public PingResultView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PingResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.debug_ping_result_view, this);

        infoText = (TextView) this.findViewById(R.id.other_ping_info_tx);
        refreshInfo();

        infoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                refreshInfo();
            }
        });

    }

    /**
     * The field initializer runs before the constructor body, so this is false when initView first
     * calls refreshInfo.
     */
    private boolean expanded = false;
    public void refreshInfo(){
        //1. 获取ping结果
        ArrayList<PingConfig.IpInfo> pingResults = PingUtil.getPingResultIpInfos();
        //2. 获取所有配置的ip信息
        ArrayList<PingConfig.IpInfo> totalInfos = ConfigManager.getInstance().getPingIpInfos();
        //3. 选出最小的ping值
        PingConfig.IpInfo bestInfo = new PingConfig.IpInfo();
        // 10000 acts as a ceiling, and only an rtt strictly below the current best replaces it, so
        // ties keep the first result. For rtts 80, 45, 45 the first 45 wins. If no result is under
        // 10000, bestInfo stays the newly constructed IpInfo.
        int bestRtt = 10000;
        for(PingConfig.IpInfo it : pingResults){
            for(PingConfig.IpInfo total : totalInfos){
                // 填充ip信息
                if(total.location.equals(it.location)){
                    // Writes the ip onto the ping result object itself, so the expanded list below
                    // shows it too. The first configured entry with a matching location wins.
                    it.ip = total.ip;
                    break;
                }
            }

            //最佳选择
            if(it.rtt < bestRtt){
                bestRtt = it.rtt;
                bestInfo = it;
            }
        }

        //拼接显示信息
        StringBuilder builder = new StringBuilder();
        //4. 选中的IP信息
        String pingMode = ConfigManager.getInstance().config.pingConfig.isUseAveragePing() ? "平均值" : "最小值";
        // The header names the ping mode taken from the config, then the best location and its
        // rtt.
        builder.append("当前使用").append(pingMode).append(", ms连接到")
                .append(bestInfo.location).append(", rtt=")
                .append(bestInfo.rtt);

        if (expanded) {
            //5. ping 平均值与最小值
            builder.append("\r\n");
            {
                // Each line reads "location: ip     average/min     avg/min".
                for (PingConfig.IpInfo info : pingResults) {
                    // 显示平均值与最小值
                    builder.append(info.location).append(": ")
                            .append(info.ip)
                            .append("     ")
                            .append("average/min     ")
                            .append(info.average)
                            .append("/")
                            .append(info.minValue)
                            .append("\r\n");
                }
            }
        }

        infoText.setText(builder.toString());
    }
}
