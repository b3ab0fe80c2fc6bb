/*
 * Hosts a button layout with a frame-animated coin icon and a moving light strip, and runs their
 * two animations as a pair. Both child views are looked up once during construction; startAnim and
 * stopAnim then act on both together, skipping whichever reference is null.
 */
package com.talvavia.snake.module.home.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.module.qualifying.LightMoveView;

/**
 * 关注微信公众号按钮
 */
public class FollowWxButton extends LinearLayout {
    private Context context;

    private ImageView coinIcon;
    private AnimationDrawable coinAnim;
    private LightMoveView lightMoveView;

    public FollowWxButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FollowWxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public void initView() {
        LayoutInflater.from(context).inflate(R.layout.follow_wx_button, this);
        coinIcon = (ImageView) findViewById(R.id.home_free_img);
        lightMoveView = (LightMoveView) findViewById(R.id.light_move_view);
        // Setting home_coin_anim here is what makes the cast below valid: getDrawable then returns
        // the AnimationDrawable built from that resource, and coinAnim keeps it for later start
        // and stop calls.
        coinIcon.setImageResource(R.drawable.home_coin_anim);
        this.coinAnim = (AnimationDrawable) coinIcon.getDrawable();
    }


    /** 开始动画 */
    public void startAnim() {
        if (this.coinAnim != null) {
            // AnimationDrawable.start ignores the call while the animation is already running, so
            // stopping first makes every startAnim call restart the coin from its first frame.
            this.coinAnim.stop();
            this.coinAnim.start();
        }

        if (this.lightMoveView != null) {
            this.lightMoveView.startMoveAnimation();
        }
    }

    /** 停止动画 */
    public void stopAnim() {
        if (this.coinAnim != null) {
            this.coinAnim.stop();
        }

        if (this.lightMoveView != null) {
            this.lightMoveView.stopMoveAnimation();
        }
    }
}
