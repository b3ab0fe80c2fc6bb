/*
 * Plays a one-off shower of coin bitmaps on a translucent surface layered above the window.
 * surfaceCreated builds FALL_NUM coins, and start spawns a thread whose run loop calls drawFrame
 * while running is set. Each frame clears the surface and lets every coin move and draw itself.
 * The shared fallListener counts coins leaving the screen and calls release once all have gone;
 * stop, which runs when the surface is destroyed, clears the surface and releases too. drawFrame,
 * stop and release are synchronized on the view, so a stop waits for any frame in progress.
 */
package com.talvavia.snake.online.robcoin.ui.fallview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RobCoinFallSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder holder;
    private volatile boolean running;
    private List<FallingCoin> coins;
    private static final int FALL_NUM = 80;
    private Bitmap coinBitmap;
    /**
     * One listener instance is shared by all coins, and each coin reports at most once, so
     * fallCount counts distinct coins.
     */
    private FallingCoin.FallListener fallListener = new FallingCoin.FallListener() {
        private int fallCount;
        @Override
        public void onFallEnd() {
            // 80 equals FALL_NUM, so release runs when the last coin has dropped below the screen;
            // this happens on the drawing thread inside drawFrame, which already holds the lock.
            if (++fallCount >= 80) {
                release();
                Log.e("RobCoinFallSurfaceView", "stop run");
            }
        }
    };


    public RobCoinFallSurfaceView(Context context) {
        this(context, null);
    }

    public RobCoinFallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        /*
         下面这句话是关键！
         为了让SurfaceView支持透视效果，我们要把它放到Z轴的顶部
         否则的话，SurfaceView将位于同一窗口下Z轴底层，显示时就会
         被覆盖掉，无法正常显示。
          */
        setZOrderOnTop(true);
        // The translucent format lets the CLEAR fill in each frame show what lies beneath the
        // surface.
        holder.setFormat(PixelFormat.TRANSLUCENT);

    }

    private void setupCoins() {
        if ( coins == null) {
            coins = new ArrayList<>();
        } else {
            coins.clear();
        }
        coinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.robcoin_fall_coin);
        int bottomLimit = DensityUtil.getScreenHeight();
        for (int i = 0; i < FALL_NUM; i++) {
            FallingCoin coin = new FallingCoin(bottomLimit, fallListener);
            coins.add(coin);
        }
    }

    private synchronized void drawFrame() {
        // running is checked again under the lock, so a frame that waited behind stop or release
        // draws nothing.
        if (!running) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // 全透明度的模式
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                long time = System.currentTimeMillis();
                // coins.size() is read on each pass, so when release clears the list from inside a
                // coin's onFallEnd the loop ends at once.
                for (int i = 0; i < coins.size(); i++) {
                    FallingCoin coin = coins.get(i);
                    // The value passed is the milliseconds since this frame's loop began, which
                    // scales each coin's speed on top of its fixed step.
                    coin.drawCoin(canvas, coinBitmap, System.currentTimeMillis() - time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * running is set before the thread starts, so run() sees it and a second call does not start
     * a second thread.
     */
    public void start() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public synchronized void stop() {
        running = false;
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // 全透明度的模式
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
            // release is in finally, so the coins are dropped and the callback removed even if
            // clearing the surface throws.
            release();
        }
    }


    synchronized void release() {
        running = false;
        coins.clear();
        // With the callback removed, later surface events no longer reach this view, so setupCoins
        // and stop are not called again through this holder.
        holder.removeCallback(this);
    }

    @Override
    public void run() {
        while (running) {
            drawFrame();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setupCoins();
        Log.e("RobCoinFallSurfaceView", "created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("RobCoinFallSurfaceView", "changed");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
        Log.e("RobCoinFallSurfaceView", "destroyed");
    }
}
