/*
 * Supplies one shared, stateless PopupWindow dismiss listener that tells
 * ChampionRaceQuickChatPopupView to clear its stored popup reference on each dismissal.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.widget.PopupWindow;

/**
 * 弹窗消失时通知 ChampionRaceQuickChatPopupView
 *
 */
final class QuickChatDismissListener implements PopupWindow.OnDismissListener {

    /**
     * Created when the class loads; having no fields, one instance serves every popup that uses
     * it.
     */
    private static final QuickChatDismissListener instance = new QuickChatDismissListener();

    private QuickChatDismissListener() {}

    public static PopupWindow.OnDismissListener getInstance() {
        return instance;
    }

    @Override
    public void onDismiss() {
        ChampionRaceQuickChatPopupView.clearPopupRef();
    }
}
