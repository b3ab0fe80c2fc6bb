/*
 * Shows a countdown to targetTime and calls AlarmListener.onAlarm once the remaining time is
 * within DateUtil's tolerance. start checks the target, sets alarming and refreshes. Each refresh
 * formats the remaining whole seconds and posts tickRunnable on a main-looper Handler to run the
 * next refresh. The Handler exists only while the view is attached, so refreshes made while
 * detached update the text without scheduling anything, and reattaching resumes ticking if
 * alarming is still set.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.crypto.DateUtil;

/**
 * 闹钟效果TextView
 *
 */
public class AlarmTextView extends AppCompatTextView {

    public interface TimeFormatter {

        /**
         * timeDelta is the remaining time in whole seconds, rounded up, as refreshCountdown passes
         * it.
         */
        public CharSequence format(long timeDelta);
    }

    public static class DefaultTimeFormatter implements TimeFormatter {

        @Override
        public CharSequence format(long timeDelta) {
            return DateUtil.formatMinuteSecond(timeDelta);
        }
    }

    private long targetTime;
    private TimeFormatter timeFormatter = new DefaultTimeFormatter();
    // 是否使用服务器时间来确定当前时间
    private boolean useServerTime = false;
    // 闹钟是否在工作
    boolean alarming = false;

    Handler handler;
    // 闹钟响时的listener
    public AlarmListener alarmListener;

    // 闹钟在执行时的执行runnable
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (alarming) {
                try {
                    // A refresh that throws is reported and posts no further tick, so the
                    // countdown stops there.
                    refreshCountdown();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // onAttachToWindow 和 onDetachedFromWindow 应该成对调用
        handler = new Handler(Looper.getMainLooper());
        if (alarming) {
            refreshCountdown();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // alarming is left as it is, so onAttachedToWindow can resume the countdown.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDetachedFromWindow();
    }

    /**
     * @Title: getCurrentTime
     * @Description: 获取当前时间
     */
    private long getCurrentTime() {
        return useServerTime ? ServerTimeSync.currentServerTimeMillis() : System.currentTimeMillis();
    }

    public AlarmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // A target already within tolerance fires the alarm without setting alarming or posting a
        // tick.
        if (DateUtil.isWithinTolerance(getCurrentTime(), targetTime)) {
            notifyAlarm();
            return;
        }
        alarming = true;
        refreshCountdown();
    }

    public void refreshCountdown() {
        long deltaTime = targetTime - getCurrentTime();
        //时间到
        if (deltaTime < DateUtil.toleranceMillis) {
            notifyAlarm();
        }
        else{
            // Rounds up to whole seconds and waits for the next second boundary. At 2350 ms it
            // shows 3 and ticks after 350 ms. At 2900 ms the wait is capped at 800 ms, and the
            // next pass at about 2100 ms shows 3 again and waits 100 ms.
            long offset = deltaTime % 1000;
            deltaTime = deltaTime / 1000;
            if (offset > 0) {
                deltaTime += 1;
            }

            setText(timeFormatter.format(deltaTime));

            if (handler != null) {
                // Clears any earlier tick so that only one is pending.
                handler.removeCallbacksAndMessages(null);
                if (offset > 800) {
                    handler.postDelayed(tickRunnable, 800);
                }
                else {
                    handler.postDelayed(tickRunnable, offset);
                }
            }
        }
    }

    public void stop() {
        cancelUpdates();
    }

    /**
     * @Title: notifyAlarm
     */
    public void notifyAlarm() {
        // Pending ticks are not removed here, but tickRunnable does nothing once alarming is
        // false.
        alarming = false;
        if (alarmListener != null) {
            alarmListener.onAlarm();
        }
    }

    /**
     * @Title: cancelUpdates
     */
    public void cancelUpdates() {
        alarming = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * @Title: setOnAlarmHappenListener
     * @param listener
     */
    public void setOnAlarmHappenListener(AlarmListener listener) {
        alarmListener = listener;
    }

    /**
     * @Title: setStardardForServer
     * @param useServer
     */
    public void setStardardForServer(boolean useServer) {
        useServerTime = useServer;
    }

    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;
    }

    public void setTimeFormatter(TimeFormatter timeFormatter) {
        this.timeFormatter = timeFormatter;
    }

    public interface AlarmListener {

        public void onAlarm();
    }
}
