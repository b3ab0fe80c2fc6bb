/*
 * Shows short Toasts with the application context, so no Activity is needed. showToast and
 * showSuccess only forward to show.
 */
package com.talvavia.snake.lib.util.screen;

import android.text.TextUtils;
import android.widget.Toast;

import com.talvavia.snake.lib.util.AppContext;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;

/**
 * Shows a short Toast on the main thread.
 */
public class ToastUtil {

    public static void show(final String text) {
        // Null or empty text shows nothing and posts nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showSuccess(String text) {
        show(text);
    }
}
