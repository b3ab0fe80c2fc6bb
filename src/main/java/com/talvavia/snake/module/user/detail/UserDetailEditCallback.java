/*
 * Edit-complete listener that hands the finished text to the user detail view's signature check
 * and returns that boolean unchanged to the edit screen.
 */
package com.talvavia.snake.module.user.detail;

import android.text.Editable;

import com.talvavia.snake.lib.widget.landEditText.LandEditTextActivity;

final class UserDetailEditCallback implements LandEditTextActivity.EditCompleteListener {

    private final UserDetailView view;

    private UserDetailEditCallback(final UserDetailView view) {
        this.view = view;
    }

    public static LandEditTextActivity.EditCompleteListener create(final UserDetailView view) {
        return new UserDetailEditCallback(view);
    }

    @Override
    public boolean onEditComplete(final Editable editable) {
        return view.verifySignature(editable);
    }
}
