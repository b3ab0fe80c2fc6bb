/*
 * Text view for a count badge. A positive number makes it visible, showing the digits while
 * showNumber is true and an empty dot otherwise. Zero or a negative number hides it with GONE.
 */
package com.talvavia.snake.lib.widget.tabhost.extraview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TabReddotView extends TextView {
    private boolean showNumber = true;

    public TabReddotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberReddotView(int number) {
        if (number > 0) {
            if (showNumber) {
                setText(String.valueOf(number));
                setVisibility(VISIBLE);
            } else {
                setText("");
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
