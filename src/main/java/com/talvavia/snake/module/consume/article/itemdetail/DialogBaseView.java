/*
 * Inflates R.layout.dialog_base_view into this layout and keeps references to a title text view, a
 * close image view and a frame container. Callers then fill the container with a ready view
 * through addContent or with an inflated layout through setContentView, and they set the title and
 * the close click listener. Both constructors run the same setup, so these references are ready as
 * soon as construction ends.
 */
package com.talvavia.snake.module.consume.article.itemdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ViewHelper;

/**
 * 带标题、关闭按钮和内容容器的弹框基础视图
 */

public class DialogBaseView extends LinearLayout {


    // title
    private TextView titleText;

    // closes button
    private ImageView closeButton;

    // content container
    private FrameLayout bottomContainer;

    public DialogBaseView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DialogBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.dialog_base_view, this);
        // title
        titleText = (TextView) findViewById(R.id.promotion_detail_title_text);

        // closes button
        closeButton = (ImageView) findViewById(R.id.ks_detail_close);

        bottomContainer = (FrameLayout) findViewById(R.id.bottom_container);

        // This runs after closeButton has been found, because the helper receives that view.
        ViewHelper.setupCloseButton(closeButton);
    }

    /**
     * This appends to the container, so any content added before stays under the new view.
     */
    public void addContent(View view, FrameLayout.LayoutParams layoutParams) {
        bottomContainer.addView(view, layoutParams);
    }

    /**
     * Returns the live view, so callers can restyle it directly as well as set its text.
     */
    public TextView getTitle() {
        return  titleText;
    }

    /**
     * A View holds one click listener, so this replaces whatever listener was set before.
     */
    public void setCloseListener(OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }

    /**
     * Passing bottomContainer as the root attaches the inflated views to it, so calling this again
     * adds more children instead of replacing them.
     */
    public void setContentView(int layoutID) {
        inflate(getContext(), layoutID, bottomContainer);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
