package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast of a title line and a detail line, shown in the middle of the screen.
 */
public class TipToast {
    private final Context context;
    private String title;
    private String detail;

    private TipToast(Context context) {
        this.context = context;
    }

    public static TipToast create(Context context) {
        return new TipToast(context);
    }

    public static TipToast make(Context context) {
        return new TipToast(context);
    }

    public TipToast setText(String title, String detail) {
        this.title = title;
        this.detail = detail;
        return this;
    }

    /** Sets the lines; {@link #display()} shows them. */
    public TipToast show(String title, String detail) {
        return setText(title, detail);
    }

    public void show() {
        String text = TextUtils.isEmpty(detail) ? title : title + "\n" + detail;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void display() {
        show();
    }
}
