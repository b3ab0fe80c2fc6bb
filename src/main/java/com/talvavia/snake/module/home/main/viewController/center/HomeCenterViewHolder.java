/*
 * Holds the home centre container and its HomeCenterBtView, and lets callers widen the container's
 * side margins.
 */
package com.talvavia.snake.module.home.main.viewController.center;

import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.base.BaseViewHolder;

public class HomeCenterViewHolder extends BaseViewHolder {
    public HomeCenterBtView contentView;
    private View centerLayout;

    public HomeCenterViewHolder(View contentView) {
        super(contentView);
        centerLayout = findView(R.id.home_center_layout);
        this.contentView = (HomeCenterBtView) findView(R.id.home_content_view);
    }

    public void setHorizontalMargin(int margin) {
        // The cast assumes the container sits in a FrameLayout. Each side gets the passed margin
        // plus its own dimension resource, e.g. a margin of 20 adds 20 to both the left and right
        // values.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) centerLayout.getLayoutParams();
        params.rightMargin = margin + ResourceUtil.getPixelDimensionFromApp(R.dimen.home_center_right);
        params.leftMargin = margin + ResourceUtil.getPixelDimensionFromApp(R.dimen.home_center_left);
        centerLayout.setLayoutParams(params);
    }
}
