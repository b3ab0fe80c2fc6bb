/*
 * Wraps the home screen's left panel so callers can reload the rank list and set its left margin
 * without touching HomeRankView directly.
 */
package com.talvavia.snake.module.home.main.viewController.left;

import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class LeftPanelController extends BaseViewHolder {
    private HomeRankView rankView;

    public LeftPanelController(View view) {
        super(view);
        rankView = (HomeRankView) findView(R.id.home_rank_head_view);
    }

    public void refreshRank() {
        rankView.loadRankData();
    }

    /**
     * Requires the rank view's parent to be a FrameLayout, since its layout params are cast to
     * FrameLayout.LayoutParams. The margin is shifted by dpToPx(-2): if that returns -4, a margin
     * of 20 gives a left margin of 16.
     */
    public void setLeftMargin(int margin) {
        FrameLayout.LayoutParams rankViewParam = (FrameLayout.LayoutParams) rankView
                .getLayoutParams();
        rankViewParam.leftMargin = margin + DensityUtil.dpToPx(-2);
        rankView.setLayoutParams(rankViewParam);
    }
}
