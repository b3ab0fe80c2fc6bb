/*
 * Holds the guidance overlay panels: welcome, revive prompt, sliding title, kill preview, pointing
 * hand and length counter. Scenes drive it by calling its show and hide methods. Each new title
 * restarts one shared 500 ms slide-in animation. The animator's listeners are removed on detach
 * and rebuilt on the next attach.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.NumberFontView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.guide.GuidanceHandPointView;

public class GuidanceContainerView extends FrameLayout {

    private FrameLayout welcomeLayout;

    private FrameLayout reviveLayout;
    private TextView reviveText;

    private FrameLayout titleLayout;
    private TextView titleText;
    /**
     * One animator is reused for every title; its value runs from 1 to 0 and is turned into the
     * title's horizontal offset.
     */
    private ValueAnimator titleAnimator;

    private GuidanceKillView killView;

    private GuidanceHandPointView handPointView;

    private LinearLayout lengthLayout;
    private NumberFontView lengthNumView;

    public GuidanceContainerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GuidanceContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.guidance_container_view, this);

        welcomeLayout = (FrameLayout) findViewById(R.id.guidance_welcome_fl);

        reviveLayout = (FrameLayout) findViewById(R.id.guidance_revive_fl);
        reviveText = (TextView) findViewById(R.id.guidance_revive_tv);

        titleText = (TextView) findViewById(R.id.guidance_title_tv);
        titleLayout = (FrameLayout) findViewById(R.id.guidance_title_fl);

        killView = (GuidanceKillView) findViewById(R.id.guidance_kill_fl);

        handPointView = (GuidanceHandPointView) findViewById(R.id.guidance_hand_point_view);

        lengthLayout = (LinearLayout) findViewById(R.id.guidance_len_lay);
        lengthNumView = (NumberFontView) findViewById(R.id.len_num_view);

        initAnimator();
    }

    private void initAnimator() {

        // Offset is value times layout width: with a 600 px layout, 1 puts the text at 600 (off
        // the right edge), 0.5 at 300 and 0 in place; the decelerate curve makes it start fast and
        // settle slowly.
        titleAnimator = ValueAnimator.ofFloat(1, 0);
        titleAnimator.setDuration(500);
        titleAnimator.setInterpolator(new DecelerateInterpolator());
        titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();
                // Width is read each frame, so the slide follows the layout's current size.
                float width = titleLayout.getWidth();
                titleText.setTranslationX(value * width);
            }
        });
        titleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Paired with the INVISIBLE set in setTitleContent, so the new text never shows at
                // its final place before the first frame.
                titleText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showWelcome() {
        welcomeLayout.setVisibility(VISIBLE);
    }

    public void hideWelcome() {
        welcomeLayout.setVisibility(GONE);
    }

    public void showHandPoint(float x, float y) {
        handPointView.showAt(x, y);
    }

    public void hideHandPoint() {
        handPointView.hide();
    }

    public void showKillView(Runnable onSure) {
        killView.show(onSure);
    }

    /**
     * The whole revive layout is the tap target; listener may be null, and each call replaces the
     * previous click handler.
     */
    public void showRevive(String title, final View.OnClickListener listener) {
        reviveLayout.setVisibility(VISIBLE);
        reviveText.setText(title);
        reviveLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Hiding comes before the listener runs, so a listener that shows a new prompt
                // leaves it visible.
                hideRevive();
                if(listener != null){
                    listener.onClick(v);
                }
            }
        });
    }

    public void hideRevive() {
        reviveLayout.setVisibility(GONE);
        // Clearing the handler means a hidden prompt holds no reference to the scene's callback.
        reviveLayout.setOnClickListener(null);
    }

    public void showTitle() {
        titleLayout.setVisibility(VISIBLE);
    }

    public void showLengthLayout() {
        lengthLayout.setVisibility(VISIBLE);
    }

    public void setSnakeLen(int length) {
        lengthNumView.setNum(length);
    }

    public void setTitleContent(CharSequence content) {
        titleText.setText(content);

        // 将view设置为不可见，这样在监听器开始监听第一帧时才会设置为可见
        titleText.setVisibility(INVISIBLE);

        // Cancelling and restarting sends the animation back to value 1, so a title set mid-slide
        // starts again from the right edge.
        if (titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }

        titleAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners removed on an earlier detach are set up again, so the title still slides.
        if (titleAnimator == null || titleAnimator.getListeners() == null) {
            initAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the animator has no listeners, which is the state the next onAttachedToWindow
        // checks for.
        if (titleAnimator != null) {
            titleAnimator.cancel();
            titleAnimator.removeAllUpdateListeners();
            titleAnimator.removeAllListeners();
        }
    }

}
