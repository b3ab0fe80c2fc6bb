/*
 * Finish listener that refreshes the group panel through the owning GroupEntryClickListener when
 * the skin dialog closes. The constructor is private, so instances come only from of.
 */
package com.talvavia.snake.online.main.ui.makeTeam.leftPanel;

import com.talvavia.snake.app.activity.fragment.DialogFragmentBase;

final class DialogCloseCallback implements DialogFragmentBase.OnFinishListener {
    private final GroupEntryClickListener refreshListener;

    private DialogCloseCallback(GroupEntryClickListener listener) {
        this.refreshListener = listener;
    }

    public static DialogFragmentBase.OnFinishListener of(GroupEntryClickListener listener) {
        return new DialogCloseCallback(listener);
    }

    @Override
    public void onFinish() {
        refreshListener.refreshGroup();
    }
}
