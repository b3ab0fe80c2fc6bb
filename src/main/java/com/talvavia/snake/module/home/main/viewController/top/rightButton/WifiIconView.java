package com.talvavia.snake.module.home.main.viewController.top.rightButton;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.module.home.main.widgets.TopRightSmallIconView;

public class WifiIconView extends TopRightSmallIconView {
    public WifiIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.signal_icon_new_high);
    }

    @Override
    public boolean needShowDot() {
        return false;
    }

    @Override
    public void refresh() {
        // 无法点击
    }
}
