/*
 * Base for slide-in tip panels on the home screen. The constructor inflates a shared layout with a
 * text view and a close button, hides the panel, then calls onViewInflated so subclasses can start
 * loading. Subclasses set text through setContentText and call showTips to slide the panel in.
 * Closing and tapping both start the slide-out before calling the subclass hook, and a delayed
 * HideTipRunnable makes the panel invisible.
 */
package com.talvavia.snake.module.home.lefttips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;

/**
 * 功能描述：首页侧边提示View基类
 */
public abstract class HomeSideTipsBaseView extends RelativeLayout {

    private ImageView closeButton;
    private TextView contentView;

    public HomeSideTipsBaseView(Context context) {
        this(context, null);
    }

    public HomeSideTipsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.charm_or_care_bg);
        inflate(getContext(), R.layout.home_charm_care_tips, this);

        closeButton = (ImageView) findViewById(R.id.home_tips_close);
        contentView = (TextView) findViewById(R.id.tips_content);
        // The close button's own listener handles its clicks, so a close does not also run the
        // tip-tap path below.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateVisibility(false);
                onCloseClicked();
            }
        });

        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // 跳转到相关的页面
                animateVisibility(false);
                onTipClicked();
            }
        });

        // The panel starts invisible so the first showTips call passes its visibility check and
        // animates in.
        setVisibility(INVISIBLE);
        // This runs from the base constructor, before subclass field initializers and constructor
        // bodies, so subclass fields still hold default values here.
        onViewInflated();
    }

    abstract void onViewInflated();

    abstract void onCloseClicked();

    abstract void onTipClicked();

    void setContentText(CharSequence content) {
        contentView.setText(content);
    }

    void showTips(boolean canShow) {
        // The panel only animates in when allowed and not already visible. Repeated updates to a
        // shown panel just change its text.
        if (canShow && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            animateVisibility(true);
        }
    }

    private void animateVisibility(boolean intoScreen) {
        // The slide covers half the measured width. For example, a width of 300 slides from -150
        // to 0. If the view is not measured yet the width is 0 and only the fade shows.
        int width = getMeasuredWidth();
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        AlphaAnimation alphaAnimation;
        if (intoScreen) {
            translateAnimation = new TranslateAnimation(-width / 2, 0, 0, 0);
            alphaAnimation = new AlphaAnimation(0, 1);
        } else {
            translateAnimation = new TranslateAnimation(0, -width / 2, 0, 0);
            alphaAnimation = new AlphaAnimation(1, 0);
        }
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        startAnimation(animationSet);
        //延迟隐藏。
        if (!intoScreen) {
            // The panel becomes INVISIBLE 200 ms in, before the 300 ms animation set ends.
            postDelayed(HideTipRunnable.create(this), 200);
        }
    }

    final void hideView() {
        setVisibility(INVISIBLE);
    }
}
