/*
 * Adapts ClanSearchInputController to TextView.OnEditorActionListener by passing each editor
 * action, and its return value, straight through to the controller's package-private
 * onEditorAction.
 */
package com.talvavia.snake.module.clan.join.search.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionForwarder implements TextView.OnEditorActionListener
{
    private final ClanSearchInputController controller;

    private EditorActionForwarder(ClanSearchInputController controller)
    {
        this.controller = controller;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static TextView.OnEditorActionListener create(ClanSearchInputController controller)
    {
        return new EditorActionForwarder(controller);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        return controller.onEditorAction(v, actionId, event);
    }
}
