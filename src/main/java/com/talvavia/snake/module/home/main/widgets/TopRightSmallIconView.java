package com.talvavia.snake.module.home.main.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.home.main.callback.Toggleable;

public abstract class TopRightSmallIconView extends FrameLayout implements Toggleable {
    private ImageView iconImage;
    private ImageView dotImage;

    public TopRightSmallIconView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TopRightSmallIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        setClipChildren(false);
        inflate(getContext(), R.layout.home_top_base_icon_view, this);
        iconImage = (ImageView)findViewById(R.id.top_base_icon);
        dotImage = (ImageView)findViewById(R.id.top_base_dot);

        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                TopRightSmallIconView.this.refresh();
            }
        });
        ViewHelper.applyTo(this);
    }

    public void setIcon(int sourceId) {
        iconImage.setImageResource(sourceId);
    }

    public void refreshDot() {
        dotImage.setVisibility(needShowDot() ? VISIBLE : GONE);
    }
}
