/*
 * Supplies one shared, stateless PopupWindow dismiss listener that tells
 * ChampionRaceChatHistoryPopupView to clear its stored popup reference whenever a popup using it
 * is dismissed.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.widget.PopupWindow;

/**
 * 弹窗消失时通知 ChampionRaceChatHistoryPopupView
 *
 */
final class ChatHistoryDismissListener implements PopupWindow.OnDismissListener {

    /**
     * Created when the class loads; it has no fields, so one instance can serve any number of
     * popups.
     */
    private static final ChatHistoryDismissListener instance = new ChatHistoryDismissListener();

    private ChatHistoryDismissListener() {}

    public static PopupWindow.OnDismissListener getInstance() {
        return instance;
    }

    @Override
    public void onDismiss() {
        ChampionRaceChatHistoryPopupView.clearPopupRef();
    }
}
