/*
 * Measures latency to a list of server IPs by running the system ping command on a thread pool and
 * parsing its text output. ping() copies the IP list from config on first use, marks a round as
 * running with isGetting, and queues one doPing per IP. Each finished task calls addPingResult,
 * and when every IP has reported, the round ends and the first completed round starts a heartbeat
 * thread and a periodic re-ping. Each IpInfo keeps min and average values plus a bounded list of
 * recent samples. uploadResult sends the IPs that answered to GameConnect and retries a few times
 * when some IPs gave no data; guest logins skip pinging and uploading.
 */
package com.talvavia.snake.online.net.tcp;

import android.text.TextUtils;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.PingConfig.IpInfo;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.render.GameConnect;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class PingUtil {

    /**
     * Ten threads are shared by round pings and heartbeat pings.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(10);

    /**
     * Filled once from config; each entry is a copy that holds only ip and location, and worker
     * threads write its statistics.
     */
    private static ArrayList<IpInfo> mIpInfos = new ArrayList<>();

    private static boolean needSignalPing = true; //是否需要循环请求心跳ping
    private static IpInfo signalPingIp = new IpInfo(); //心跳ping的Ip
    private static Thread signalPingThread;
    public static final int DEFAULT_RTT = 1001; //失败时的ping结果

    public static class PingRefreshEvent {
        public int rtt;
    }

    private static int successCount = 0; // ping成功任务数
    /**
     * Uses the class lock, the same one ping() uses to reset the counter. startPing calls this
     * after every doPing whether or not it succeeded, so the count tracks finished tasks.
     */
    private static synchronized void addPingResult() {
        successCount++;

        if (successCount >= mIpInfos.size()) {
            isGetting = false;

            //启动心跳ping
            if (!hasStartSingalPing) {
                startSignalPing();
                hasStartSingalPing = true;
            }

            //启动权重ping
            if (!hasStartWeightingPing) {
                startWeightingPing();
                hasStartWeightingPing = true;
            }
        }
    }


    private static long startTime = 0;
    private static boolean isGetting = false;// 标志位：上一次ping没完成时，不再重新ping
    /**
     * Two entries that match the fast and average slots doPing reads.
     */
    private static String[] defaultRtts = {DEFAULT_RTT + "", DEFAULT_RTT + ""};
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Counts resend retries across uploadResult calls, up to MAX_RETRY_COUNT.
     */
    private static int retryCount = 0;


    private static boolean hasStartSingalPing = false;
    private static boolean hasStartWeightingPing = false;

    private static void fillPingStatus(IpInfo ipInfo, String result) {
        // Every output line containing time= is one reply. Its sample is stamped with server time
        // plus the line index, so replies from one run get distinct, ordered timestamps.
        String[] resultArray = result.split("\\n");
        for (int i = 0; i < resultArray.length; i++) {
            String info = resultArray[i];

            if (info.contains("time=")) {
                long requestTime = ServerTimeSync.currentServerTimeMillis() + i;
                //获取time=xx.xxx ms中间的数字
                int startIndex = info.indexOf("time=");
                // Drops the trailing " ms"; a line ending "time=12.3 ms" yields "12.3".
                int endIndex = info.length() - 3;
                if (startIndex > 0) {
                    startIndex += 5;
                    String timeStr = info.substring(startIndex, endIndex);

                    if (ipInfo.pingStatuses == null) {
                        // Capacity is the configured new_ping_count.
                        ipInfo.pingStatuses = new ArrayList<>(ConfigManager.getInstance().config.pingConfig.new_ping_count);
                    }


                    // Replies of 2000 ms or more are not stored.
                    if (Float.valueOf(timeStr) < 2000) { //过滤掉超时的ping
                        //如果当前数据少于 NEW_PING_COUNT，继续塞；否则，替换一个最老的ping
                        if (ipInfo.pingStatuses.size() >= ConfigManager.getInstance().config.pingConfig.new_ping_count) {

                            // When the list is full, the sample with the smallest requestTime is
                            // overwritten in place, so the list is a fixed-size window. For
                            // example, stamps 100, 105 and 102 cause index 0 to be replaced.
                            long minTime = ipInfo.pingStatuses.get(0).requestTime;
                            int replaceIndex = 0;
                            for (int j = 0; j < ConfigManager.getInstance().config.pingConfig.new_ping_count; j++) {
                                IpInfo.PingStatus pingStatus = ipInfo.pingStatuses.get(j);

                                if (pingStatus.requestTime < minTime) {
                                    minTime = pingStatus.requestTime;
                                    replaceIndex = j;
                                }
                            }
                            ipInfo.pingStatuses.get(replaceIndex).requestTime = requestTime;
                            ipInfo.pingStatuses.get(replaceIndex).rtt = Float.valueOf(timeStr);


                        } else {
                            //列表里面数据不足时，只从list最后面添加
                            IpInfo.PingStatus pingStatus = new IpInfo.PingStatus();
                            pingStatus.requestTime = requestTime;
                            pingStatus.rtt = Float.valueOf(timeStr);
                            ipInfo.pingStatuses.add(pingStatus);
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回rtt最小的ip
     */
    private static IpInfo getMinRttIp() {
        // Refreshed rtt values come from getPingResultIpInfos; when no IP answered, the result is
        // a fresh IpInfo with no ip set here.
        ArrayList<IpInfo> ipInfos = getPingResultIpInfos();
        int size = ipInfos.size();

        int minRtt;
        IpInfo data = new IpInfo();
        for (int i = 0; i < size; i++) {
            IpInfo ipInfo = ipInfos.get(i);
            minRtt = data.rtt;
            if (minRtt != 0 && ipInfo.rtt < minRtt) {
                data = ipInfo;
            }
        }
        return data;
    }

    private static String[] getPingStats(String stat) {
        String[] rtts;

        // Only a summary with no loss is parsed; any loss, an unknown host or other output falls
        // back to the defaults.
        if (stat.contains("received, 0% packet loss")) {
            //获取/mdev = 0.524/0.568/0.613/0.036 ms
            int start = stat.indexOf("/mdev = ");
            int end = stat.indexOf(" ms\n", start);

            // The offset 8 is the length of "/mdev = ". For "= 0.524/0.568/0.613/0.036 ms", the
            // split gives four strings, and doPing uses the first two as min and average.
            String rttStr = stat.substring(start + 8, end);

            rtts = rttStr.split("/");
        } else if (stat.contains("100% packet loss")) {
            rtts = defaultRtts;
        } else if (stat.contains("% packet loss")) {
            rtts = defaultRtts;
        } else if (stat.contains("unknown host")) {
            rtts = defaultRtts;
        } else {
            rtts = defaultRtts;
        }

        return rtts;
    }

    /**
     * 得到返回了数据的ip
     */
    public synchronized static ArrayList<IpInfo> getPingResultIpInfos() {
        ArrayList<IpInfo> data = new ArrayList<>();
        for (IpInfo ipInfo : mIpInfos) {
            // Locks each IpInfo around updateRTT; fillPingStatus writes samples under the same
            // lock.
            synchronized (ipInfo) {
                ipInfo.updateRTT();
            }
            // IPs whose refreshed rtt equals DEFAULT_RTT count as unanswered and are left out.
            if (ipInfo.rtt != DEFAULT_RTT) {
                data.add(ipInfo);
            }
        }
        return data;
    }


    public synchronized static void ping() {
        ping(ConfigManager.getInstance().config.pingConfig.new_ping_count);
    }

    /**
     * 启动一次ping请求
     */
    public synchronized static void ping(int count) {

        //游客不请求ping
        if (LoginUserStore.isGuestLogin()) {
            return;

        } else if (isGetting) {
            return;
        }

        // Blocks overlapping rounds until addPingResult sees every task finish, or until
        // uploadAfterBindMatch gives up waiting.
        isGetting = true;
        startTime = System.currentTimeMillis();
        successCount = 0;

        if (mIpInfos.size() == 0) {
            ArrayList<IpInfo> ipInfos = ConfigManager.getInstance().getPingIpInfos();
            for (IpInfo ipInfo : ipInfos) {
                IpInfo ipInfo1 = new IpInfo();
                ipInfo1.ip = ipInfo.ip;
                ipInfo1.location = ipInfo.location;
                mIpInfos.add(ipInfo1);
            }
        }
        for (IpInfo ipInfo : mIpInfos) {
            // Probes within one run are 0.2 seconds apart.
            startPing(ipInfo, count, 0.2f);
        }
    }

    /**
     * 关闭心跳循环
     */
    public static void reset() {
        // The heartbeat loop sees this after its current sleep, exits, and clears
        // signalPingThread.
        needSignalPing = false;
    }

    
    private static void startPing(final IpInfo ipInfo, final int count, final float interval_second) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                // doPing catches its own exceptions, so addPingResult runs for every queued IP.
                doPing(ipInfo, count, interval_second);

                addPingResult();
            }
        });
    }


    private static void doPing(final IpInfo ipInfo, final int count, final float interval_second) {

        BufferedReader bufferedReader = null;
        BufferedReader buf = null;
        Process process = null;
        long startTime = System.currentTimeMillis();
        // Starting from the defaults means a failed command leaves both values at DEFAULT_RTT.
        String[] rtts = defaultRtts;

        try {

            String ping_cmd;

            // For count 5 and interval 0.2 this builds "ping -c 5 -i 0.2 -W 10 " followed by the
            // ip.
            ping_cmd = "ping -c " + count +
                        " -i " + interval_second +
                        " -W 10 " + ipInfo.ip;

            process = Runtime.getRuntime().exec(ping_cmd);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            buf =
                    new BufferedReader(new InputStreamReader(process.getErrorStream()));
            StringBuilder stat = new StringBuilder();
            String line = "";
            while ((line = buf.readLine()) != null) {
                stat.append(line).append("\n");
            }

            StringBuilder redirectResult = new StringBuilder();
            String maxline = "";
            while ((maxline = bufferedReader.readLine()) != null) {
                redirectResult.append(maxline).append("\n");
            }

            // The same stdout text is parsed twice, once for the summary statistics and once for
            // the per-reply samples.
            rtts = getPingStats(redirectResult.toString());

            //获取响应时间
            synchronized (ipInfo) {
                fillPingStatus(ipInfo, redirectResult.toString());
            }
            process.destroy();

        } catch (OutOfMemoryError e) {
            ErrorReporter.report(e);
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
            if (buf != null) {
                try {
                    buf.close();
                } catch (Exception e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        // rtts normally holds two numeric strings, either parsed values or the defaults; if it
        // does not, both values fall back to DEFAULT_RTT.
        int fastRtt;
        int avRtt;
        try {
            // Values are truncated to whole milliseconds, so "0.524" becomes 0.
            fastRtt = Float.valueOf(rtts[0]).intValue();
            avRtt = Float.valueOf(rtts[1]).intValue();
        } catch (Exception e) {
            fastRtt = DEFAULT_RTT;
            avRtt = DEFAULT_RTT;
        }

        ipInfo.minValue = fastRtt;
        ipInfo.average = avRtt;
    }

    /**
     * 单次心跳，用于网络状态的检测
     */
    private static void startSignalPing() {

        if (LoginUserStore.isGuestLogin()) {
            return;
        }

        needSignalPing = true;
        // The heartbeat targets the IP with the lowest rtt at the time it starts.
        signalPingIp = getMinRttIp();
        // Only one heartbeat thread runs at a time; a later call only updates the target and the
        // loop flag.
        if (signalPingThread == null) {
            signalPingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loops every 8 seconds while needSignalPing holds, and skips the probe while
                    // HomeActivity is not resumed.
                    while (needSignalPing) {

                        if (HomeActivity.resumed) {
                            doSignalPing(signalPingIp);
                        }

                        try {
                            Thread.sleep(8 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    signalPingThread = null;
                }
            });
            signalPingThread.start();
        }
    }

    private static void doSignalPing(final IpInfo ipInfo) {
        //在线程中去请求
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // One probe with a one-second interval, which updates min and average on the
                    // target.
                    doPing(ipInfo, 1, 1f);

                    PingRefreshEvent data = new PingRefreshEvent();
                    // Subscribers on the default EventBus receive the target's current rtt.
                    data.rtt = signalPingIp.getRtt();

                    EventBus.getDefault().post(data);

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    //ip为空时重新选最小响应的ip
                    if (TextUtils.isEmpty(signalPingIp.ip)) {
                        signalPingIp = getMinRttIp();
                    }
                }
            }
        });
    }

    /**
     * 权重心跳，用于周期性对服务器做检测
     */

    private static void startWeightingPing() {

        // A config switch can turn off the periodic ping.
        if (LoginUserStore.isGuestLogin() || !ConfigManager.getInstance().config.pingConfig.ping_interval_switch) {
            return;
        }

        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        // First run after 1 s, then every ping_interval_time seconds converted to ms, so 30
        // becomes 30000. ping returns at once if a round is still running, and results are
        // uploaded 4 s later without resend.
        scheduler.scheduleAtFixedRate(() -> {

            ping(ConfigManager.getInstance().config.pingConfig.ping_interval_count);

            try {
                //延时再输出结果
                Thread.sleep(4 * 1000);
                uploadResult(false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }, 1000, ConfigManager.getInstance().config.pingConfig.ping_interval_time * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Waits for any running round to finish before uploading, on its own thread.
     */
    public static void uploadAfterBindMatch() {

        //游客不上传ping
        if (LoginUserStore.isGuestLogin()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean canUpload = true;
                int count = 0;

                // Polls every 400 ms. After 61 checks, about 24 s, it clears isGetting and stops
                // without uploading.
                while (canUpload) {
                    if (!isGetting) {
                        uploadResult();
                        canUpload = false;
                    }
                    count++;

                    if (count > 60) {
                        isGetting = false;
                        canUpload = false;
                    }

                    try {
                        Thread.sleep(400);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private static void uploadResult() {
        uploadResult(true);
    }

    private static void uploadResult(boolean isResend) {
        ArrayList<IpInfo> ipInfos;
        synchronized (PingUtil.class) {
            ipInfos = getPingResultIpInfos();
            // The snapshot and upload happen under the class lock, so a new round cannot reset
            // state between them.
            GameConnect.getInstance().uploadPing(ipInfos);
        }

        //重新ping或者等待数据回来

        if (isResend) {
            boolean retry;
            synchronized (PingUtil.class) {
                // Retries when some IPs gave no data and the cap is not reached; with 5 IPs, 3
                // answered and retryCount 1, it retries and retryCount becomes 2.
                retry = ipInfos.size() < mIpInfos.size() && retryCount < MAX_RETRY_COUNT;
                if (retry) {
                    retryCount++;
                }
            }
            if (retry) {

                try {
                    Thread.sleep(2000);
                    // Waits 2 s, starts a new round, waits 4 s, then uploads again with resend on,
                    // so retries chain until every IP answers or the cap is hit.
                    ping();

                    Thread.sleep(4000);
                    uploadResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
