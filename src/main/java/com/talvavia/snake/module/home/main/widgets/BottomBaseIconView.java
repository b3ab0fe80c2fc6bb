package com.talvavia.snake.module.home.main.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ViewHelper;

/**
 * 底部Icon基础View
 */
public abstract class BottomBaseIconView extends FrameLayout {
    protected ImageView iconImage;
    protected ImageView dotImage;

    public BottomBaseIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setDotVisible(boolean visible) {
        dotImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void initView() {
        inflate(getContext(), R.layout.home_fragment_bottom_button_layout, this);
        iconImage = (ImageView)findViewById(R.id.bottom_button_img);
        dotImage = (ImageView)findViewById(R.id.bottom_button_dot_view);
        ViewHelper.applyTo(this);
    }

    public void setIcon(int sourceId) {
        iconImage.setImageResource(sourceId);
    }
}
