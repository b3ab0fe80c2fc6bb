/*
 * Forwards every key event the dialog receives to DialogBuilder.onKey, whose return value decides
 * whether the event counts as handled; the builder's key settings are read per event, not copied.
 */
package com.talvavia.snake.helper.dialog.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyAdapter implements DialogInterface.OnKeyListener {
    private final DialogBuilder builder;

    private KeyAdapter(DialogBuilder builder) {
        this.builder = builder;
    }

    public static DialogInterface.OnKeyListener of(DialogBuilder builder) {
        return new KeyAdapter(builder);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return builder.onKey(dialog, keyCode, event);
    }
}
