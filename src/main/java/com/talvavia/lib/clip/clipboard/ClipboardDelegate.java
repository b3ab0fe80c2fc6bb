/*
 * Contract for a clipboard backend that reads and writes plain text.
 */
package com.talvavia.lib.clip.clipboard;

public interface ClipboardDelegate {

    String getText();

    void setText(String text);
}
