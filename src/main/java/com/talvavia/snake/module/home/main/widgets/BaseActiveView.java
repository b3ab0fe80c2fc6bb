package com.talvavia.snake.module.home.main.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.model.entity.activity.home.BaseActiveInfo;
import com.talvavia.snake.module.home.main.callback.ActiveInfoListener;

public abstract class BaseActiveView extends FrameLayout implements ActiveInfoListener {
    public int jumpType = 0;
    public ImageView dotImage;
    private AutoGifImageView gifImage;

    public BaseActiveView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_base_active_view, this);
        gifImage = (AutoGifImageView) findViewById(R.id.home_active_img);
        dotImage = (ImageView) findViewById(R.id.home_active_dot);
    }

    private void setDotVisible(boolean visible) {
        dotImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setJumpTypeByLink(String btnLink) {
        if (JumpHelper.isPieceActivityUrl(btnLink)) {
            // 好友碎片
            jumpType = 3;
        } else if (JumpHelper.isLotteryActivityUrl(btnLink)) {
            // 抽奖
            jumpType = 4;
        } else if (JumpHelper.isBindPhoneUrl(btnLink)) {
            // 手机绑定
            jumpType = 5;
        } else if (JumpHelper.isRecallActivityUrl(btnLink)) {
            // 召回活动
            jumpType = 2;
        } else if(JumpHelper.isRmbChargeUrl(btnLink)){
            // 人民币充值
            jumpType = 1;
        } else if (JumpHelper.isRaceActivityUrl(btnLink)) {
            // 孔雀赛入口
            jumpType = 7;
        } else if (JumpHelper.isSpringShareUrl(btnLink)) {
            // 游戏外分享
            jumpType = 6;
        } else if (JumpHelper.isPackTabUrl(btnLink)) {
            // 每日特惠
            jumpType = 8;
        } else if (JumpHelper.isDrawCardUrl(btnLink)) {
            // 自定义卡包
            jumpType = 9;
        } else {
            jumpType = 0;
        }
    }

    public void refreshDot() {
        boolean isReady = isReady();
        setDotVisible(isReady);
    }


    public void bind(final BaseActiveInfo info) {
        if (info != null && info.isActive()) {
            setVisibility(VISIBLE);
            gifImage.loadGif(info.imgUrl);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(info, v);
                }
            });
            refreshDot();
            ViewHelper.applyTo(this);
        } else {
            setVisibility(GONE);
        }
    }

    public void hide() {
        setVisibility(GONE);
        stopGif();
    }

    final void onItemClicked(BaseActiveInfo info, View v) {
        handleClick(info);
    }

    public void stopGif() {
        gifImage.stopGif();
    }
}
