/*
 * Binds a builder to the dialog it built, so that DialogMainView's outside-tap callback, which
 * takes no arguments, can reach DialogBuilder.onOutsideClick with that dialog.
 */
package com.talvavia.snake.helper.dialog.base;

import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;

final class OutsideClickAdapter implements OnDismissListener {
    private final DialogBuilder builder;
    private final BaseDialog2 dialog;

    private OutsideClickAdapter(DialogBuilder builder, BaseDialog2 dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public static OnDismissListener of(DialogBuilder builder, BaseDialog2 dialog) {
        return new OutsideClickAdapter(builder, dialog);
    }

    @Override
    public void onDismiss() {
        builder.onOutsideClick(dialog);
    }
}
