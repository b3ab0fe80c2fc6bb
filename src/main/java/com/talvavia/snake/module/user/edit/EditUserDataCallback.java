/*
 * Adapts a gender-change notification to an EditUserDataView: the static factory wraps the view,
 * and each onModified call is forwarded to the view's onGenderModified method.
 */
package com.talvavia.snake.module.user.edit;

final class EditUserDataCallback implements GenderModifyView.ModifyCallback {
    private final EditUserDataView editUserDataView;

    private EditUserDataCallback(EditUserDataView editUserDataView) {
        this.editUserDataView = editUserDataView;
    }

    public static GenderModifyView.ModifyCallback create(EditUserDataView editUserDataView) {
        return new EditUserDataCallback(editUserDataView);
    }

    @Override
    public void onModified() {
        this.editUserDataView.onGenderModified();
    }
}
