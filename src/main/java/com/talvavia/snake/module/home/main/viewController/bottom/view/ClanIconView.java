/*
 * Bottom-bar home icon for the clan entry; BottomBaseIconView supplies all behaviour, and the XML
 * constructor only swaps in the clan drawable.
 */
package com.talvavia.snake.module.home.main.viewController.bottom.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.module.home.main.widgets.BottomBaseIconView;

public class ClanIconView extends BottomBaseIconView {
    public ClanIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.home_bottom_clan);
    }
}
