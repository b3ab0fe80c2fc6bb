/*
 * Wraps a popup window and a downstream prop-select listener into one OnPropSelectListener, so
 * that a prop selection is handled together with the popup it came from.
 */
package com.talvavia.snake.module.redpacket;

import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;

final class ChainedPropSelectListener implements RedPacketSelectPopView.OnPropSelectListener {
    private final FixedPopupWindow popupWindow;
    private final RedPacketSelectPopView.OnPropSelectListener listener;

    private ChainedPropSelectListener(FixedPopupWindow popupWindow, RedPacketSelectPopView.OnPropSelectListener onPropSelectListener) {
        this.popupWindow = popupWindow;
        this.listener = onPropSelectListener;
    }

    public static RedPacketSelectPopView.OnPropSelectListener create(FixedPopupWindow popupWindow, RedPacketSelectPopView.OnPropSelectListener onPropSelectListener) {
        return new ChainedPropSelectListener(popupWindow, onPropSelectListener);
    }

    @Override
    public void onPropSelected(PropModel propModel) {
        // Passes the captured popup, the captured listener and the chosen prop to
        // RedPacketSelectPopView.dismissAndSelect, which does all of the handling.
        RedPacketSelectPopView.dismissAndSelect(this.popupWindow, this.listener, propModel);
    }
}
