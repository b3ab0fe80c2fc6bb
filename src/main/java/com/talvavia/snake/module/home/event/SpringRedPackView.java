/*
 * Modal red-packet dialog with two states: a closed packet that pulses until tapped, and an opened
 * panel showing the diamond reward. Tapping the open image requests the packet; on success the
 * pulse stops, a frame animation plays, and 650 ms later the opened panel fades in. Progress step
 * 1 offers a retry that repeats the request, and any other step shows a final failure dialog. A
 * static attached flag, set on window attach and cleared on detach, stops show from stacking a
 * second instance.
 */
package com.talvavia.snake.module.home.event;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.ViewAnimator;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.activity.reward.SpringRedPackManager;
import com.talvavia.snake.model.entity.activity.SpringRedPackInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SpringRedPackView extends DialogContainerView {

    private RelativeLayout noOpenLayout;        //未开红包容器
    private ImageView closeImage;
    private ImageView openImage;
    private FrameLayout openedLayout;           //已开容器
    private TextView appleText;
    private TextView descText;                  //描述文字
    private TextView stateText;                 //状态文字

    /**
     * Static, so all instances share it; it is true from attach to detach and blocks show during
     * that span.
     */
    private static boolean attached = false;
    /**
     * Set when a request starts; while true, the pulse loop stops rescheduling itself once the
     * current run ends.
     */
    private boolean requesting = false;         //是否正在请求红包

    public SpringRedPackView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_active_red_pack_view,this);
        noOpenLayout = (RelativeLayout) findViewById(R.id.red_pack_no_open_lay);
        openImage = (ImageView) findViewById(R.id.red_packet_open_iv);
        openedLayout = (FrameLayout) findViewById(R.id.red_pack_opened_lay);
        appleText = (TextView) findViewById(R.id.red_pack_apple_tv);
        closeImage = (ImageView) findViewById(R.id.red_packet_close_iv);
        descText = (TextView) findViewById(R.id.red_pack_desc_tv);
        stateText = (TextView) findViewById(R.id.red_pack_state_tv);

        closeImage.setOnClickListener(SpringRedPackView.this::onCloseClicked);

        updateVisibility(0);
        /** 脉冲动画 */
        postDelayed(pulseRunnable, 500);
        openImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                openRedPack();
            }
        });
    }

    /**
     * 0 shows only the unopened layout, 1 only the opened one, and any other value hides both; the
     * description is reloaded from config on every call.
     */
    private void updateVisibility(int setting) {
        noOpenLayout.setVisibility(setting == 0 ? VISIBLE : INVISIBLE);
        openedLayout.setVisibility(setting == 1 ? VISIBLE : INVISIBLE);

        descText.setText(ConfigManager.getInstance().config.activityConfig.springRedPackConfig.desc);
    }

    /**
     * Does nothing while an instance is attached; the back key and outside taps cannot dismiss it,
     * so closing goes through the close image or the dialog callbacks.
     */
    public static void show(Context context, OnShowListener listener) {
        if(!attached) {
            DialogBuilder.create().setContentView(new SpringRedPackView(context))
                    .setMode(1)
                    .setBackKeyEnabled(false)                                   //不允许返回键
                    .setCancelableOnTouchOutside(false)
                    .setOnDismissListener(listener)
                    .build();
        }
    }

    private void onCloseClicked(View v) {
        close();
    }

    private void openRedPack() {
        requesting = true;
        SpringRedPackManager.loadRedPack(new BaseHandler.ProgressCallback<SpringRedPackInfo>() {
            @Override
            public void onError(String msg) {}

            @Override
            public void onSuccess(SpringRedPackInfo info, String msg) {
                // Stopping first cancels the running pulse and drops any pending pulse post, so
                // scaling does not overlap the open animation.
                stopAnimations();
                playOpenAnimation();
                // For example, a diamond count of 5 shows as x5.
                appleText.setText(String.format("x%d", info.diamond));
                // An already-opened packet still shows the returned count, plus a note that
                // today's packet was already claimed.
                if(info.type == SpringRedPackInfo.TYPE_OPENED) {
                    stateText.setText("今天已经领取过红包哦～");
                }
            }

            @Override
            public void onProgress(int step, int total) {
                // Step 1 leads to the retry dialog and any other step to the final failure dialog;
                // total is not read.
                if(step == 1) {
                    showRetryDialog();
                } else {
                    showUploadFailDialog();
                }
            }
        });
    }

    /** 重试 */
    private void showRetryDialog() {
        DoubleButtonDialog.createBuilder(getContext())
                .setContent("很抱歉，由于网络异常，木有成功拆开，请检查网络后再次尝试。").setCancelText("放弃").setSureText("重试")
                .setCallback(new ConfirmClickListener() {
                    @Override
                    public void onClickCancel() {
                        close();
                    }

                    @Override
                    public void onClickSure() {
                        openRedPack();
                    }
                }).show();
    }

    /** 不再重试 */
    private void showUploadFailDialog() {
        DoubleButtonDialog.createBuilder(getContext())
                .setContent("很抱歉，由于网络异常，最终结果页面上传失败，木有获取到奖励~嘤嘤嘤/(ㄒoㄒ)/~~").setSureText("确定")
                .setCallback(new ConfirmClickListener() {
                    @Override
                    public void onClickCancel() {
                        close();
                    }

                    @Override
                    public void onClickSure() {
                        close();
                    }
                }).show();
    }

    /** 播放开启动画 */
    private void playOpenAnimation() {
        // The image resource is swapped for the opening frames and started; the opened panel
        // replaces them 650 ms later.
        openImage.setImageResource(R.drawable.anim_red_pack_open);
        AnimationDrawable ad = (AnimationDrawable) openImage.getDrawable();
        if (ad != null) {
            ad.start();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showOpenedLayout();
            }
        }, 650);
    }

    /** 停止所有动画 */
    private void stopAnimations() {
        // Cancelling, dropping listeners and nulling the set means a later pulse run would build a
        // fresh one; removing the runnable also cancels a pulse still waiting in its delay.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
        removeCallbacks(pulseRunnable);
    }


    /**
     * 展示红包已开内容
     */
    final void showOpenedLayout() {
        // Switches to state 1 before fading in, so the opened layout is visible while it scales.
        updateVisibility(1);

        ViewAnimator.fadeScaleIn(openedLayout);
    }

    /**
     * 脉冲动画
     */
    private AnimatorSet animatorSet;
    /**
     * Builds the pulse set once and reuses it: the whole packet scales to 1.03 and the open button
     * to 1.15, twice each within 600 ms, together. At the end it removes its listener and, unless
     * a request has started, posts itself again after 1000 ms, so the first pulse comes 500 ms
     * after init and then roughly every 1.6 s.
     */
    Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            if (animatorSet == null) {
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX",
                        1f, 1.03f, 1f, 1.03f, 1f);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY",
                        1f, 1.03f, 1f, 1.03f, 1f);
                ObjectAnimator animatorP = ObjectAnimator.ofPropertyValuesHolder(noOpenLayout, pvhX, pvhY).setDuration(600);
                PropertyValuesHolder pvhOX = PropertyValuesHolder.ofFloat("scaleX",
                        1f, 1.15f, 1f, 1.15f, 1f);
                PropertyValuesHolder pvhOY = PropertyValuesHolder.ofFloat("scaleY",
                        1f, 1.15f, 1f, 1.15f, 1f);
                ObjectAnimator animatorO = ObjectAnimator.ofPropertyValuesHolder(openImage, pvhOX, pvhOY).setDuration(600);

                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorP, animatorO);
            }
            // A listener is added on every run, so removing all listeners at the end keeps them
            // from piling up on the reused set.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animatorSet.removeAllListeners();
                    if (!requesting) {
                        postDelayed(pulseRunnable, 1000);
                    }
                }
            });
            animatorSet.start();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pulse loop so no posted runnable or animator keeps running on the removed
        // view, and clears the flag so show can create a new instance.
        stopAnimations();
        openImage.clearAnimation();
        attached = false;
    }

}
