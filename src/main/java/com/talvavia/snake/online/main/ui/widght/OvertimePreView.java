/*
 * Shows an overtime countdown number on an overlay and slides a title banner across it.
 * showWithNumber makes the overlay visible, hides the banner and sets the number, then posts
 * playAnimation. playAnimation moves the banner in from the right edge to the centre in 300 ms,
 * moves it out past the left edge starting at 4700 ms, and hides the whole overlay at 5000 ms
 * through hideView.
 */
package com.talvavia.snake.online.main.ui.widght;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.numberfont.NumberFontRes;
import com.talvavia.snake.lib.widget.numberfont.numText.NumberTextView;

public class OvertimePreView extends FrameLayout {
    private View titleLay;
    private NumberTextView remainTimeText;

    public OvertimePreView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OvertimePreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.ol_game_overtime_pre_view, this);
        titleLay = findViewById(R.id.title_lay);
        remainTimeText = (NumberTextView) findViewById(R.id.overtime_remain_time_tv);
        // The number font resources are set once at inflation, before any number can be shown.
        remainTimeText.setNumbersRes(NumberFontRes.OVERTIME_NUMBERS);
    }

    final void playAnimation() {
        titleLay.setVisibility(VISIBLE);

        int parentWidth = getWidth();
        int titleWidth = titleLay.getWidth();
        // Left edge that centres the banner; for example a 1080 px parent and a 400 px banner give
        // (1080 - 400) / 2 = 340.
        int centerX = (parentWidth - titleWidth) / 2;

        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(titleLay, "x", parentWidth, centerX).setDuration(300);
        inAnimator.start();

        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(titleLay, "x", centerX, -titleWidth).setDuration(300);
        outAnimator.setStartDelay(4700);
        outAnimator.start();

        // 5000 ms equals the 4700 ms delay plus the 300 ms exit animation, so the overlay is
        // hidden just as the banner leaves the screen.
        postDelayed(this::hideView, 5000);
    }

    final void hideView() {
        setVisibility(GONE);
    }

    public void showWithNumber(int number) {
        setVisibility(VISIBLE);
        titleLay.setVisibility(INVISIBLE);
        remainTimeText.setNumber(number);
        // Deferred to the view's message queue rather than called directly, so the widths that
        // playAnimation reads are taken after this call returns.
        post(this::playAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
