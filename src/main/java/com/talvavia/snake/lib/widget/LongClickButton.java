/*
 * ImageView that, once long-pressed, calls a RepeatListener again and again until the press ends.
 * The long click starts a background thread that polls isPressed and posts messages to a Handler.
 * The Handler calls the listener on the thread that created the view.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LongClickButton extends ImageView {

    private RepeatHandler handler;
    private RepeatListener listener;
    private long repeatInterval;

    public LongClickButton(Context context) {
        super(context);

        init();
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        handler = new RepeatHandler(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long click. A new thread is started for each long
                // press.
                new Thread(new RepeatRunnable()).start();
                return true;
            }

        });
    }

    /**
     * 设置重复事件以及重复间隔.
     */
    public void setRepeatListener(RepeatListener listener, long interval) {
        this.listener = listener;
        this.repeatInterval = interval;
    }

    public void setLongClickRepeatListener(RepeatListener listener) {
        setRepeatListener(listener, 200);
    }

    public interface RepeatListener {
        void onRepeat();
    }

    private class RepeatRunnable implements Runnable {

        private int count;

        @Override
        public void run() {
            while (LongClickButton.this.isPressed()) {
                count++;

                // The thread wakes five times per interval and posts on every fifth wake. With an
                // interval of 200 ms it sleeps 40 ms and posts about every 200 ms, and releasing
                // the press stops it within about 40 ms.
                if (count % 5 == 0) {
                    handler.sendEmptyMessage(1);
                }

                SystemClock.sleep(repeatInterval / 5);
            }
        }
    }

    private static class RepeatHandler extends Handler {

        /**
         * A weak reference, so pending messages do not keep the button alive after it is gone.
         */
        private WeakReference<LongClickButton> buttonRef;

        RepeatHandler(LongClickButton pressButton) {
            buttonRef = new WeakReference<>(pressButton);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LongClickButton button = buttonRef.get();
            if (button != null && button.listener != null) {
                button.listener.onRepeat();
            }
        }

    }

}
