/*
 * Start-screen view that inflates its layout, shows the version name, and switches between a
 * loading panel with a progress bar and an error panel with a retry button. startLoadingProgress
 * records a start time and drives a self-rescheduling main-thread tick that fills the bar over
 * about 500 ms. Each of showConnecting, showConnected and showLoadError sets loadFinished, which
 * makes the next tick pin the bar at 100 and stop. Callers read description directly and supply
 * the retry action through setConfirmClicklistener.
 */
package com.talvavia.snake.module.startApp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.lib.uncertain_class.config.debugInfo.AppInfoView;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.progress.NumberProgressBar;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.module.setting.operate.PaintEggClickListener;

/**
 * App启动界面的显示
 */

public class SLView extends FrameLayout {

    /**
     * Shared by the tick loop and the state methods: true makes the next tick set 100 and stop,
     * and startLoadingProgress resets it to false.
     */
    public boolean loadFinished = false;
    public TextView description;
    private View normalContainer;
    private NumberProgressBar progressBar;

    private View errorContainer;
    private TextView errorTips;
    private TextView confirmButton;
    private TextView versionName;

    /**
     * Wall-clock millis captured by startLoadingProgress; each tick derives progress from the time
     * elapsed since this value.
     */
    private long startTime;

    public SLView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this FrameLayout itself, so every findViewById below must run after this
        // line or it finds nothing.
        LayoutInflater.from(context).inflate(R.layout.view_l, this);

        normalContainer = findViewById(R.id.l_normal_container);
        description = (TextView) findViewById(R.id.l_description);
        progressBar = (NumberProgressBar) findViewById(R.id.l_progress);

        errorContainer = findViewById(R.id.l_error_container);
        errorTips = (TextView) findViewById(R.id.l_error_tips);
        confirmButton = (TextView) findViewById(R.id.l_confirm);

        // 显示版本号
        versionName = (TextView) findViewById(R.id.version_name);
        versionName.setText("V" + AppInfo.getVersionName());

    }

    /**
     * Sets the flag at once and also posts a jump to 100, so the bar completes even when no tick
     * is pending.
     */
    private void finishLoadingProgress() {
        loadFinished = true;

        MainThreadExecutor.post(() -> setProgressComplete());
    }

    // 每 16ms 刷新一次进度，500ms 内走满
    private void scheduleProgressUpdate() {

        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loadFinished) {
                    // Elapsed time is mapped linearly to percent: 250 ms gives 250*100/500 = 50
                    // and 500 ms gives 100, while a late tick at 520 ms gives 104.
                    int p = (int) ((System.currentTimeMillis() - startTime) * 100 * 1f / 500);
                    Log.i("999", "----->startLoadingProgressInner p=" + p);
                    progressBar.setProgress(p);

                    // Reschedules before the completion check; when p reaches 100,
                    // finishLoadingProgress sets loadFinished, so the tick just queued takes the
                    // else branch and the chain ends.
                    scheduleProgressUpdate();

                    if (p >= 100) {
                        finishLoadingProgress();
                    }
                } else {
                    // Terminal tick: it does not reschedule, which is what stops the loop.
                    progressBar.setProgress(100);
                }
            }
        }, 16);

    }

    final void setProgressComplete() {
        progressBar.setProgress(100);
    }

    public void showLoadingState() {
        normalContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        description.setText(getContext().getText(R.string.get_config));
    }

    /**
     * fail_type picks the message: 1 is a network failure, 2 shows error_code, and any other value
     * is a parse error. The progress bar is completed first.
     */
    public void showLoadError(int fail_type, int error_code) {
        finishLoadingProgress();

        normalContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        if (fail_type == 1) {
            errorTips.setText("游戏配置加载失败，请检查网络设置");
        } else if (fail_type == 2) {
            errorTips.setText("游戏配置有误 code=" + error_code + "，请重试");
        } else {
            errorTips.setText("游戏配置解析出错，请重试");
        }
        confirmButton.setText("重试");

        // 开启调试信息时，连续点击展示应用信息
        if (SettingsView.isExtraInfoEnabled()) {
            // 不需要触发音效
            ClickAudioHelper.getInstance().suppressAudio(SLView.this);
            setOnClickListener(new PaintEggClickListener(10) {
                @Override
                public void onEggTriggered(View v) {
                    AppInfoView.show(getContext());
                }
            });
        }
    }

    public void startLoadingProgress() {
        // The flag is reset before scheduling, because otherwise a finished earlier run would make
        // the first tick go straight to 100.
        loadFinished = false;
        startTime = System.currentTimeMillis();

        scheduleProgressUpdate();
    }

    public void showConnecting() {
        normalContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        description.setText(getContext().getText(R.string.connecting_visitor));

        finishLoadingProgress();


    }

    public void showConnected() {
        description.setText(R.string.connected_to_server);
        finishLoadingProgress();
    }

    /**
     * Only the confirm button in the error panel gets this listener, so it is the retry action.
     */
    public void setConfirmClicklistener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

}
