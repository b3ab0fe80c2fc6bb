/*
 * Static entry point that forwards clipboard reads and writes to one registered delegate. With no
 * delegate set, reads return an empty string and writes are dropped.
 */
package com.talvavia.lib.clip.clipboard;

public class ClipboardProxy {

    private static ClipboardDelegate delegate;

    public static void setDelegate(ClipboardDelegate clipboardDelegate) {
        delegate = clipboardDelegate;
    }

    public static String getText() {
        if (null != delegate) {
            return delegate.getText();
        }
        return "";
    }

    public static void setText(String text) {
        if (null != delegate) {
            delegate.setText(text);
        }
    }
}
