/*
 * Shows a loading screen while MultiDex.install runs on a background thread, then tells the
 * application the dex is ready, finishes, and ends the process one second later. Meanwhile the
 * main-thread handler redraws the tip text every 500 ms with one to three dots until onStop clears
 * the running flag.
 */
package com.talvavia.snake.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.base.SkApplication;

/**
 * 主要用于弹出加载提示框, 后台加载dex
 */

public class LoadDexActivity extends Activity {
    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Cleared in onStop; each animation tick schedules the next only while it is true.
     */
    private boolean running = true;
    private int dotCount = 0;
    private TextView tipText;

    /**
     * Back is swallowed so the screen cannot be left while the dex installs.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        setContentView(R.layout.activity_load_dex);
        tipText = (TextView) findViewById(R.id.load_dex_tip_tx);
        Log.i("LoadDexActivity", "----->SkApplication LoadDexActivity onCreate");
        loadDex();
    }

    private void loadDex() {
        // 后台加载dex
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the steps after it in this run wait until it returns.
                MultiDex.install(getApplication());
                Log.i("LoadDexActivity", "----->SkApplication LoadDexActivity install MultiDex");
                SkApplication.getInstance().onDexInitSuccess();

                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // The exit is posted to the main looper and fires 1000 ms after finish.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 1000);
            }
        });
        thread.start();

        animateLoadingTip();
    }

    private void animateLoadingTip() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotCount++;
                // The tick increments first, so the first shows two dots (1 % 3), then three, then
                // one, repeating.
                switch (dotCount % 3) {
                    case 0:
                        tipText.setText("加载中.");
                        break;
                    case 1:
                        tipText.setText("加载中..");
                        break;
                    case 2:
                        tipText.setText("加载中...");
                        break;
                }
                if (running) {
                    animateLoadingTip();
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        running = false;
    }
}
