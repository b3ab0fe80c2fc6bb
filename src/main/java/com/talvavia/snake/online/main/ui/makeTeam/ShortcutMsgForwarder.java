/*
 * Passes each shortcut message picked in a ShortcutMsgView straight to the view's sendTeamChat, so
 * the chosen phrase is sent as the team chat text.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

import com.talvavia.snake.module.chat.ui.widget.ShortcutMsgView;

final class ShortcutMsgForwarder implements ShortcutMsgView.ShortcutSelectListener {
    private final MakeTeamView view;

    private ShortcutMsgForwarder(MakeTeamView view) {
        this.view = view;
    }

    public static ShortcutMsgView.ShortcutSelectListener create(MakeTeamView view) {
        return new ShortcutMsgForwarder(view);
    }

    @Override
    public void onSelected(String msg) {
        view.sendTeamChat(msg);
    }
}
