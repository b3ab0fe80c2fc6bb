/*
 * Subclass of SwitchCompat that adds no behavior; its three constructors pass context, attributes
 * and default style straight to the parent.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class SwitchCompatBase extends SwitchCompat {
    public SwitchCompatBase(Context context) {
        super(context);
    }

    public SwitchCompatBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompatBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
