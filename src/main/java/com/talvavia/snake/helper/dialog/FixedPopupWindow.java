/*
 * Gives a PopupWindow an empty ColorDrawable background and makes it outside-touchable and not
 * focusable. It also runs DensityUtil.adaptView on a content view it receives through the view
 * constructor or setContentView.
 */
package com.talvavia.snake.helper.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class FixedPopupWindow extends PopupWindow {

    public FixedPopupWindow(Context context) {
        super(context);
        // A background drawable is set before the defaults so that touches outside the popup reach
        // its dismiss handling.
        setBackgroundDrawable(new ColorDrawable());
        applyPopupDefaults();
    }

    /***
     * @param contentView
     * @param width px
     * @param height px
     */
    public FixedPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // 设置系统的背景
        setBackgroundDrawable(new ColorDrawable());
        DensityUtil.adaptView(contentView);
        applyPopupDefaults();
    }


    private void applyPopupDefaults() {
        setOutsideTouchable(true);
        setFocusable(false);
    }

    /**
     * Applies density adaptation and the outside-touch and focus defaults again whenever the
     * content view is replaced.
     */
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        DensityUtil.adaptView(contentView);
        applyPopupDefaults();
    }
}
