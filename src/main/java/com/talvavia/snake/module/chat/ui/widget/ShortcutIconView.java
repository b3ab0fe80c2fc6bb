/*
 * Draws the shortcut icon centred inside its bounds and, on each click, opens a ShortcutMsgView
 * popup anchored on this view. The listener is read at click time, so one set with
 * setChatShortcutListener after construction is the one used. With a null listener the popup still
 * closes once a text is chosen, but nobody is told. Both constructors run the same setup.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;

/**
 * 私聊键盘输入框里，快捷回复的按钮
 */
@SuppressLint("AppCompatCustomView")
public class ShortcutIconView extends ImageView {
    private ShortcutMsgView.ShortcutSelectListener chatShortcutListener;

    public ShortcutIconView(Context context) {
        super(context);
        init();
    }

    public ShortcutIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.shortcut_msg_icon);
        setScaleType(ScaleType.CENTER_INSIDE);	//居中

        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ShortcutMsgView.show(ShortcutIconView.this, chatShortcutListener);
            }
        });
    }

    public void setChatShortcutListener(ShortcutMsgView.ShortcutSelectListener chatShortcutListener) {
        this.chatShortcutListener = chatShortcutListener;
    }


}
