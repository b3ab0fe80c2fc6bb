/*
 * Puts plain text on the system clipboard and reads back the text of its first item. Without a
 * ClipboardManager, copy does nothing and getText returns "".
 */
package com.talvavia.snake.lib.util.screen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Text on the system clipboard.
 */
public class ClipboardUtil {

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Replaces the whole primary clip with one item labeled "text".
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyText(Context context, String text) {
        copy(context, text);
    }

    /** The clipboard's text, "" when it holds none. */
    public static String getText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip() == null
                || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. getText is null for an item that holds no text, such as a
        // bare Uri or Intent.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        return text != null ? text.toString() : "";
    }
}
