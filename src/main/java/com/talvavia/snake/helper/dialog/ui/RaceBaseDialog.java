/*
 * Base view for the race-styled dialogs: a root RelativeLayout holding a title with a light
 * background image, a close button and a FrameLayout into which subclasses put their own content.
 * Subclasses call setDialogSize and one of the setContentView or addContent methods from their
 * constructor, after this class has inflated its layout; the title starts hidden.
 */
package com.talvavia.snake.helper.dialog.ui;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * RaceBaseDialog
 * 基础的dialog 包含标题与 一个弹框容器
 */
public class RaceBaseDialog extends DialogContainerView {
    private RelativeLayout root;
    private TextView titleTv; // 标题
    private FrameLayout contentLayout; // 内容布局
    private ImageView lightBg; // 背景光影

    public RaceBaseDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.race_base_dialog, this);
        root = (RelativeLayout) findViewById(R.id.race_dialog_root_lay);
        titleTv = (TextView) findViewById(R.id.race_title_tv);
        contentLayout = (FrameLayout) findViewById(R.id.race_dialog_content);
        lightBg = (ImageView) findViewById(R.id.race_light_bg);
        setCloseButtonEnable(R.id.close_iv); // 设置关闭按钮
        setRaceTitle(""); // 默认标题
    }

    /**
     * Sizes are in dp and converted to pixels, with a 15dp margin on every side; new params
     * replace the root's old ones. A width above 450, e.g. 480, swaps in the big title background,
     * while 300 keeps the layout's default.
     */
    protected void setDialogSize(float width, float height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dp(width), DensityUtil.dp(height));
        int margin = DensityUtil.dp(15);
        lp.topMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        root.setLayoutParams(lp);
        if (width > 450) {
            titleTv.setBackgroundResource(R.drawable.race_big_title_bg);
        }
    }

    /**
     * Overrides must call through, or the content never reaches contentLayout.
     */
    @CallSuper
    protected void addContent(View contentView, ViewGroup.LayoutParams params) {
        contentLayout.addView(contentView, params);
    }

    @CallSuper
    protected void setContentView(@LayoutRes int layoutRes) {
        // Inflates into contentLayout and attaches there, so the inflated root gets its params
        // from contentLayout.
        inflate(getContext(), layoutRes, contentLayout);
    }

    @CallSuper
    protected void setContentView(@NonNull View contentView) {
        contentLayout.addView(contentView);
    }

    protected void setRaceTitle(CharSequence title) {
        // Null or empty hides both the title and its light background; initView uses this so the
        // title starts hidden.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(GONE);
            lightBg.setVisibility(GONE);
        } else {
            titleTv.setVisibility(VISIBLE);
            lightBg.setVisibility(VISIBLE);
            titleTv.setText(title);
        }
    }
}
