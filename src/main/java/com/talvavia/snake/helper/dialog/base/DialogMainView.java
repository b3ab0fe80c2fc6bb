/*
 * Full-screen wrapper that centers one content view in an inflated RelativeLayout, plays an
 * optional entry animation, and turns taps outside the content into an outside-click callback. The
 * container's touch listener tests each child's bounds against the touch point. It arms on an
 * outside ACTION_DOWN and fires on ACTION_UP if still armed. DialogBuilder sets the callback so
 * that taps route back to itself.
 */
package com.talvavia.snake.helper.dialog.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.helper.media.ThrottleUtil;

public class DialogMainView extends FrameLayout {
    private Context context;
    /**
     * Holds the content; its touch listener consumes every touch it receives.
     */
    RelativeLayout container;

    OnDismissListener outsideClickListener;

    public DialogMainView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dialog_main_view, this);
        container = (RelativeLayout) findViewById(R.id.dialog_main_container);

        container.setOnTouchListener(touchListener);
    }

    View.OnTouchListener touchListener = new OnTouchListener() {
        // Armed by an outside ACTION_DOWN and cleared by any event that lands inside, so a press
        // that moves onto the content does not fire.
        boolean touched = false;
        // Id from ThrottleUtil.nextId(), passed to ThrottleUtil.isAllowed on each armed release;
        // when that refuses, the outside tap is dropped.
        private final int downTime = ThrottleUtil.nextId();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isOutside = isOutside(event);
            if (!isOutside) {
                touched = false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (isOutside) {
                        // 点到外面
                        touched = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touched) {
                        if (outsideClickListener != null) {
                            if (!ThrottleUtil.isAllowed(downTime))
                                break;
                            outsideClickListener.onDismiss();
                            break;
                        }
                    }
                    break;
            }
            //返回true则不响应下边控件（及外部）的触摸事件
            return true;
        }
    };

    /**
     * Edges are exclusive and coordinates are relative to the container: for a child spanning x
     * 100 to 300, a touch at x 100 is outside, and x 150 is inside if y also falls within it. With
     * no children, every touch is outside.
     */
    private boolean isOutside(MotionEvent event) {
        boolean isOutside = true;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getLeft() < event.getX() && event.getX() < child.getRight() && child.getTop() < event.getY()
                    && event.getY() < child.getBottom()) {
                isOutside = false;
            }
        }
        return isOutside;
    }

    public void showView(View view, int mode) {
        // Detaches this view from its old parent, so that addView below does not throw for a
        // view that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paras.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Wrap-content size and centered, so the space around the view is the outside area the
        // touch listener watches.
        container.addView(view, paras);

        // 2: 下方滑入, 1: 淡入并放大, 3: 旋转并放大
        if (mode == 2) {
            ViewAnimator.slideInFromBottom(view);
        } else if (mode == 1) {
            ViewAnimator.fadeScaleIn(view);
        } else if (mode == 3) {
            ViewAnimator.rotateScaleIn(view);
        }

    }


    public void setOnOutSideClickListener(@Nullable OnDismissListener listener) {
        this.outsideClickListener = listener;
    }
}
