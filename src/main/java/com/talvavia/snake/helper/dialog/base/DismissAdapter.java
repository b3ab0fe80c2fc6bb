/*
 * Forwards the dialog's dismiss event to DialogBuilder.onDismissed, which calls whatever dismiss
 * listener the builder holds at that moment.
 */
package com.talvavia.snake.helper.dialog.base;

import android.content.DialogInterface;

final class DismissAdapter implements DialogInterface.OnDismissListener {
    private final DialogBuilder builder;

    private DismissAdapter(DialogBuilder builder) {
        this.builder = builder;
    }

    public static DialogInterface.OnDismissListener of(DialogBuilder builder) {
        return new DismissAdapter(builder);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        builder.onDismissed(dialog);
    }
}
