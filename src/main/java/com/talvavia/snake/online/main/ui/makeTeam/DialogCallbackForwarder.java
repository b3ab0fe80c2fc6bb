/*
 * Turns a dialog close notification into a call to the view's hideBackgroundIntroduce, so
 * MakeTeamView can react to the close without implementing OnCloseListener itself.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;

final class DialogCallbackForwarder implements OnCloseListener {
    private final MakeTeamView view;

    private DialogCallbackForwarder(MakeTeamView view) {
        this.view = view;
    }

    public static OnCloseListener create(MakeTeamView view) {
        return new DialogCallbackForwarder(view);
    }

    @Override
    public void onClose() {
        view.hideBackgroundIntroduce();
    }
}
